/*
 * Animates the player's hurdler as a sprite driven by a per-frame state machine. Each onDraw first
 * runs bodyUpdate, which advances the animation queue for the current BODYSTATE, moves the sprite,
 * lowers or resets the running speed held by the M_gameView in speedDelegate, and opens or closes
 * two particle effects. setState swaps the animation queue and applies trip penalties. The body
 * reads its own speed field but writes speed changes to speedDelegate.speed. speedDelegate must be
 * set before the first onDraw, because bodyUpdate dereferences it every frame.
 */
package com.beldavan.d9.disneyhurdle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.beldavan.d9.usersurfacedisplay.U_surfaceLoopDisplay;
import com.beldavan.d9.usersurfacedisplay.U_surfaceSpriteDisplay;
import com.beldavan.d9.usersurfacedisplay.U_surfaceSquareLinker;
import com.beldavan.d9.usersurfacedisplay.U_voiceManager;

import java.io.IOException;
import java.io.InputStream;

public class M_body extends U_surfaceSpriteDisplay {
    /**
     * Running lane with left 100, top VIEW_HEIGHT-100, right VIEW_WIDTH*0.4-175 and bottom
     * VIEW_HEIGHT-30. The bottom is the ground line, the top is the jump apex 70 px above it, and
     * x is kept between left and right, or up to right+175 after the finish.
     */
    public RectF r_body;

    /**
     * Game view that holds the shared speed; bodyUpdate also uses its hurdle_loop, s_timer and
     * checkCountdown.
     */
    public M_gameView speedDelegate;
    /**
     * Speed the body reacts to each frame; the body never assigns it and sends its own
     * deceleration, trip and reset changes to speedDelegate.speed instead.
     */
    public float speed;
    /**
     * bodyUpdate reads hurdlePass and hurdlePassed to start and end a super jump; hurdlePass is
     * zeroed there and in reset.
     */
    public boolean hurdlePassed;
    public int hurdlePass;
    public U_surfaceSquareLinker v_ulinker;

    /**
     * The twelve Show_ ids run from 10 to 21 in the same order as the twelve addVirtualQueue calls
     * in the constructor, which come after the ten source entries 0 to 9.
     */
    private static int Show_warm = 10;
    private static int Show_ready = 11;
    private static int Show_stand_short = 12;
    private static int Show_run = 13;
    private static int Show_runfast = 14;
    private static int Show_jump_up =15;
    private static int Show_jump_peak = 16;
    private static int Show_jump_down = 17;
    private static int Show_trip_run_fall = 18;
    private static int Show_trip_run_break =19;
    private static int Show_trip_run_hang =20;
    private static int Show_finish =21;

    /**
     * 100x100 box centered at (150,180) inside the body; hitSprite measures horizontal distance
     * from it.
     */
    public U_surfaceSpriteDisplay hitArea ;

    /**
     * fallTime drives the landing curve in JUMP_DOWN; jumplast is the step computed on each jump
     * frame.
     */
    private float fallTime = 0;
    private int _state = BODYSTATE.WARM;
    private float jumplast;
    /**
     * speedBreakPointer counts skipped RUN frames up to speedBreak, so the run cycle slows as
     * speed drops.
     */
    private int speedBreakPointer;
    private int speedBreak;


    /*
    效果, 粒子动画包
     */
    public static U_surfaceSquareLinker v_ef1_linker ;
    /**
     * Both effect linkers are static, so every M_body shares them and each constructor replaces
     * them; destroy releases the current ones.
     */
    public static U_surfaceSquareLinker v_ef2_linker;

    private boolean effect1Open; //脚底
    private boolean effect2Open; //中Power Up

    /**
     * When true, RUN walks right and ends in FINISH at zero speed, RUNFAST drops back to RUN, and
     * a super jump is cancelled.
     */
    public boolean finish;
    private boolean middlePower;
    /**
     * While set, JUMP_PEAK never ends, so the body stays at the apex across hurdles until
     * bodyUpdate or finish clears it.
     */
    private boolean superJump;


    private U_surfaceSpriteDisplay v_effect1Anchor ;
    /**
     * 1x1 bitmap used only to give the flash effect a position.
     */
    private Bitmap b_nullAnchor;

