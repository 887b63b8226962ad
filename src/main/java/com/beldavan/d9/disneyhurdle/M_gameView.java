/*
 * Runs a hurdle-race screen on a SurfaceView. The constructor loads bitmaps, builds a sprite tree
 * under a scaled stage, and starts two repeaters: one locks the canvas and calls onDraw under the
 * holder lock, the other calls stage.onUpdate. Each onDraw frame adds speed to distance, scrolls
 * the backgrounds, moves the hurdles and race lines, and checks for the finish and for hurdle
 * hits. Keys and touches call addSpeed and addJump during the race, and choose a menu entry after
 * the finish. The countdown calls finish() to begin the race, and destroy must stop both repeaters
 * before anything is freed.
 */
package com.beldavan.d9.disneyhurdle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.valnemex.d9.disneygame.Constant;
import com.valnemex.d9.disneygame.Score;
import com.beldavan.d9.usersurfacedisplay.U_repeatThread;
import com.beldavan.d9.usersurfacedisplay.U_surfaceLoopDisplay;
import com.beldavan.d9.usersurfacedisplay.U_surfaceSpriteDisplay;
import com.beldavan.d9.usersurfacedisplay.U_voiceManager;

import java.io.IOException;

public class M_gameView extends SurfaceView  implements 
  U_repeatThread.OnDrawRepeatDelegate,
  U_repeatThread.OnUpdateDelegate,
  SurfaceHolder.Callback,
  M_countdown.CountdownDelegate
{
  int tick = 0;
  
  /**
   * Grows by speed once per drawn frame; backgrounds scroll by multiples of it, and it is compared
   * against HurdleDistance and MaxDistance to stop the hurdles and bring in the finish line.
   */
  public float distance;
  
  /**
   * Raised by addSpeed up to MaxUpSpeed; after the finish it is scaled by SpeedTripHung once, then
   * cut by FinishSpeed each frame until it reaches 0.
   */
  public float speed;
  
  private Bitmap b_sky,b_audience,b_ground,b_hurdle,b_raceline;
  
  /**
   * Stage coordinates, full STAGE_WIDTH wide, with heights taken from the bitmap heights times
   * VIEW_V_SCALE: sky from the top, ground at the bottom, audience directly above the ground.
   */
  public Rect r_sky;
  
  public Rect r_ground;
  
  public Rect r_audience;
  
  /**
   * View coordinates, before stage scaling: the top is the inner hurdle's base line, the bottom is
   * the outer one's, and right (VIEW_WIDTH + 120) is the off-screen x where hurdles respawn.
   */
  public RectF r_hurdle;
  
  /**
   * Same layout for the race-line anchors: inner base at the top, outer base at the bottom,
   * respawn x at the right.
   */
  public RectF r_raceline;
  
  private U_surfaceLoopDisplay v_sky,v_audience,v_ground;
  
  private U_surfaceSpriteDisplay stage;
  
  public M_timer s_timer;
  
  private M_body s_body;
  
  /**
   * hurdle_hitArea is the 30x120 collision box tested against the body's hit area; the two
   * b_hurdle sprites are the near and far hurdles.
   */
  private U_surfaceSpriteDisplay hurdle_hitArea,v_hurdleInner,v_hurdleOuter;
  private M_hurdleBar s_hurdleBar;
  private M_countdown s_countdown;
  
  private M_raceLine s_raceline;
  private U_surfaceSpriteDisplay v_racelineInner, v_racelineOuter;
  
  /**
   * Extra x given to the inner sprite on respawn so it meets the faster-moving outer one later;
   * see getFollowDistance.
   */
  private float hurdle_follow,raceline_follow;
  
  /**
   * While true, hurdles cycle across the screen; it turns false at a respawn once distance passes
   * HurdleDistance.
   */
  public boolean hurdle_loop;
  /**
   * True at the start so the start line scrolls away, then false until distance nears MaxDistance,
   * when the same line comes back as the finish line.
   */
  private boolean raceline_loop;
  /**
   * Set by a hit; while true the hurdles tip by 15 degrees a frame and no further hit is tested.
   */
  private boolean hurdle_fall;
  /**
   * Marks a respawned hurdle not yet counted in hurdlePass, so each hurdle is counted once.
   */
  private boolean hurdle_new;
  /**
   * Set only by the countdown's finish() callback; addSpeed does nothing until then.
   */
  private boolean startGame;
  /**
   * Set on the first frame the body crosses the finish line; it switches input to the end menu.
   */
  private boolean finishGame;
  
  /**
   * The menu bitmaps and rects are in screen pixels (TOTAL_WIDTH/TOTAL_HEIGHT), not stage units,
   * and are drawn only after the finish.
   */
  Paint picPaint;
  Bitmap homeDownBitmap,helpDownBitmap,homeBitmap,helpBitmap,continueBitmap;
  Rect homeRect,helpRect,continueRect;
  
  public U_repeatThread onUpdateRepeater;
  public U_repeatThread onDrawRepeater;
  
  /**
   * Null until surfaceCreated; OnDrawRepeat skips frames until it is set.
   */
  private SurfaceHolder surfaceHolder;
  
  U_voiceManager voiceManager;
  
  Rect restartRect;
  Paint textPaint;
  
  public M_gameView(Context context) { 
    super(context);
    
    // 设置Motion属性
    if(Constant.ABILITY_ONE_LEVEL == 1){
      // These assignments overwrite shared static GameConstant fields, so every later reader gets
      // the level values chosen when this view was built.
      GameConstant.MaxUpSpeed = GameConstant.Level1_MaxUpSpeed;
    }
    else{
      GameConstant.MaxUpSpeed = GameConstant.Level2_MaxUpSpeed;
    }
    if(Constant.ABILITY_TWO_LEVEL == 1){
      GameConstant.SpeedDown = GameConstant.Level1_SpeedDown;
    }
    else{
      GameConstant.SpeedDown = GameConstant.Level2_SpeedDown;
    }
    if(Constant.ABILITY_THREE_LEVEL == 1){
      GameConstant.MinHurdlePass = GameConstant.Level1_MinHurdlePass;
    }
    else{
      GameConstant.MinHurdlePass = GameConstant.Level2_MinHurdlePass;
    }
    
    

    //画面元素初期化
    b_sky = BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.v_sky));
    b_audience = BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.v_audience));
    b_ground = BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.v_ground));
    b_hurdle = BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.v_hurdle));
    // A 20x1 bitmap used only to give the two race-line anchor sprites a size; nothing is drawn
    // into it here.
    b_raceline = Bitmap.createBitmap(20,1,Bitmap.Config.ARGB_8888);
    
    // Float division scales the view height to the stage height; with STAGE_HEIGHT 720 and
    // VIEW_HEIGHT 480 it gives 1.5, where integer division would give 1.
    ViewConstant.VIEW_V_SCALE = (ViewConstant.STAGE_HEIGHT+0.0f) / (ViewConstant.VIEW_HEIGHT +0.0f);

    r_sky = new Rect(0, 0, ViewConstant.STAGE_WIDTH,(int)(b_sky.getHeight() * ViewConstant.VIEW_V_SCALE));
    
    r_ground = new Rect(0,ViewConstant.STAGE_HEIGHT - (int)(b_ground.getHeight() * ViewConstant.VIEW_V_SCALE),ViewConstant.STAGE_WIDTH,ViewConstant.STAGE_HEIGHT);
    
    r_audience = new Rect(0,r_ground.top - (int)(b_audience.getHeight() * ViewConstant.VIEW_V_SCALE),ViewConstant.STAGE_WIDTH,r_ground.top);
    
    r_hurdle = new RectF(0,ViewConstant.VIEW_HEIGHT - 105,ViewConstant.VIEW_WIDTH + 120,ViewConstant.VIEW_HEIGHT - 55);
    
    r_raceline = new RectF(0,ViewConstant.VIEW_HEIGHT-140,ViewConstant.VIEW_WIDTH + 120,ViewConstant.VIEW_HEIGHT);
    
    v_sky = new U_surfaceLoopDisplay(new Bitmap[]{b_sky},r_sky,true);
    v_audience = new U_surfaceLoopDisplay(new Bitmap[]{b_audience},r_audience,true);
    v_ground = new U_surfaceLoopDisplay(new Bitmap[]{b_ground},r_ground,true);
    
    v_sky.autoSize = true;
    v_audience.autoSize = true;
    v_ground.autoSize = true;
    
    stage = new U_surfaceSpriteDisplay(context);
    // Centres the scaled view across the stage: with STAGE_WIDTH 1280, VIEW_WIDTH 800 and scale
    // 1.5, x = (1280 - 1200) / 2 = 40.
    stage.x = ((ViewConstant.STAGE_WIDTH - ViewConstant.VIEW_WIDTH * ViewConstant.VIEW_V_SCALE) * 0.5f);
    stage.scaleX = stage.scaleY = ViewConstant.VIEW_V_SCALE;
    
    s_timer = new M_timer(context); 
    s_body = new M_body(context);
    hurdle_hitArea = new U_surfaceSpriteDisplay(Bitmap.createBitmap(30,120,Bitmap.Config.ARGB_8888));
    v_hurdleInner = new U_surfaceSpriteDisplay(b_hurdle);
    v_hurdleOuter = new U_surfaceSpriteDisplay(b_hurdle);
    
    s_hurdleBar = new M_hurdleBar(context);
    
    s_countdown = new M_countdown(context);
    
    s_raceline = new M_raceLine(context);
    v_racelineInner = new U_surfaceSpriteDisplay(b_raceline);
    v_racelineOuter = new U_surfaceSpriteDisplay(b_raceline);
    
    
    //画面元素尺寸调整
    s_timer.anchorAlign = U_surfaceSpriteDisplay.SPRITE_ALIGN.CENTER;
    // The timer is doubled in size and centred horizontally near the top of the view.
    s_timer.scaleX = s_timer.scaleY = 2.0f; 
    s_timer.x = ViewConstant.VIEW_WIDTH  * 0.5f;
    s_timer.y = 40;
    
    s_body.speedDelegate = this;
    
    hurdle_hitArea.x = 85;
    // Inner hurdle speed 1.55 against outer 1.5, so the two hurdles line up once the outer one has
    // moved VIEW_WIDTH - HorizonCenter.
    hurdle_follow = getFollowDistance(1.55f ,1.5f,ViewConstant.VIEW_WIDTH - ViewConstant.HorizonCenter);
    v_hurdleInner.anchorAlign = U_surfaceSpriteDisplay.SPRITE_ALIGN.BOTTOM_RIGHT;
    v_hurdleInner.y = r_hurdle.top;
    v_hurdleInner.scaleX = v_hurdleInner.scaleY = 0.85f;
    v_hurdleOuter.anchorAlign = U_surfaceSpriteDisplay.SPRITE_ALIGN.BOTTOM_RIGHT;
    v_hurdleOuter.y = r_hurdle.bottom;
    
    s_hurdleBar.setHurdles(v_hurdleInner, v_hurdleOuter);
    // When the countdown completes, it calls finish() on this view.
    s_countdown.setDelegate(this);
    
    raceline_follow = getFollowDistance(1.6f ,1.5f,ViewConstant.VIEW_WIDTH - ViewConstant.HorizonCenter);
    v_racelineOuter.anchorAlign = U_surfaceSpriteDisplay.SPRITE_ALIGN.BOTTOM_CENTER;
    v_racelineOuter.x = ViewConstant.HorizonCenter;
    v_racelineOuter.y = r_raceline.bottom;
    v_racelineInner.anchorAlign = U_surfaceSpriteDisplay.SPRITE_ALIGN.BOTTOM_CENTER;
    v_racelineInner.x = ViewConstant.HorizonCenter;
    v_racelineInner.y = r_raceline.top;
    v_racelineInner.scaleX = 0.6f;
    s_raceline.setAnchors(v_racelineInner, v_racelineOuter);
    s_raceline.showLine = true;
    
    //画面元素树状成型
    v_hurdleInner.addChild(hurdle_hitArea);
    stage.addChild(v_racelineInner);
    stage.addChild(v_racelineOuter);
    stage.addChild(s_raceline);
    stage.addChild(v_hurdleInner);
    stage.addChild(s_hurdleBar);
    stage.addChild(s_body);
    stage.addChild(v_hurdleOuter);
    stage.addChild(s_timer);
    stage.addChild(s_countdown);
    
    hurdle_loop = true;
    raceline_loop = true;
    
    //结束菜单设定
    picPaint = new Paint();
    picPaint.setAntiAlias(true);
    picPaint.setFilterBitmap(true);
    picPaint.setDither(true);
    
    // If one asset fails to open, the stack trace is printed and the bitmaps after it in this
    // block stay unassigned.
    try {
      homeDownBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("menu/home_down.png"));
      helpDownBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("menu/help_down.png"));
      homeBitmap= BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("menu/home.png"));
      helpBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("menu/help.png"));
      continueBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("menu/button.png"));
    } catch (IOException e) {
      e.printStackTrace();
    }
    
    // With TOTAL 1280x720, home spans x 1088 to 1248 and y 630 to 720; help is the same size
    // directly to its left (928 to 1088); continue is above them, from help's centre x 1008 to
    // 1168 and y 540 to 630.
    homeRect = new Rect(Constant.TOTAL_WIDTH-Constant.TOTAL_WIDTH/40-Constant.TOTAL_WIDTH/8,Constant.TOTAL_HEIGHT*7/8,Constant.TOTAL_WIDTH-Constant.TOTAL_WIDTH/40,Constant.TOTAL_HEIGHT);
    helpRect = new Rect();
    helpRect.left = homeRect.left-homeRect.width();
    helpRect.right = helpRect.left+homeRect.width();
    helpRect.top = homeRect.top;
    helpRect.bottom = homeRect.bottom;
    continueRect = new Rect();
    continueRect.bottom = homeRect.top;
    continueRect.top = continueRect.bottom-homeRect.height();
    continueRect.left = helpRect.centerX();
    continueRect.right = continueRect.left+helpRect.width();
    
    onUpdateRepeater = new U_repeatThread();
    onUpdateRepeater.setOnUpdateDelegate(this);
    
    onDrawRepeater = new U_repeatThread();
    onDrawRepeater.setOnDrawDelegate(this);
    
    // Both repeaters start before the surface exists; OnDrawRepeat returns early until
    // surfaceCreated stores the holder.
    onDrawRepeater.play();
    onUpdateRepeater.play();
    
    //加载声音
    voiceManager = new U_voiceManager(context);
    // Registers each sound id with its raw resource; playSound later looks sounds up by these ids.
    voiceManager.initSound(GameConstant.SOUND_Aww, R.raw.hurdle_aww, 
      GameConstant.SOUND_Cheer, R.raw.hurdle_cheer,
      GameConstant.SOUND_Countdown, R.raw.hurdle_countdown,
      GameConstant.SOUND_GunShot, R.raw.hurdle_gunshot,
      GameConstant.SOUND_PowerUp, R.raw.hurdle_powerup,
      GameConstant.SOUND_Trip_Break, R.raw.hurdle_trip_break,
      GameConstant.SOUND_Trip_Fall, R.raw.hurdle_trip_fall,
      GameConstant.SOUND_Trip_Hung, R.raw.hurdle_trip_hung);
    
    restartRect = new Rect(Constant.TOTAL_WIDTH-100,0,Constant.TOTAL_WIDTH,100);
    textPaint = new Paint();
    textPaint.setColor(0xFFFF9900);
    textPaint.setTextSize(24f);
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setAntiAlias(true);
    
    // Without this callback, surfaceCreated never runs and no frame is ever drawn.
    this.getHolder().addCallback(this);
  }
  public void destroy(){
    
    // Both repeat threads are stopped and waited for first, so no pass of theirs draws or updates
    // what is freed below; then one last pass runs here.
    onDrawRepeater.is_refrush = false;
    onUpdateRepeater.is_refrush =false;
    try {
      onDrawRepeater.join();
      onUpdateRepeater.join();
    } catch (InterruptedException e) {
    }
    
    // One final pass of each repeater runs on this thread after both have been joined.
    onDrawRepeater.onceUpdate();
    onUpdateRepeater.onceUpdate();
    
    // The loop displays are flagged and the stage tree is torn down, then the menu bitmaps are
    // recycled and nulled.
    v_sky.isDestroy = true;
    v_audience.isDestroy = true;
    v_ground.isDestroy = true;
    
    stage.destroy();
    
    homeDownBitmap.recycle();
    helpDownBitmap.recycle();
    homeBitmap.recycle();
    helpBitmap.recycle();
    continueBitmap.recycle();
    
    homeDownBitmap = null;
    helpDownBitmap = null;
    homeBitmap = null;
    helpBitmap = null;
    continueBitmap = null;
    
    voiceManager.release();
    
    System.gc();
    
  }
  
  
  //Title显示动画
  ShowTitleAnimThread showTitle;
  /**
   * Volatile because the title thread writes it and the draw repeater reads it every frame.
   */
  volatile boolean ifShowTitleAnim;
  /**
   * Runs the title intro on its own thread. It waits, loads two bitmaps, and slides the background
   * in from the left and the title in from the right with shrinking steps. It then skews, flies
   * both off screen, and hides them. The view's onDraw calls onDraw here each frame while
   * ifShowTitleAnim is true.
   */
  private class ShowTitleAnimThread extends Thread {
    private float scale;
    Bitmap titleBgBitmap,titleBitmap;
    Matrix titleBgMatrix,titleMatrix;
    public void run() {
      try {
        sleep(500);
      } catch (Exception e) {
      }
      try {
        titleBgBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("title_anim/bg.png"));
        titleBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("title_anim/title.png"));
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Scales the background to half the screen width: a bitmap 800 wide on a 1280 screen gives
      // 0.8, and the title uses the same factor.
      scale = ( Constant.TOTAL_WIDTH /2.0f)/ titleBgBitmap.getWidth();
  
      titleBgMatrix = new Matrix();
      titleMatrix = new Matrix();
      // setTranslate followed by preScale scales the bitmap first and then places it: the
      // background just off the left edge, the title at the right edge.
      titleBgMatrix.setTranslate(-titleBgBitmap.getWidth(), Constant.TOTAL_HEIGHT/3);
      titleBgMatrix.preScale(scale, scale);
      titleMatrix.setTranslate(Constant.TOTAL_WIDTH, Constant.TOTAL_HEIGHT/3+titleBgBitmap.getHeight()/4);
      titleMatrix.preScale(scale, scale);
      // Raised only after both matrices exist, so onDraw never uses them before they are set.
      ifShowTitleAnim = true;
      // Each step starts at 1/20 of the travel and shrinks 2% per frame. The loop applies 25 steps
      // (about 0.75 s at 30 ms) and stops on the 26th, whose step would carry the total past the
      // target, so the travel ends just short of it.
      float bgStep =(Constant.TOTAL_WIDTH/2 + titleBgBitmap.getWidth()/2.0f)/20f;
      float ttStep =( Constant.TOTAL_WIDTH/2 + titleBitmap.getWidth()/2.0f )/20f;
      float totalStep = 0;
      while (true) {
        bgStep *= 0.98f;
        ttStep *= 0.98f;
        totalStep += bgStep;
        if(totalStep < Constant.TOTAL_WIDTH/2 + titleBgBitmap.getWidth()/2) {
          titleBgMatrix.postTranslate(bgStep, 0);
          titleMatrix.postTranslate(-ttStep, 0);
          titleBgMatrix.preSkew(0.05f, 0);
          try {
            sleep(30);
          } catch (Exception e) {
          }
        } else {
          break;
        }
      }
      // Each frame adds -0.14 of skew, taking back the +0.05 per frame added while sliding in.
      int i;
      for( i =0; i< 10; i++) {
        titleBgMatrix.preSkew(-0.07f, 0);
        titleBgMatrix.preSkew(-0.07f, 0);
        try {
          sleep(30);
        } catch (Exception e) {
        }
      }
      // Steps grow 4%, then stay fixed for 35 frames, carrying the background out to the right and
      // the title out to the left.
      bgStep *= 1.04F;
      ttStep *= 1.04F;
      for(i = 0; i<35; i++) {
        titleBgMatrix.postTranslate(bgStep, 0);
        titleMatrix.postTranslate(-ttStep, 0);
        titleBgMatrix.preSkew(-0.03f, 0.0f);
        try {
          sleep(30);
        } catch (Exception e) {
        }
      }
      // The flag is cleared under the lock that each drawn frame holds, before the bitmaps are
      // recycled, so no frame is drawing them when they are.
      synchronized (getHolder()) {
        ifShowTitleAnim = false;
      }
      titleBgBitmap.recycle();
      titleBgBitmap = null;
      titleBitmap.recycle();
      titleBitmap = null;
      
      // Once the title is gone, the body leaves WARM. After that, addSpeed accepts input.
      addJump();
    }
    /**
     * Dims the whole frame with translucent black before drawing the title, so the race shows
     * faintly behind it.
     */
    public void onDraw(Canvas canvas) {
      canvas.drawColor(0xAA000000);
      canvas.drawBitmap(titleBgBitmap, titleBgMatrix, picPaint);
      canvas.drawBitmap(titleBitmap, titleMatrix, picPaint);
    }
  }
  
  /**
   * A new thread is made each call; resetGame calls it on every restart.
   */
  public void showTitleAnim(){
    showTitle = new ShowTitleAnimThread();
    showTitle.start();
  }
  
  public void resetGame(){
    distance = 0;
    speed = 0;
    // Sets x to -1 so the next onDraw takes the respawn branch and parks the hurdles at the right
    // edge.
    v_hurdleOuter.x = -1;
    
    startGame = false;
    finishGame = false;
    
    hurdle_loop = true;
    raceline_loop = true;
    // Puts the start line back at HorizonCenter; with raceline_loop true it scrolls away again.
    v_racelineOuter.x = ViewConstant.HorizonCenter;
    v_racelineInner.x = ViewConstant.HorizonCenter;
    
    s_body.reset();
    s_timer.reset();
    
    showTitleAnim();
  }
  
  public void backToMenu()
  {
    Constant.mainActivity.animView.showAnimation(Constant.STATE_PICK);
    Constant.mainActivity.animView.ifGameOver = true;
  }
  
  public void addSpeed(){
    // Speed can only be added after the countdown starts the game, while the body is not in WARM,
    // and before the finish.
    if(s_body.getState() == BODYSTATE.WARM || !startGame || finishGame) {
      return;
    }
    // Each call adds SpeedUp, clamped at MaxUpSpeed, which the constructor picked by level.
    float tSpeed = speed+GameConstant.SpeedUp;
    if(tSpeed > GameConstant.MaxUpSpeed)
    {
      speed = GameConstant.MaxUpSpeed;
    }
    else
    {
      speed = tSpeed;
    }
  }
  
  public void addJump(){
    // In WARM, a jump puts the body into READY. Otherwise it asks for JUMP_UP, but not after the
    // finish.
    if(s_body.getState() == BODYSTATE.WARM){
      s_body.setState(BODYSTATE.READY);
    }
    else{
      if(!finishGame)
        s_body.setState(BODYSTATE.JUMP_UP);
    }
  }
  
  /**
   * IsStartCount stops a second start while counting, and startGame stops one after the race has
   * begun.
   */
  public void checkCountdown(){
    if(!s_countdown.IsStartCount && !startGame)
      s_countdown.startCount();
  }
  
  @Override
  public void onDraw(Canvas canvas) {
    // Distance advances once per drawn frame, so the race pace follows the draw rate.
    distance += speed;
    
    canvas.drawColor(0xFF5DEDF6);
    
    // Parallax factors: sky 0.1, audience 0.2, ground 1.5. At speed 10 the ground shifts 15 a
    // frame, the same as the outer hurdle and line, so they stay fixed to the ground.
    v_sky.onDraw(canvas,distance * 0.1f);
    v_ground.onDraw(canvas,distance * 1.5f);
    v_audience.onDraw(canvas,distance * 0.2f);
    
    //给各个物体分配运动速度
    s_timer.speed = speed;
    s_timer.distance = distance;
    
    s_body.speed = speed;
    
    //跨栏运动
    if(hurdle_loop){
      if(v_hurdleOuter.x > 0){
        v_hurdleOuter.x -= speed*1.5f;
        v_hurdleInner.x -= speed*1.55f;
        s_hurdleBar.showBar = true;
        
        // Counts the hurdle once, on the first frame its left edge passes the body's right edge.
        if(v_hurdleOuter.getFrame().left < s_body.getFrame().right && hurdle_new){
          hurdle_new = false;
          s_body.hurdlePass++;
        }
        
        if(s_body.getFrame().left > v_hurdleOuter.getFrame().right)
          s_body.hurdlePassed = true;
          
      }
      else{
        // A hurdle at x <= 0 has left the screen, so both hurdles are parked at the respawn x,
        // untipped. After HurdleDistance they stay parked, since nothing moves them.
        s_hurdleBar.showBar = false;
          
        hurdle_fall = false;
        v_hurdleOuter.x = r_hurdle.right;
        v_hurdleInner.x = r_hurdle.right+hurdle_follow;
        v_hurdleOuter.rotation= 0;
        v_hurdleInner.rotation= 0;
        hurdle_new = true;
        s_body.hurdlePassed = false;
  
        if(distance> GameConstant.HurdleDistance)
          hurdle_loop = false;
      }
    }
  
    //底线运动
    if(raceline_loop){
      if(v_racelineOuter.x > 0){
        v_racelineOuter.x -= speed*1.5f;
        v_racelineInner.x -= speed*1.6f;
        s_raceline.showLine = true;
      }
      else{
        s_raceline.showLine = false;
        
        v_racelineOuter.x = r_raceline.right;
        v_racelineInner.x = r_raceline.right+raceline_follow;
        raceline_loop = false;
      }
    }else{
      if(distance > GameConstant.MaxDistance - (ViewConstant.VIEW_WIDTH - ViewConstant.HorizonCenter) && !finishGame)
        raceline_loop = true;
    }
    
    // The finish is reached when the body's hit area passes the midpoint of the two anchors' right
    // edges. The distance test keeps the start line from counting.
    if(s_body.hitArea.getFrame().left >= (v_racelineOuter.getFrame().right+v_racelineInner.getFrame().right)*0.5f && distance > GameConstant.MaxDistance - (ViewConstant.VIEW_WIDTH - ViewConstant.HorizonCenter)){
      // The first crossing frame plays the cheer, saves the score, stops the timer and selects the
      // continue entry. Later frames only slow the body to 0.
      if(!finishGame){
        voiceManager.playSound(GameConstant.SOUND_Cheer);
        
        finishGame = true;
        s_body.finish = true;
        speed *=GameConstant.SpeedTripHung;
        
        GameConstant.MENU_INDEX = GameConstant.MENU_CONTINUE;
      
        Score.saveScore(10000);
        
        s_timer.stop();
      }
      else{
        speed -= GameConstant.FinishSpeed;
        if(speed < 0)
          speed = 0;
      }
    }
    
    // The stage is drawn after all positions are updated, so the hit test below uses this frame's
    // positions.
    stage.onDraw(canvas);
    
    if(hurdle_fall){
      // At 15 degrees a frame, the hurdles lie flat after 6 frames.
      if(v_hurdleOuter.rotation<90){
        v_hurdleOuter.rotation += 15;
        v_hurdleInner.rotation += 15;
      }
    }
    else{
      // A hit resets the run of cleared hurdles to zero and moves the body to TRIP_RUN_FALL.
      if(s_body.hitArea.hitSprite(hurdle_hitArea, true)){
        hurdle_fall = true;  
        s_body.hurdlePass = 0;
        s_body.setState(BODYSTATE.TRIP_RUN_FALL);
        voiceManager.playSound(GameConstant.SOUND_Aww);
      }
    }
    
    // The end menu is drawn over the stage in screen pixels. The selected entry gets its pressed
    // bitmap drawn on top.
    if(finishGame){
    canvas.drawBitmap(continueBitmap, null, continueRect, null);
    canvas.drawText("继续", continueRect.left+continueRect.width()/4, continueRect.top+continueRect.height()*2/3, Constant.mainActivity.loaderView.textPaint);
    canvas.drawBitmap(homeBitmap, null, homeRect, picPaint);
    canvas.drawBitmap(helpBitmap, null, helpRect, picPaint);
      switch(GameConstant.MENU_INDEX){
      case GameConstant.MENU_CONTINUE:
        canvas.drawBitmap(Constant.mainActivity.loaderView.menu.buttonDownBitmap, null, continueRect, picPaint);
        canvas.drawText("继续", continueRect.left+continueRect.width()/4, continueRect.top+continueRect.height()*2/3, Constant.mainActivity.loaderView.textPaint);
        break;
      case GameConstant.MENU_HOME:
        canvas.drawBitmap(homeDownBitmap, null, homeRect, picPaint);
        break;
      case GameConstant.MENU_HELP:
        canvas.drawBitmap(helpDownBitmap, null, helpRect, picPaint);
        break;
      }
    }
    // Drawn last, so the title intro covers everything else.
    if(ifShowTitleAnim) {
      showTitle.onDraw(canvas);
    }
  }
  
  /**
   * 获得跟随距离
   * 
   * @param innerSpeed 内部移动速度
   * @param outerSpeed 外部移动速度
   * @param followDis 跟随物相对被跟随物的距离
   * @return 跟随距离
   */
  private float getFollowDistance(float innerSpeed,float outerSpeed,float followDis){
    // Inner and outer positions differ by delta * (followDis - travelled), so they meet once the
    // outer sprite has moved followDis. With speeds 1.55 and 1.5 and followDis 600, delta = 0.0333
    // and the result is 20.
    float deltaSpeed = (innerSpeed/outerSpeed)-1;
    
    return deltaSpeed*followDis;
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if(finishGame){
      switch(keyCode)
      {
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
        case KeyEvent.KEYCODE_BUTTON_1:
          if(GameConstant.MENU_INDEX == GameConstant.MENU_CONTINUE){
            resetGame();
          }
          else if(GameConstant.MENU_INDEX == GameConstant.MENU_HELP){
            goHelp();
          }
          else if(GameConstant.MENU_INDEX == GameConstant.MENU_HOME){
            goHome();
          }
          break;
        // The index wraps over three entries: left from 0 gives -1 + 3 = 2, and right from 2 gives
        // 3 % 3 = 0.
        case KeyEvent.KEYCODE_DPAD_LEFT:
          GameConstant.MENU_INDEX--;
          if(GameConstant.MENU_INDEX < 0)
            GameConstant.MENU_INDEX += 3;
          break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
          GameConstant.MENU_INDEX ++;
          GameConstant.MENU_INDEX %= 3;
          break;
          
      }
    }
    else{
      // During the race, centre, enter and button 1 jump, and DPAD right adds speed.
      switch (keyCode)
      {
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
        case KeyEvent.KEYCODE_BUTTON_1:
          addJump();
          break;
          
        case KeyEvent.KEYCODE_DPAD_RIGHT:
          addSpeed();
          break;
      }
    }
    // The key is passed on to the superclass even when it was handled here.
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if(finishGame){
      switch(event.getAction())
      {
        case MotionEvent.ACTION_DOWN:
        {
          // restartRect is the 100 px top-right square. A tap there restarts the game, the same
          // as continue.
          if(restartRect.contains((int)event.getX(), (int)event.getY()))
          {
            resetGame();
          }
          else if(continueRect.contains((int)event.getX(), (int)event.getY()))
          {
            resetGame();
          }
          else if(homeRect.contains((int)event.getX(), (int)event.getY()))
          {
            goHome();
          }
          else if(helpRect.contains((int)event.getX(), (int)event.getY()))
          {
            goHelp();
          }
          break;
        }
      }
    }
    else
    {
    switch(event.getAction())
    {
      case MotionEvent.ACTION_DOWN:
      {
        // A tap on the right half of the stage width adds speed; a tap on the left half jumps.
        if(event.getX()>ViewConstant.STAGE_WIDTH*0.5f)
          addSpeed();
        else
          addJump();
        break;
      }
    }
    }
    // Returns true for every event, so this view keeps getting the touch stream.
    return true;
  }
  
  /**
   * Both menu exits switch the animation view to another state and flag the game as over.
   */
  private void goHelp() {
    Constant.mainActivity.animView.showAnimation(Constant.STATE_HELP);
    Constant.mainActivity.animView.ifGameOver = true;
  }
  
  private void goHome() {
    Constant.mainActivity.animView.showAnimation(Constant.STATE_PICK);
    Constant.mainActivity.animView.ifGameOver = true;
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // The holder is kept for OnDrawRepeat; surfaceDestroyed leaves it set, and lockCanvas
    // returning null covers that case.
    surfaceHolder = holder;
  }
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }
  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
  }
  @Override
  public void OnUpdateRepeat() {
    // Runs on the update repeater without the holder lock that drawing takes.
    stage.onUpdate();
  }
  
  @Override
  public void OnDrawRepeat() {
    Canvas canvas = null;
    // Until surfaceCreated there is no holder, and lockCanvas returns null while the surface is
    // not ready or is gone: no frame is drawn then. Only a canvas that was actually locked is
    // posted.
    if (surfaceHolder == null || (canvas = surfaceHolder.lockCanvas()) == null) {
      return;
    }
    try {
      // The same lock is taken by the title thread before it recycles its bitmaps.
      synchronized (surfaceHolder) {
        onDraw(canvas);
      }
    } finally{
      if (canvas != null) {
        surfaceHolder.unlockCanvasAndPost(canvas);
      }
    }
  }
  @Override
  public void finish() {
    // Countdown callback: from here on addSpeed accepts input, and the timer starts counting.
    startGame = true;
    s_timer.start();
  }
}