    private U_surfaceSpriteDisplay v_effect2Anchor_flash ;
    private U_surfaceSpriteDisplay v_effect2Anchor_long ;
    private Bitmap b_effect2_long;
    private Rect r_effect2_long;
    private U_surfaceLoopDisplay v_effect2_long;
    /**
     * Scroll offset for the speed streak; it grows by 1 on each effect2 frame and is reset when
     * effect2 closes.
     */
    private float dis_effect2_long ;

    /**
     * Distance run in RUNFAST since the power-up started; it is published to s_timer.powerDis
     * every frame.
     */
    private float maxSpeedPassDistance;


    public M_body(Context context) {
        super(context);

        r_body= new RectF(100, ViewConstant.VIEW_HEIGHT - 100, ViewConstant.VIEW_WIDTH * 0.4f - 175, ViewConstant.VIEW_HEIGHT - 30);
        String[] v_ulinker_src ={"body/stand/stand_","body/run/run_","body/runfaster/runfaster_","body/jump/jump_",
                "body/peak/peak_","body/landing/landing_","body/stretch/stretch_",
                "body/trip1/trip1_","body/trip2/trip2_","body/trip3/trip3_"};
        int[] v_ulinker_config = {0,17,1,1,12,1,2,10,1,3,3,0,4,1,0,5,4,0,6,24,1,7,12,1,8,13,1,9,25,1};
        v_ulinker = new U_surfaceSquareLinker(context,v_ulinker_src,v_ulinker_config);
        // Each image index appears twice in a row, so every image is held for two steps; warm
        // plays forward to 8 and back to 1. The boolean is true only on the queues whose end
        // bodyUpdate never checks: warm, stand_short, run and runfast.
        v_ulinker.addVirtualQueue("warm",true,6,new int[]{0,0,1,1,2,2,3,3,4,4,5,5,6,6,7,7,8,8,7,7,6,6,5,5,4,4,3,3,2,2,1,1});

        v_ulinker.addVirtualQueue("ready",false,6,new int[]{8,8,9,9,10,10,11,11,12,12,13,13,14,14,15,15,16,16,17,17,18,18,19,19,20,20,21,21,22,22,23,23});
        v_ulinker.addVirtualQueue("stand_short",true,0,new int[]{0,0,1,1,2,2,3,3,4,4,5,5,6,6,7,7,8,8,9,9,10,10,11,11,12,12,13,13,14,14,15,15,16,16});
        v_ulinker.addVirtualQueue("run",true,1,new int[]{0,0,1,1,2,2,3,3,4,4,5,5,6,6,7,7,8,8,9,9,10,10,11,11});
        v_ulinker.addVirtualQueue("runfast",true,2,new int[]{0,0,1,1,2,2,3,3,4,4,5,5,6,6,7,7,8,8,9,9});
        v_ulinker.addVirtualQueue("jump_up",false,3,new int[]{0,0,1,1,2,2});
        v_ulinker.addVirtualQueue("jump_peak",false,4,new int[]{0,0,0,0,0});
        v_ulinker.addVirtualQueue("jump_down",false,5,new int[]{0,0,1,1,2,2,3,3});

        v_ulinker.addVirtualQueue("trip_run_fall",false,7,new int[]{0,0,1,1,2,2,3,3,4,4,5,5,6,6,7,7,8,8,9,9,10,10,11,11});


        //TRIP_RUN_BREAK
        v_ulinker.addVirtualQueue("trip_run_break",false,8,new int[]{0,0,1,1,2,2,3,3,4,4,5,5,6,6,7,7,8,8,9,9,10,10,11,11,12,12});

        v_ulinker.addVirtualQueue("trip_run_hang",false,9,new int[]{0,0,1,1,2,2,3,3,4,4,5,5,6,6,7,7,8,8,9,9,10,10,11,11,12,12,13,13,14,14,15,15,16,16,17,17,18,18,19,19,20,20,21,21,22,22,23,23,24,24});
        // trip_run_finish reuses warm's source and frame order.
        v_ulinker.addVirtualQueue("trip_run_finish",false,6,new int[]{0,0,1,1,2,2,3,3,4,4,5,5,6,6,7,7,8,8,7,7,6,6,5,5,4,4,3,3,2,2,1,1});
        v_ulinker.addActiveQueue(Show_jump_peak);
        // Starts on warm frame 0, matching _state's initial WARM.
        v_ulinker.showFrame(Show_warm,0);

        /*
        添加碰撞检测，对应跳栏
         */
        hitArea = new U_surfaceSpriteDisplay(Bitmap.createBitmap(100,100,Bitmap.Config.ARGB_8888));
        hitArea.anchorAlign = SPRITE_ALIGN.CENTER;
        hitArea.x = 150;
        hitArea.y = 180;
        addChild(hitArea);


        // The body is positioned by its bottom-left corner, so y is the ground line and a jump
        // lowers y toward r_body.top.
        anchorAlign = SPRITE_ALIGN.BOTTOM_LEFT;
        x = r_body.left;
        y = r_body.bottom;
        b_nullAnchor = Bitmap.createBitmap(1,1,Bitmap.Config.ARGB_8888);

        // This child's bitmap is the current frame of the shared v_ef1_linker, so effect1 shows
        // whatever that linker is on.
        v_effect1Anchor = new U_surfaceSpriteDisplay(context) {
            @Override
            protected Bitmap getBmd() {
                return v_ef1_linker.getCurrentFrame().pool.bitmap;
            }
        };
        v_effect1Anchor.anchorAlign = SPRITE_ALIGN.CENTER;
        v_effect1Anchor.y = 30;
        addChild(v_effect1Anchor);


        String[] v_ef1linker_src = {"anchor_","effect1/effect1_"};
        int[] v_ef1linker_config = {0,1,1,1,21,1};

         v_ef1_linker = new U_surfaceSquareLinker(context,v_ef1linker_src,v_ef1linker_config);
        v_ef1_linker.addVirtualQueue("effect1",false,1,new int[]{0,0,1,1,2,2,3,3,4,4,5,5,6,6,7,7,8,8,9,9,10,10,11,11,12,12,13,13,14,14,15,15,16,16,17,17,18,18,19,19,20,20,});


        /*
         * Effect2 背后有双层，超级锚点(anchor)挂载器
         */
        v_effect2Anchor_flash = new U_surfaceSpriteDisplay(b_nullAnchor);

        // Position for the flash; updateEffect2 draws the flash bitmap through this anchor's
        // matrix.
        v_effect2Anchor_flash.x = -50;
        v_effect2Anchor_flash.y = 165;
        addChild(v_effect2Anchor_flash);

        String[] v_ef2linker_src = {"anchor_","effect2/flash_"};
        int[] v_ef2linker_config = {0,1,1,2,2,1};
        v_ef2_linker = new U_surfaceSquareLinker(context,v_ef2linker_src,v_ef2linker_config);

        // 2x80 marker whose transformed points bound the streak rectangle in updateEffect2.
        v_effect2Anchor_long = new U_surfaceSpriteDisplay(Bitmap.createBitmap(2,80, Bitmap.Config.ARGB_8888));
        v_effect2Anchor_long.x = 180;
        v_effect2Anchor_long.y = 180;
        addChild(v_effect2Anchor_long);


        // decodeStream does not throw IOException, so this catch only sees a failure when closing
        // the stream, after b_effect2_long has been assigned.
        try (InputStream in = context.getResources().openRawResource(R.drawable.v_effect2_long)) {
            b_effect2_long = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        r_effect2_long = new Rect();

        // The loop display draws into r_effect2_long, which updateEffect2 resets every frame.
        v_effect2_long = new U_surfaceLoopDisplay(new Bitmap[]{b_effect2_long},r_effect2_long,true);
        v_effect2_long.autoSize = true;
        dis_effect2_long = 0f;
    }

    @Override
    public void destroy() {
        // Destroys the three linkers; the streak display is only flagged through isDestroy.
        super.destroy();
        v_ulinker.destroy();
        v_ef1_linker.destroy();
        v_ef2_linker.destroy();
        v_effect2_long.isDestroy = true;
    }

    /**
     * Puts the body back at the start in WARM and clears its flags and hurdle counters;
     * maxSpeedPassDistance, fallTime and speedBreakPointer are left as they are.
     */
    public void reset(){
        x = r_body.left;
        y = r_body.bottom;
        setState(BODYSTATE.WARM);
        effect1Open = false;
        effect2Open = false;
        finish = false;
        middlePower = false;
        superJump = false;
        hurdlePassed = false;
        hurdlePass = 0;
    }

    /**
     * Steps effect1 one frame while it is open; when its queue ends, it closes itself and shows
     * frame 0, so each power-up plays it once.
     */
    private void updateEffect1(Canvas canvas){
        if (effect1Open) {
            if (!v_ef1_linker.nextFrame()){
                effect1Open = false;
                v_ef1_linker.showFrame(0);
            }
        }
    }

    /**
     * Draws effect2 under the body. The flash is drawn through the flash anchor's matrix, then a
     * streak fills r_effect2_long from screen x 0 to the long anchor's framePts[0], between its
     * framePts[1] and framePts[5]. The streak offset is frames open times speed, so 10 frames at
     * speed 25 gives 250.
     */
    private void updateEffect2(Canvas canvas){
        if (effect2Open) {
            //1闪电
            v_ef2_linker.showFrame(1);
            v_ef2_linker.nextFrame();
            if (v_ef2_linker.getCurrentFrame().pool.bitmap != null) {
                canvas.drawBitmap(v_ef2_linker.getCurrentFrame().pool.bitmap, v_effect2Anchor_flash.matrix, null);
            }

            //2长条
            r_effect2_long.set(0,(int)v_effect2Anchor_long.framePts[1],(int)v_effect2Anchor_long.framePts[0],(int)v_effect2Anchor_long.framePts[5]);
            dis_effect2_long ++;
            v_effect2_long.onDraw(canvas,dis_effect2_long  * speed);

        } else {
            //闪电
            v_ef2_linker.showFrame(0);
            // Closing the effect restarts the streak offset, so the next power-up begins at 0.
            dis_effect2_long = 0f;
        }
    }

    /**
     * Runs once per onDraw, with the power-up checks before the state switch, so a power-up
     * started this frame already changes RUN's branch.
     */
    private void bodyUpdate(){
        // middlePower latches so reaching MaxSpeed triggers the sound and effects only once for
        // each power-up.
        if (speed >= GameConstant.MaxSpeed&&!middlePower) {
            middlePower = true;
            U_voiceManager.defalutManager.playSound(GameConstant.SOUND_PowerUp);
            effect2Open = true;
            effect1Open = true;
            maxSpeedPassDistance = 0;
        }
        // A run of hurdles beyond MinHurdlePass (the 7th when it is 6) starts a super jump and
        // restarts the count. Because of the else-if chain, the RUNFAST timer below does not
        // advance in that frame or while superJump is set.
        if (hurdlePass > GameConstant.MinHurdlePass) {
            U_voiceManager.defalutManager.playSound(GameConstant.SOUND_PowerUp);
            effect2Open = true;
            effect1Open = true;
            hurdlePass = 0;
            superJump = true;
        } else if (superJump) {
            // The super jump ends after one more hurdle is cleared, or when the game view's
            // hurdle_loop is false.
            if ((hurdlePass >=1&& hurdlePassed) || !speedDelegate.hurdle_loop) {
                superJump = false;
                hurdlePass = 0;
            }
        }
        else if (_state == BODYSTATE.RUNFAST){
            // RUNFAST lasts until the speed added up each frame reaches MaxSpeedDistance: at speed
            // 25 against 1000 that is 40 frames. Then the game view drops to MiddleSpeed and
            // middlePower unlatches, while effect1 is left to finish its own queue.
            if (maxSpeedPassDistance < GameConstant.MaxSpeedDistance) {
                maxSpeedPassDistance += speed;
            }else {
                effect2Open = false;
                setState(BODYSTATE.RUN);
                maxSpeedPassDistance =0;
                middlePower = false;
                speedDelegate.speed = GameConstant.MiddleSpeed;
            }
        }
        speedDelegate.s_timer.powerDis = maxSpeedPassDistance;
        switch (_state) {
            case BODYSTATE.WARM:
                v_ulinker.nextFrame();
                break;
            case BODYSTATE.READY:
                // When the ready animation has no next frame, the game view is asked to check its
                // countdown; any nonzero speed switches to RUN.
                if (!v_ulinker.nextFrame()) {
                    speedDelegate.checkCountdown();
                }
                if (speed != 0)
                    setState(BODYSTATE.RUN);
                break;
            case BODYSTATE.STAND_SHORT:
                v_ulinker.nextFrame();
                if (speed != 0)
                    setState(BODYSTATE.RUN);
                break;
            case BODYSTATE.RUN:
                // An open effect2 switches straight to RUNFAST, with no deceleration this frame.
                if (effect2Open){
                    setState(BODYSTATE.RUNFAST);
                    break;
                }
                if (speed == 0) {
                    if (!finish) {
                        setState(BODYSTATE.STAND_SHORT);
                    } else {
                        setState(BODYSTATE.FINISH);
                    }
                } else {
                    // The game view's speed falls by SpeedDown each frame and never goes below 0.
                    speedDelegate.speed -= GameConstant.SpeedDown;
                    if (speedDelegate.speed < 0) {
                        speedDelegate.speed = 0;
                    }
                    // The run cycle advances once every speedBreak+1 calls: at speed 1 speedBreak
                    // is 6, so it advances every 7th frame, at speed 3 every 3rd, and above 6 it
                    // is 0, so it advances every frame. speed is nonzero here.
                    speedBreak = (int)(6/speed);
                    if (speedBreakPointer < speedBreak) {
                        speedBreakPointer ++;
                    } else {
                        speedBreakPointer = 0;
                        v_ulinker.nextFrame();
                        // The body only moves on frames where the animation advances. Before the
                        // finish it drifts back toward r_body.left; after it, it runs right to
                        // r_body.right + 175, which is VIEW_WIDTH * 0.4.
                        if (!finish){
                            if (x > r_body.left) {
                                x -= speed;
                            }
                        } else {
                            if (x < r_body.right + 175) {
                                x += speed;
                            }
                        }
                    }
                }
                break;

            case BODYSTATE.RUNFAST:
                // Finishing ends the power-up look; otherwise the body surges right, up to
                // r_body.right.
                if (finish){
                    effect2Open = false;
                    setState(BODYSTATE.RUN);
                }else{
                    v_ulinker.nextFrame();
                    if (x < r_body.right) {
                        x += speed;
                    }
                }

                break;
            case BODYSTATE.JUMP_UP:
                // y is below r_body.top, so the step is negative and covers 30% of the remaining
                // gap each frame: starting 70 px from the apex it rises 21, then 14.7, and so on.
                // The peak starts once the queue has ended and the step is under 1 px, which means
                // the gap is under about 3.3 px.
                jumplast = (r_body.top - getY()) * GameConstant.JumpSpeed;
                if (!v_ulinker.nextFrame() && (jumplast * jumplast < 1)) {
                   setState(BODYSTATE.JUMP_PEAK);
                } else {
                    y += jumplast;
                }
                break;
            case BODYSTATE.JUMP_PEAK:
                // Finishing cancels a super jump so the body can come down; otherwise superJump
                // holds the peak after its queue ends.
                if(finish){
                    superJump = false;
                }
                if (!v_ulinker.nextFrame() && !superJump) {
                    setState(BODYSTATE.JUMP_DOWN);
                }

                break;
            case BODYSTATE.JUMP_DOWN:
                // On the landing curve y sits fallTime² + fallTime below r_body.top, with fallTime
                // growing by 0.5 each frame, so fallTime 2 gives top + 6. Once the queue has ended
                // and the body is above the ground line, it snaps to r_body.bottom and resumes
                // running.
                jumplast = (r_body.bottom - getY()) * GameConstant.JumpSpeed;
                if (!v_ulinker.nextFrame() && getY() < r_body.bottom) {
                    fallTime = 0;
                    y = r_body.bottom;
                    setState(BODYSTATE.RUN);
                } else {
                    y = fallTime * fallTime + fallTime + r_body.top;
                    fallTime += 0.5f;
                }
                break;
            // Fall and hang each play their queue once, then return to RUN.
            case BODYSTATE.TRIP_RUN_FALL:
                if (!v_ulinker.nextFrame()) {
                    setState(BODYSTATE.RUN);
                }
                break;
            case BODYSTATE.TRIP_RUN_BREAK:
                // A break trips the body out of the air, so it is pinned to the ground line every
                // frame.
                y = r_body.bottom;
                if (!v_ulinker.nextFrame()){
                    setState(BODYSTATE.RUN);
                }
                break;
            case BODYSTATE.TRIP_RUN_HANG:
                if(!v_ulinker.nextFrame()){
                    setState(BODYSTATE.RUN);
                }
                break;
            case BODYSTATE.FINISH:
                // FINISH restarts its queue whenever it ends, so it repeats until the state
                // changes.
                if(!v_ulinker.nextFrame()){
                    v_ulinker.showFrame(Show_finish,0);
                }

                break;
        }
    }

     /**
      * Switches the animation to the start of the new state's queue and records the state. The
      * JUMP_UP guard and the TRIP_RUN_FALL redirects return early so that _state is not
      * overwritten.
      */
     public void setState(int state) {
        switch (state) {
            case BODYSTATE.WARM:
                v_ulinker.showFrame(Show_warm,0);
                break;
            case BODYSTATE.READY:
                v_ulinker.showFrame(Show_ready,0);
                break;
            case BODYSTATE.STAND_SHORT:
                v_ulinker.showFrame(Show_stand_short,0);
                break;
            case BODYSTATE.RUN:
                v_ulinker.showFrame(Show_run,0);
                break;
             case BODYSTATE.RUNFAST:
                 v_ulinker.showFrame(Show_runfast,0);
                 break;
             case BODYSTATE.JUMP_UP:
                 // a jump can only start while running
                 if (!(_state == BODYSTATE.RUN || _state == BODYSTATE.RUNFAST)) {
                     return;
                }
                 v_ulinker.showFrame(Show_jump_up,0);
                 break;
             case BODYSTATE.JUMP_PEAK:
                 v_ulinker.showFrame(Show_jump_peak,0);
                 break;
             case BODYSTATE.JUMP_DOWN:
                 // Every descent starts its parabola from r_body.top, even after a trip cut the
                 // last one short.
                 fallTime = 0;
                 v_ulinker.showFrame(Show_jump_down,0);
                 break;
             case BODYSTATE.TRIP_RUN_FALL:

                 // A trip in the air becomes a break, and a trip during the power-up becomes a
                 // hang; the recursive call sets _state itself, which is why it returns. Calling
                 // setState with TRIP_RUN_BREAK or TRIP_RUN_HANG directly skips these checks.
                 if (_state == BODYSTATE.JUMP_UP || _state == BODYSTATE.JUMP_PEAK || _state == BODYSTATE.JUMP_DOWN) {
                     setState(BODYSTATE.TRIP_RUN_BREAK);
                     return;
                 }
                 if (effect2Open){
                     setState(BODYSTATE.TRIP_RUN_HANG);
                     return;
                 }
                 speedDelegate.speed *= GameConstant.SpeedTripFall;
                 v_ulinker.showFrame(Show_trip_run_fall,0);
                 U_voiceManager.defalutManager.playSound(GameConstant.SOUND_Trip_Fall);
                 break;
             case BODYSTATE.TRIP_RUN_BREAK:
                 speedDelegate.speed *= GameConstant.SpeedTripBreak;
                 v_ulinker.showFrame(Show_trip_run_break,0);
                 U_voiceManager.defalutManager.playSound(GameConstant.SOUND_Trip_Break);
                 break;
             case BODYSTATE.TRIP_RUN_HANG:
                 speedDelegate.speed *= GameConstant.SpeedTripHung;
                 v_ulinker.showFrame(Show_trip_run_hang,0);
                 U_voiceManager.defalutManager.playSound(GameConstant.SOUND_Trip_Hung);
                 break;
            case BODYSTATE.FINISH:
                v_ulinker.showFrame(Show_finish,0);
                break;
        }
        _state = state;
    }

    public int getState(){
        return _state;
    }

    @Override
    public boolean hitSprite(U_surfaceSpriteDisplay sprite, boolean doubleTest) {
        // Only x is compared, between framePts[0] of hitArea and of the sprite; outside RUNFAST or
        // beyond 100 px, the base class decides.
        if(Math.abs(hitArea.framePts[0] - sprite.framePts[0]) < 100){
            if (_state == BODYSTATE.RUNFAST) {
                // while running fast, anything near the hit area counts as a hit
                return true;
            }
        }
        return super.hitSprite(sprite, doubleTest);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Order matters: the state is updated first, effect2 is drawn under the body, and effect1
        // is stepped after the body is drawn.
        bodyUpdate();
        updateEffect2(canvas);

        super.onDraw(canvas);

        updateEffect1(canvas);

    }

    @Override
    public void onUpdate(){
        // Calls update on each linker once per update tick, apart from the nextFrame stepping done
        // in onDraw.
        v_ulinker.update();
        v_ef1_linker.update();
        v_ef2_linker.update();
    }

    @Override
    protected Bitmap getBmd() {
        // The body's image is the current frame of v_ulinker, so setState and nextFrame decide
        // what is drawn.
        return v_ulinker.getCurrentFrame().pool.bitmap;
    }
}
