/*
 * Draws the four menu screens of the game (pick, help, score and update), choosing one by
 * Constant.state, and holds the bitmaps and on-screen rectangles they need. A screen change takes
 * two calls. First a goX method clears the running flash thread's flag, releases the bitmaps of
 * the screen that Constant.state still names, and decodes frame 0 of each icon for the new screen.
 * Then the matching startXMenuFlash starts a thread that, every few seconds, may animate one icon
 * frame by frame. The flash threads, the trophy rotation thread and the reset-dialog threads write
 * the frame arrays and index fields that onDraw reads on each redraw. Every layout rectangle is
 * computed once, in the constructor, from the screen size and from loaderView.infor.
 */
package com.valnemex.d9.disneygame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.IOException;

/**
 * Several screens share arrays: helpBitmaps serves pick, score and update, and squareSymbolBitmaps
 * serves help and score. Each screen loader fills only slot 0; the flash threads decode the higher
 * slots one frame at a time.
 */
public class Menu {
	/**
	 * Supplies the shared paints (picPaint, textPaint, colorFilterPaint) and the infor rectangles
	 * that place the update icons and the update dialog buttons.
	 */
	LoaderSurfaceView loaderView;
	/**
	 * The flash thread for the current screen. Every goX method and goStart clears its flag before
	 * touching the arrays, and each startXMenuFlash replaces it with a fresh thread.
	 */
	MenuFlashThread menuFlashThread;
	/**
	 * Assigned only by startScoreMenuFlash. goPick, goHelp and goUpdate dereference it when
	 * Constant.state is the score state, so the score screen must have been started before it is
	 * left.
	 */
	RotateTrophyThread rotateTrophyThread;
	//开始界面的图片
    Bitmap[] helpBitmaps;
    /**
     * Frame index into helpBitmaps that onDraw reads. A flash thread decodes a frame into its slot
     * before moving the index to it, and resets the index to 0 only after reloading slot 0.
     */
    int helpIndex;
    /**
     * Thirty slots for the 880000-numbered button frames. startBitmaps and returnBitmaps decode
     * their own copies of the same files, so each button animates and is recycled on its own.
     */
    Bitmap[] scoreBitmaps;
    int scoreIndex;
    Bitmap[] startBitmaps;
    int startIndex;
    
    /**
     * Pressed overlay drawn over the help icon on the pick, score and update screens when
     * MENU_INDEX names that button.
     */
    public Bitmap helpDownBitmap;
    /**
     * Pressed overlay shared by the score, start and return buttons. onDraw redraws the label
     * after it, because the overlay covers the text.
     */
    public Bitmap buttonDownBitmap;
    
	//帮助界面的图片
    Bitmap[] closeBitmaps;
    /**
     * Drawn into squareSymbolHelpRect on the help screen and into squareSymbolScoreRect on the
     * score screen.
     */
    Bitmap[] squareSymbolBitmaps;
    int squareSymbolIndex;
    /**
     * onDraw treats 1 as left arrow at full opacity with the right arrow dimmed, and any other
     * value as the reverse. The help flash thread animates the right arrow at 0 and the left arrow
     * otherwise.
     */
    int page=0;
    int closeIndex;
    Bitmap[] leftArrowBitmaps;
    int leftArrowIndex;
    Bitmap[] rightArrowBitmaps;
    int rightArrowIndex;
    
    //得分界面的图片
    public Bitmap homeDownBitmap;
    Bitmap[] resetBitmaps;
    int resetIndex;
    Bitmap[] homeBitmaps;
    int  homeIndex;
    /**
     * goScore decodes all 42 frames at once and RotateTrophyThread cycles through them. The other
     * arrays hold only two or three decoded frames at a time.
     */
    Bitmap[] trophyBitmaps;
    int trophyIndex;

    
	//继续界面的图片
    Bitmap[] returnBitmaps;
    int returnIndex;
    
	//重置callboard的图片
    Bitmap[] resetCallboardBitmaps;
    /**
     * Dialog frame that onDraw shows; written by ShowResetThread and DismissResetThread.
     */
    int resetCallboardIndex;
    /**
     * Decoded by goUpdate and by ShowResetThread. Recycled when leaving the update screen, by
     * goStart and by DismissResetThread, none of which checks for null first.
     */
    Bitmap okBitmap;
    Bitmap noBitmap;
    Bitmap okDownBitmap;
    Bitmap noDownBitmap;
    Bitmap resetDownBitmap;
    /**
     * Set from the first frame of the show animation until just before the dismiss animation frees
     * frame 0. While it is set, onDraw dims the score screen and draws the dialog instead of the
     * score screen's pressed overlays.
     */
    boolean ifShowingReset;
    /**
     * ShowResetThread sets it only after okBitmap and noBitmap are decoded, and DismissResetThread
     * clears it before recycling them. The warning text and the two buttons are drawn only while
     * it holds.
     */
    boolean ifShowResetOver;
    
	//更新界面的图片
    Bitmap[] updateBitmaps;
    /**
     * A single index shared by the three update icons, so every visible icon shows the same frame
     * and they flash in step.
     */
    int updateIndex;
    
    //开始界面的位置矩形
    Rect helpRect;
    /**
     * Screen-pixel rectangles built from Constant.TOTAL_WIDTH and TOTAL_HEIGHT with int
     * arithmetic, so every division truncates.
     */
    Rect scoreRect;
    Rect startRect;
    
    
    //帮助界面的位置矩形
    RectF closeRect;
    /**
     * The right edge adds a fraction of the screen height rather than the width, so the icon stays
     * roughly square whatever the aspect ratio. On 800x480 it spans 320..403 across and 386..469
     * down.
     */
    Rect squareSymbolHelpRect;
    /**
     * rightArrowRect is derived from this one, so moving it moves both arrows.
     */
    Rect leftArrowRect;
    Rect rightArrowRect;
    
    //得分界面的位置矩形
    Rect homeRect;
    Rect resetRect;
    /**
     * Its bottom is set from its width, so the trophy is drawn square.
     */
    Rect trophyRect;
    Rect squareSymbolScoreRect;
    
    //重置callboard的位置矩形
    Rect resetCallboardRect;
    /**
     * Laid out as fractions of resetCallboardRect, so it follows the dialog if the dialog moves.
     */
    Rect okScoreRect;
    Rect noScoreRect;
    
    //继续界面的位置矩形
    Rect returnRect;
    
    //更新界面的位置矩形
    Rect updateRect1;
    Rect updateRect2;
    Rect updateRect3;
    /**
     * Placed inside loaderView.infor.callboardRect, not inside any rectangle of this class.
     */
    Rect okUpdateRect;
    Rect noUpdateRect;
    
    /**
     * Builds the pick screen as the starting state. It decodes frame 0 of the pick icons and every
     * pressed overlay, lays out every rectangle, and starts the pick flash thread.
     * loaderView.infor must already hold abilityRect1 to abilityRect3 and callboardRect, which are
     * read here only once.
     */
    public Menu(LoaderSurfaceView loaderView){
    	this.loaderView = loaderView;
    	// Each array is sized to its animation's frame count. For example, help has 35 frames
    	// named 0001 to 0035, and the trophy has 42.
    	helpBitmaps = new Bitmap[35];
    	scoreBitmaps = new Bitmap[30];
    	startBitmaps = new Bitmap[30];
    	
    	closeBitmaps = new Bitmap[25];
    	squareSymbolBitmaps = new Bitmap[25];
    	leftArrowBitmaps = new Bitmap[25];
    	rightArrowBitmaps = new Bitmap[25];
    	
    	resetBitmaps = new Bitmap[25];
        homeBitmaps = new Bitmap[35];
        trophyBitmaps = new Bitmap[42];
        
    	returnBitmaps = new Bitmap[30];
    	
        resetCallboardBitmaps = new Bitmap[6];
    	
    	updateBitmaps = new Bitmap[23];
    	
	    // Any exception ends this block silently. A missing asset leaves that field and every
	    // field decoded after it in the block null.
	    try{
	    	//开始界面的图片
	        helpBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/help/0001.png"));
	        // Score and start decode the same file into separate bitmaps, because each array's
	        // slot 0 is recycled independently.
	        scoreBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/button/880000.png"));
	        startBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/button/880000.png"));
	    	// The pressed overlays are decoded only here and are not recycled anywhere in this
	    	// class, so they live as long as the Menu.
	    	helpDownBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/down/help.png"));
	    	homeDownBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/down/home.png"));
	    	buttonDownBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/down/button.png"));
	    	noDownBitmap  = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/down/no.png"));
	    	okDownBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/down/ok.png"));
	    	resetDownBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/down/reset.png"));
	    }catch (Exception e) {}
	    
        //帮助按钮
        helpRect = new Rect(Constant.TOTAL_WIDTH*7/8-Constant.TOTAL_WIDTH/20,
        		0,
        		Constant.TOTAL_WIDTH-Constant.TOTAL_WIDTH/20,
        		Constant.TOTAL_HEIGHT/6
        		);
    	//得分按钮
        scoreRect = new Rect(Constant.TOTAL_WIDTH/20,
        		Constant.TOTAL_HEIGHT*4/5,
        		Constant.TOTAL_WIDTH/20+Constant.TOTAL_WIDTH/6,
        		Constant.TOTAL_HEIGHT*4/5+Constant.TOTAL_HEIGHT/6
        		);
        //开始按钮
        startRect = new Rect(Constant.TOTAL_WIDTH-Constant.TOTAL_WIDTH/20-Constant.TOTAL_WIDTH/6,
        		Constant.TOTAL_HEIGHT*4/5,
        		Constant.TOTAL_WIDTH-Constant.TOTAL_WIDTH/20,
        		Constant.TOTAL_HEIGHT*4/5+Constant.TOTAL_HEIGHT/6
        		);
        
        //帮助按钮里的close按钮
        closeRect = new RectF(0.73434126f*Constant.TOTAL_WIDTH,
        		0.06633499f*Constant.TOTAL_HEIGHT,
        		0.9395248f*Constant.TOTAL_WIDTH,
        		0.14096186f*Constant.TOTAL_HEIGHT
        		);
    	//帮助按钮里的diamond图标
        squareSymbolHelpRect = new Rect(Constant.TOTAL_WIDTH*2/5,
        		(int)(0.80431175f*Constant.TOTAL_HEIGHT),
        		Constant.TOTAL_WIDTH*2/5+(int)(0.17412935f*Constant.TOTAL_HEIGHT),
        		(int)(0.9784411f*Constant.TOTAL_HEIGHT)
        		);
    	//帮助按钮里的leftArrow按钮
    	//帮助按钮里的rightArrow按钮
        leftArrowRect = new Rect((int)(0.8099352f*Constant.TOTAL_WIDTH),
        		(int)(0.8291874f*Constant.TOTAL_HEIGHT),
        		(int)(0.8833693f*Constant.TOTAL_WIDTH),
        		(int)(0.93698174f*Constant.TOTAL_HEIGHT)
        		);
        // A copy of leftArrowRect shifted right by its own width, so the two arrows sit edge to
        // edge at the same size.
        rightArrowRect = new Rect();
        rightArrowRect.left=leftArrowRect.right;
        rightArrowRect.top=leftArrowRect.top;
        rightArrowRect.bottom=leftArrowRect.bottom;
        rightArrowRect.right = leftArrowRect.right+leftArrowRect.width();
        
        //得分按钮里的home按钮
        homeRect = new Rect();
    	// On an 800x480 screen, helpRect is (660,0,760,80), so homeRect spans 60..140 vertically
    	// over the same columns. It starts a quarter of helpRect's height above helpRect's bottom
    	// edge.
    	homeRect.top= helpRect.bottom-helpRect.height()/4;
    	homeRect.bottom= homeRect.top+helpRect.height();
    	homeRect.left=helpRect.left;
    	homeRect.right=helpRect.right;
        
    	//得分按钮里的reset按钮
    	resetRect = new Rect();
    	// Each coordinate is offset from the point (TOTAL_WIDTH/15, TOTAL_HEIGHT/4). On 800x480
    	// that point is (53,120), and the sum gives left 345, right 460, top 216, bottom 256.
    	resetRect.left=(int)(Constant.TOTAL_WIDTH/15+0.36511457f*Constant.TOTAL_WIDTH);
    	resetRect.right=(int)(resetRect.left+0.14412418f*Constant.TOTAL_WIDTH);
    	resetRect.top=(int)(Constant.TOTAL_HEIGHT/4+0.20138888f*Constant.TOTAL_HEIGHT);
    	resetRect.bottom=(int)(resetRect.top+0.08333333f*Constant.TOTAL_HEIGHT);
    		
    	//得分按钮里的trophy图标
    	trophyRect = new Rect();
    	// On 800x480 this gives left 544 and right 640, so the width is 96. With top 236, the
    	// bottom is 332.
    	trophyRect.left=(int)(Constant.TOTAL_WIDTH/15+0.6149298f*Constant.TOTAL_WIDTH);
    	trophyRect.right=(int)(trophyRect.left+0.12010348f*Constant.TOTAL_WIDTH);
    	trophyRect.top=(int)(Constant.TOTAL_HEIGHT/4+0.24305554f*Constant.TOTAL_HEIGHT);
    	trophyRect.bottom=trophyRect.top+trophyRect.width();
    	
    	//得分按钮里的diamond图标
    	squareSymbolScoreRect = new Rect();
    	squareSymbolScoreRect.left=(int)(Constant.TOTAL_WIDTH/15+0.19216555f*Constant.TOTAL_WIDTH);
    	// The width comes from the screen height, and the bottom copies the width. On 800x480 the
    	// rect is about (206,346,279,419).
    	squareSymbolScoreRect.right=(int)(squareSymbolScoreRect.left+0.15277778f*Constant.TOTAL_HEIGHT);
    	squareSymbolScoreRect.top=(int)(Constant.TOTAL_HEIGHT/4+0.47222224f*Constant.TOTAL_HEIGHT);
    	squareSymbolScoreRect.bottom=squareSymbolScoreRect.top+squareSymbolScoreRect.width();
    	
    	//重置callboard的位置矩形
    	resetCallboardRect = new Rect(
    			Constant.TOTAL_WIDTH/5,
    			Constant.TOTAL_HEIGHT/5,
    			Constant.TOTAL_WIDTH*4/5,
    			Constant.TOTAL_HEIGHT*4/5
    			);
    	//重置callboard中的OK按钮
    	okScoreRect = new Rect();
    	// With resetCallboardRect (160,96,640,384) on 800x480, okScoreRect becomes
    	// (292,285,399,341).
    	okScoreRect.left=(int)(resetCallboardRect.left+0.2769231f*resetCallboardRect.width());
    	okScoreRect.right=(int)(okScoreRect.left+0.22307692f*resetCallboardRect.width());
    	okScoreRect.top=(int)(resetCallboardRect.top+0.6585366f*resetCallboardRect.height());
    	okScoreRect.bottom=(int)(okScoreRect.top+0.19512194f*resetCallboardRect.height());
    	//重置callboard中的NO按钮
    	noScoreRect = new Rect();
    	// Shares OK's vertical span and starts at OK's right edge with the same width fraction, so
    	// on 800x480 it spans 399..506.
    	noScoreRect.top=okScoreRect.top;
    	noScoreRect.bottom=okScoreRect.bottom;
    	noScoreRect.left=okScoreRect.right;
    	noScoreRect.right=(int) (noScoreRect.left+0.22307692f*resetCallboardRect.width());
    	
        //继续界面里的返回按钮
    	returnRect =new Rect();
    	// One start-button width left of startRect. On 800x480 startRect is (627,384,760,464), so
    	// returnRect is (494,384,627,464).
    	returnRect.left=startRect.left-startRect.width();
    	returnRect.right= returnRect.left+startRect.width();
    	returnRect.top=startRect.top;
    	returnRect.bottom=startRect.bottom;
    	
    	//升级界面的图标
    	updateRect1 = new Rect(-1,-1,-1,-1);
    	if(Constant.ABILITY_ONE_LEVEL==1){
    		// The icon starts at abilityRect1's right edge and is a quarter of callboardRect's
    		// width wide. Vertically it extends a quarter of its ability rect's height above and
    		// below that rect.
    		updateRect1.left=loaderView.infor.abilityRect1.right;
    		updateRect1.right=updateRect1.left+loaderView.infor.callboardRect.width()/4;
    		updateRect1.top=loaderView.infor.abilityRect1.top-loaderView.infor.abilityRect1.height()/4;
    		updateRect1.bottom=loaderView.infor.abilityRect1.bottom+loaderView.infor.abilityRect1.height()/4;
    	}
    	updateRect2 = new Rect(-1,-1,-1,-1);
    	if(Constant.ABILITY_TWO_LEVEL==1){
    		// All three update rects take their left edge from abilityRect1, so the icons form one
    		// column. Only their vertical spans follow abilityRect2 and abilityRect3.
    		updateRect2.left=loaderView.infor.abilityRect1.right;
    		updateRect2.right=updateRect2.left+loaderView.infor.callboardRect.width()/4;
    		updateRect2.top=loaderView.infor.abilityRect2.top-loaderView.infor.abilityRect2.height()/4;
    		updateRect2.bottom=loaderView.infor.abilityRect2.bottom+loaderView.infor.abilityRect2.height()/4;
    	}
    	updateRect3 = new Rect(-1,-1,-1,-1);
    	if(Constant.ABILITY_THREE_LEVEL==1){
    		updateRect3.left=loaderView.infor.abilityRect1.right;
    		updateRect3.right=updateRect3.left+loaderView.infor.callboardRect.width()/4;
    		updateRect3.top=loaderView.infor.abilityRect3.top-loaderView.infor.abilityRect3.height()/4;
    		updateRect3.bottom=loaderView.infor.abilityRect3.bottom+loaderView.infor.abilityRect3.height()/4;
    	}
    	
    	//升级的确认按钮位置
    	okUpdateRect =new Rect();
    	// Fractions of callboardRect. If callboardRect is (100,50,577,408), width 477 and height
    	// 358, this yields (300,300,405,355).
    	okUpdateRect.left = (int) (loaderView.infor.callboardRect.left + loaderView.infor.callboardRect.width() * 200f / 477f);
    	okUpdateRect.right = (int) (loaderView.infor.callboardRect.left + loaderView.infor.callboardRect.width() * 305f / 477f);
    	okUpdateRect.top = (int) (loaderView.infor.callboardRect.top + loaderView.infor.callboardRect.height() * 250f / 358f);
    	okUpdateRect.bottom = (int) (loaderView.infor.callboardRect.top + loaderView.infor.callboardRect.height() * 305f / 358f);
    	//no按钮
    	noUpdateRect =new Rect();
    	// Directly right of OK with OK's width and height. In the example above, that is 405..510
    	// across.
    	noUpdateRect.left=okUpdateRect.right;
    	noUpdateRect.right=noUpdateRect.left+okUpdateRect.width();
    	noUpdateRect.top=okUpdateRect.top;
    	noUpdateRect.bottom=okUpdateRect.bottom;
    	
        // The constructor leaves the pick screen live, so the first transition must be one of the
        // goX methods handling that state.
        menuFlashThread = new PickMenuFlashThread();
        menuFlashThread.start();
    }
    //切换到开始界面：释放当前界面的图片并加载开始界面的图片
    public void goPick(){
    	// Only slot 0 is released below. Higher slots belong to the old thread, which recycles its
    	// own live frames when it sees the flag cleared.
    	menuFlashThread.flag=false;
    	// goPick has no pick branch, so from the pick state nothing is released and slot 0 of each
    	// pick array is simply decoded again.
    	if(Constant.state==Constant.STATE_SCORE){
    		rotateTrophyThread.flag=false;
    		//得分界面的图片
        	for(int i=0;i<42;i++){
        		// No null check: every one of the 42 trophy slots must be filled, as goScore
        		// leaves them.
        		trophyBitmaps[i].recycle();
        		trophyBitmaps[i]=null;
        	}
    	    if(helpBitmaps[0]!=null){
    	    	helpBitmaps[0].recycle();
    	    	helpBitmaps[0] = null;
    	    }
    	    if(resetBitmaps[0]!=null){
    	    	resetBitmaps[0].recycle();
    	    	resetBitmaps[0] = null;
    	    }
    	    if(homeBitmaps[0]!=null){
    	    	homeBitmaps[0].recycle();
    	    	homeBitmaps[0] = null;
    	    }
    	    if(squareSymbolBitmaps[0]!=null){
    	    	squareSymbolBitmaps[0].recycle();
    	    	squareSymbolBitmaps[0] = null;
    	    }
    	}else if(Constant.state==Constant.STATE_HELP){
    		//帮助界面的图片
    		if(closeBitmaps[0]!=null){
    			closeBitmaps[0].recycle();
    			closeBitmaps[0] = null;
    	    	}
    	    	if(squareSymbolBitmaps[0]!=null){
    	    		squareSymbolBitmaps[0].recycle();
    	    		squareSymbolBitmaps[0] = null;
    	    	}
    	    	if(leftArrowBitmaps[0]!=null){
    	    		leftArrowBitmaps[0].recycle();
    	    		leftArrowBitmaps[0] = null;
    	    	}
    	    	if(rightArrowBitmaps[0]!=null){
    	    		rightArrowBitmaps[0].recycle();
    	    		rightArrowBitmaps[0] = null;
    	    	}
    	}else if(Constant.state==Constant.STATE_UPDATE){
    		//继续界面的图片
    		if(helpBitmaps[0]!=null){
	        	// Leaving update releases its five slot-0 bitmaps and both dialog buttons.
	        	helpBitmaps[0].recycle();
	        	helpBitmaps[0]=null;
	        }
	        if(scoreBitmaps[0]!=null){
	        	scoreBitmaps[0].recycle();
	        	scoreBitmaps[0]=null;
	        }
	        if(returnBitmaps[0]!=null){
	        	returnBitmaps[0].recycle();
	        	returnBitmaps[0]=null;
	        }
	        if(startBitmaps[0]!=null){
	        	startBitmaps[0].recycle();
	        	startBitmaps[0]=null;
	        }
	        if(updateBitmaps[0]!=null){
	        	updateBitmaps[0].recycle();
	        	updateBitmaps[0]=null;
	        }
	        // Unlike the array slots, okBitmap and noBitmap are recycled without a null check, so
	        // goUpdate must have decoded them.
	        okBitmap.recycle();
	        okBitmap=null;
	        noBitmap.recycle();
	        noBitmap=null;
    	}
    	// Catches any Exception here, while the other screen loaders catch only IOException.
    	try{
    		    //开始界面的图片
               helpBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/help/0001.png"));
               scoreBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/button/880000.png"));
   		       startBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/button/880000.png"));
    	}catch (Exception e) {}
        // Indices go back to 0 so onDraw reads the freshly decoded slot 0 rather than a slot the
        // old thread may have left null.
        helpIndex=0;
        scoreIndex=0;
        startIndex=0;
    }
    
    //开启开始界面的所有图标闪动线程
    public void startPickMenuFlash(){
        // Called after goPick. The new thread's flag starts true, so a stale false flag from the
        // previous thread has no effect on it.
        menuFlashThread = new PickMenuFlashThread();
        menuFlashThread.start();
    }
    //切换到帮助界面：释放当前界面的图片并加载帮助界面的图片
    public void goHelp(){
    	// Clearing the flag first lets the old thread stop and free its frames while the slot-0
    	// bitmaps below are released.
    	menuFlashThread.flag=false;
    	// From pick, only the three pick buttons' slot 0 need releasing, since the pick screen
    	// loads nothing else.
    	if(Constant.state==Constant.STATE_PICK){
    		//开始界面的图片
    	    if(helpBitmaps[0]!=null){
    	    	helpBitmaps[0].recycle();
    	    	helpBitmaps[0] = null;
    	    }
    	    if(scoreBitmaps[0]!=null){
    	    	scoreBitmaps[0].recycle();
    	    	scoreBitmaps[0] = null;
    	    }
    	    if(startBitmaps[0]!=null){
    	    	startBitmaps[0].recycle();
    	    	startBitmaps[0] = null;
    	    }
    	}else if(Constant.state==Constant.STATE_SCORE){
    		//得分界面的图片
    		rotateTrophyThread.flag=false;
        	for(int i=0;i<42;i++){
        		// Same precondition as in goPick: all 42 trophy frames must still be loaded.
        		trophyBitmaps[i].recycle();
        		trophyBitmaps[i]=null;
        	}
    	    if(helpBitmaps[0]!=null){
    	    	helpBitmaps[0].recycle();
    	    	helpBitmaps[0] = null;
    	    }
    	    if(resetBitmaps[0]!=null){
    	    	resetBitmaps[0].recycle();
    	    	resetBitmaps[0] = null;
    	    }
    	    if(homeBitmaps[0]!=null){
    	    	homeBitmaps[0].recycle();
    	    	homeBitmaps[0] = null;
    	    }
    	    if(squareSymbolBitmaps[0]!=null){
    	    	squareSymbolBitmaps[0].recycle();
    	    	squareSymbolBitmaps[0] = null;
    	    }
    	}else if(Constant.state==Constant.STATE_UPDATE){
    		//继续界面的图片
    		if(helpBitmaps[0]!=null){
	        	helpBitmaps[0].recycle();
	        	helpBitmaps[0]=null;
	        }
	        if(scoreBitmaps[0]!=null){
	        	scoreBitmaps[0].recycle();
	        	scoreBitmaps[0]=null;
	        }
	        if(returnBitmaps[0]!=null){
	        	returnBitmaps[0].recycle();
	        	returnBitmaps[0]=null;
	        }
	        if(startBitmaps[0]!=null){
	        	startBitmaps[0].recycle();
	        	startBitmaps[0]=null;
	        }
	        if(updateBitmaps[0]!=null){
	        	updateBitmaps[0].recycle();
	        	updateBitmaps[0]=null;
	        }
	        okBitmap.recycle();
	        okBitmap=null;
	        noBitmap.recycle();
	        noBitmap=null;
    	}
    	//帮助界面的图片
    	try{
    		// Each help icon's slot 0 matches the first file of the sequence its flash thread
    		// later plays; for example, the close frames continue from 010002.
    		closeBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/close/010001.png"));
    		squareSymbolBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/donald_symbol/tanglaoya0001.png"));
    		leftArrowBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/left_arrow/10008.png"));
    		rightArrowBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/right_arrow/10009.png"));
    	}catch(IOException e){
    		e.printStackTrace();
    	}
        // All four help indices are reset so that onDraw draws the slot-0 frames just loaded.
        closeIndex=0;
    	squareSymbolIndex=0;
        leftArrowIndex=0;
        rightArrowIndex=0;
    }
    
    //开启帮助界面的所有图标闪动线程
    public void startHelpMenuFlash(){
        // The help thread reads page each time it picks an arrow, so changing page while on the
        // help screen switches which arrow animates next.
        menuFlashThread = new HelpMenuFlashThread();
        menuFlashThread.start();
    }
    //切换到得分界面：释放当前界面的图片并加载得分界面的图片
    public void goScore(){
    	// The score screen loads help, home, reset, the symbol and all trophy frames, so every
    	// other screen's bitmaps are released first.
    	menuFlashThread.flag=false;
    	if(Constant.state==Constant.STATE_PICK){
    		//开始界面的图片
    	    if(helpBitmaps[0]!=null){
    	    	helpBitmaps[0].recycle();
    	    	helpBitmaps[0] = null;
    	    }
    	    if(scoreBitmaps[0]!=null){
    	    	scoreBitmaps[0].recycle();
    	    	scoreBitmaps[0] = null;
    	    }
    	    if(startBitmaps[0]!=null){
    	    	startBitmaps[0].recycle();
    	    	startBitmaps[0] = null;
    	    }
    	}else if(Constant.state==Constant.STATE_HELP){
    		//帮助界面的图片
    		if(closeBitmaps[0]!=null){
    			closeBitmaps[0].recycle();
    			closeBitmaps[0] = null;
    	    	}
    	    	if(squareSymbolBitmaps[0]!=null){
    	    		squareSymbolBitmaps[0].recycle();
    	    		squareSymbolBitmaps[0] = null;
    	    	}
    	    	if(leftArrowBitmaps[0]!=null){
    	    		leftArrowBitmaps[0].recycle();
    	    		leftArrowBitmaps[0] = null;
    	    	}
    	    	if(rightArrowBitmaps[0]!=null){
    	    		rightArrowBitmaps[0].recycle();
    	    		rightArrowBitmaps[0] = null;
    	    	}
    	}else if(Constant.state==Constant.STATE_UPDATE){
    		//继续界面的图片
    		if(helpBitmaps[0]!=null){
	        	helpBitmaps[0].recycle();
	        	helpBitmaps[0]=null;
	        }
	        if(scoreBitmaps[0]!=null){
	        	scoreBitmaps[0].recycle();
	        	scoreBitmaps[0]=null;
	        }
	        if(returnBitmaps[0]!=null){
	        	returnBitmaps[0].recycle();
	        	returnBitmaps[0]=null;
	        }
	        if(startBitmaps[0]!=null){
	        	startBitmaps[0].recycle();
	        	startBitmaps[0]=null;
	        }
	        if(updateBitmaps[0]!=null){
	        	updateBitmaps[0].recycle();
	        	updateBitmaps[0]=null;
	        }
	        okBitmap.recycle();
	        okBitmap=null;
	        noBitmap.recycle();
	        noBitmap=null;
    	}
    //得分界面的图片
        try{
        	helpBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/help/0001.png"));
        	homeBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/home/btn_home0001.png"));
            resetBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/red_button/20001.png"));
            squareSymbolBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/donald_symbol/tanglaoya0001.png"));
            // Chooses the trophy frame set once, when the screen is entered. For example,
            // TOTAL_SCORE 1200 against TARGET_SCORE 1000 loads the trophy_color frames; 900 loads
            // the plain ones.
            if(Constant.TOTAL_SCORE>=Constant.TARGET_SCORE){
            	for(int i=0;i<42;i++){
            		// File names run from 10001 to 10042, one for each of the 42 slots.
            		trophyBitmaps[i] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/trophy_color/"+(i+10001)+".png"));
            	}
            }else{
            	for(int i=0;i<42;i++){
            		trophyBitmaps[i] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/trophy/"+(i+10001)+".png"));
            	}
            }
        }catch(IOException e){
        	e.printStackTrace();
        }
        // trophyIndex is not reset, so the rotation resumes from whatever frame it last reached.
        helpIndex=0;
        homeIndex=0;
        resetIndex=0;
        squareSymbolIndex=0;
    }
    
    //开启得分界面的所有图标闪动线程和奖杯旋转线程
    public void startScoreMenuFlash(){
        // Starts two threads. Both must be stopped when leaving, which the goX methods do through
        // menuFlashThread.flag and rotateTrophyThread.flag.
        menuFlashThread = new ScoreMenuFlashThread();
        menuFlashThread.start();
        
        rotateTrophyThread = new RotateTrophyThread();
        rotateTrophyThread.start();
    }
    //切换到继续界面：释放当前界面的图片并加载继续界面的图片
    public void goUpdate(){
    	// The update screen reuses pick's help, score and start arrays and adds return, update and
    	// the dialog buttons.
    	menuFlashThread.flag=false;
    	if(Constant.state==Constant.STATE_PICK){
    		//开始界面的图片
    	    if(scoreBitmaps[0]!=null){
    	    	scoreBitmaps[0].recycle();
    	    	scoreBitmaps[0] = null;
    	    }
    	    if(helpBitmaps[0]!=null){
    	    	helpBitmaps[0].recycle();
    	    	helpBitmaps[0] = null;
    	    }
    	    if(startBitmaps[0]!=null){
    	    	startBitmaps[0].recycle();
    	    	startBitmaps[0] = null;
    	    }
    	}else if(Constant.state==Constant.STATE_HELP){
    		//帮助界面的图片
    		if(closeBitmaps[0]!=null){
    			closeBitmaps[0].recycle();
    			closeBitmaps[0] = null;
    	    	}
    	    	if(squareSymbolBitmaps[0]!=null){
    	    		squareSymbolBitmaps[0].recycle();
    	    		squareSymbolBitmaps[0] = null;
    	    	}
    	    	if(leftArrowBitmaps[0]!=null){
    	    		leftArrowBitmaps[0].recycle();
    	    		leftArrowBitmaps[0] = null;
    	    	}
    	    	if(rightArrowBitmaps[0]!=null){
    	    		rightArrowBitmaps[0].recycle();
    	    		rightArrowBitmaps[0] = null;
    	    	}
    	}else if(Constant.state==Constant.STATE_SCORE){
    		//得分界面的图片
    		rotateTrophyThread.flag=false;
        	for(int i=0;i<42;i++){
        		trophyBitmaps[i].recycle();
        		trophyBitmaps[i]=null;
        	}
    	    if(helpBitmaps[0]!=null){
    	    	helpBitmaps[0].recycle();
    	    	helpBitmaps[0] = null;
    	    }
    	    if(resetBitmaps[0]!=null){
    	    	resetBitmaps[0].recycle();
    	    	resetBitmaps[0] = null;
    	    }
    	    if(homeBitmaps[0]!=null){
    	    	homeBitmaps[0].recycle();
    	    	homeBitmaps[0] = null;
    	    }
    	    if(squareSymbolBitmaps[0]!=null){
    	    	squareSymbolBitmaps[0].recycle();
    	    	squareSymbolBitmaps[0] = null;
    	    }
    	}
    	//继续界面的图片
    	try{
    		helpBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/help/0001.png"));
            returnBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/button/880000.png"));
    		startBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/button/880000.png"));
    		// Slot 0 of the update icon, the first of the 0070003-series frames the update flash
    		// thread plays.
    		updateBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/update/0070003.png"));
    		// Decoded here because the ability dialog draws OK and NO on this screen.
    		okBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/reset/ok.png"));
        	noBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/reset/no.png"));
            scoreBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/button/880000.png"));
    	}catch(IOException e){
    		e.printStackTrace();
    	}
    	// Five indices are reset, one for each array this screen animates.
    	helpIndex=0;
    	scoreIndex=0;
        returnIndex=0;
        startIndex=0;
        updateIndex=0;
    }
    
    //开启继续界面的所有图标闪动线程
    public void startUpdateMenuFlash(){
        // Runs until a goX method or goStart clears its flag.
        menuFlashThread = new UpdateMenuFlashThread();
        menuFlashThread.start();
    }
   
    /**
     * Leaves the update screen without loading anything: it stops the flash thread and frees the
     * update screen's bitmaps. It does not check Constant.state, so it assumes the update screen's
     * bitmaps, including okBitmap and noBitmap, are loaded.
     */
    public void goStart(){
    	// Clears the flag first, so the thread frees its own higher-slot frames while slot 0 is
    	// freed below.
    	menuFlashThread.flag=false;
    	if(helpBitmaps[0]!=null){
        	helpBitmaps[0].recycle();
        	helpBitmaps[0]=null;
        }
        if(scoreBitmaps[0]!=null){
        	scoreBitmaps[0].recycle();
        	scoreBitmaps[0]=null;
        }
        if(returnBitmaps[0]!=null){
        	returnBitmaps[0].recycle();
        	returnBitmaps[0]=null;
        }
        if(startBitmaps[0]!=null){
        	startBitmaps[0].recycle();
        	startBitmaps[0]=null;
        }
        if(updateBitmaps[0]!=null){
        	updateBitmaps[0].recycle();
        	updateBitmaps[0]=null;
        }
        // Like the state branches in the goX methods, this recycles the dialog buttons without a
        // null check.
        okBitmap.recycle();
        okBitmap=null;
        noBitmap.recycle();
        noBitmap=null;
    }
    
    /**
     * Draws only the screen named by Constant.state. The pressed overlays come last, so they cover
     * the normal icons. Any missing bitmap throws out of this method.
     */
    public void onDraw(Canvas canvas) throws Exception{
    	// Reads shared arrays at the current index fields, which other threads advance between
    	// redraws.
    	if(Constant.state==Constant.STATE_PICK){
    		//画开始界面的帮助图标
	        canvas.drawBitmap(helpBitmaps[helpIndex], null, helpRect, loaderView.picPaint);
	        //画开始界面的得分图标
	        canvas.drawBitmap(scoreBitmaps[scoreIndex], null, scoreRect, loaderView.picPaint);
	        // Places the two-character label about one text size left of the button's centre and a
	        // third of a text size below it. For scoreRect (40,384,173,464) with text size 30,
	        // that gives x 76 and y 434.
	        canvas.drawText("得分", (scoreRect.left+scoreRect.right)/2-loaderView.textPaint.getTextSize(),
	        		(scoreRect.top+scoreRect.bottom)/2+loaderView.textPaint.getTextSize()/3,loaderView.textPaint);
	        //画开始界面的开始按钮
	        canvas.drawBitmap(startBitmaps[startIndex], null, startRect, loaderView.picPaint);
	        canvas.drawText("开始", (startRect.left+startRect.right)/2-loaderView.textPaint.getTextSize(),
	        		(startRect.top+startRect.bottom)/2+loaderView.textPaint.getTextSize()/3,loaderView.textPaint);
	        
	        //点击了帮助、得分或开始按钮
	        switch(Constant.MENU_INDEX){
	        // Only one case can match, since MENU_INDEX holds a single value at a time.
	        case Constant.PICK_MENU_HELP:
	        	canvas.drawBitmap(helpDownBitmap, null,helpRect,loaderView.picPaint);
	        	break;
	        case Constant.PICK_MENU_SCORE:
	        	// The overlay hides the label, so the label is drawn again on top.
	        	canvas.drawBitmap(buttonDownBitmap, null,scoreRect,loaderView.picPaint);
		        canvas.drawText("得分", (scoreRect.left+scoreRect.right)/2-loaderView.textPaint.getTextSize(),
		        		(scoreRect.top+scoreRect.bottom)/2+loaderView.textPaint.getTextSize()/3,loaderView.textPaint);
	        	break;
	        case Constant.PICK_MENU_START:
	        	canvas.drawBitmap(buttonDownBitmap, null,startRect,loaderView.picPaint);
		        canvas.drawText("开始", (startRect.left+startRect.right)/2-loaderView.textPaint.getTextSize(),
		        		(startRect.top+startRect.bottom)/2+loaderView.textPaint.getTextSize()/3,loaderView.textPaint);
	        	break;
	        }
    	}else if(Constant.state==Constant.STATE_HELP){
    		// The close button is drawn here and again after the arrows with colorFilterPaint, so
    		// the final image combines both layers.
    		canvas.drawBitmap(closeBitmaps[closeIndex], null,closeRect,loaderView.picPaint);
        	canvas.drawBitmap(squareSymbolBitmaps[squareSymbolIndex],null,squareSymbolHelpRect,loaderView.picPaint);
        	// Whichever arrow cannot be used on the current page is drawn at half alpha.
        	if(page==1){
        		canvas.drawBitmap(leftArrowBitmaps[leftArrowIndex],null,leftArrowRect,loaderView.picPaint);
        		// picPaint is shared by every bitmap draw, so its alpha is set back to 255
        		// straight after the dimmed arrow.
        		loaderView.picPaint.setAlpha(128);
        		canvas.drawBitmap(rightArrowBitmaps[rightArrowIndex],null,rightArrowRect,loaderView.picPaint);
        		loaderView.picPaint.setAlpha(255);
        	}else{
        		canvas.drawBitmap(rightArrowBitmaps[rightArrowIndex],null,rightArrowRect,loaderView.picPaint);
        		loaderView.picPaint.setAlpha(128);
        		canvas.drawBitmap(leftArrowBitmaps[leftArrowIndex],null,leftArrowRect,loaderView.picPaint);
        		loaderView.picPaint.setAlpha(255);
        	}
        	//用滤色画笔再画一次关闭按钮
        	canvas.drawBitmap(closeBitmaps[closeIndex], null,closeRect,loaderView.colorFilterPaint);
    	}else if(Constant.state==Constant.STATE_SCORE){
    		//画得分按钮上的帮助按钮
    		canvas.drawBitmap(helpBitmaps[helpIndex], null,helpRect,loaderView.picPaint);
    		//画得分按钮上的返回按钮
    		canvas.drawBitmap(homeBitmaps[homeIndex], null,homeRect,loaderView.picPaint);
    		//画得分按钮上的重置按钮
    		canvas.drawBitmap(resetBitmaps[resetIndex], null,resetRect,loaderView.picPaint);
    		// Label placed a quarter of the width in and two thirds of the height down. For
    		// resetRect (345,216,460,256) that is x 373, y 242.
    		canvas.drawText("重置", resetRect.left+resetRect.width()/4, resetRect.top+resetRect.height()*2/3, loaderView.textPaint);
    		//画得分按钮上的菱形
    		canvas.drawBitmap(squareSymbolBitmaps[squareSymbolIndex], null,squareSymbolScoreRect,loaderView.picPaint);
    		//画得分按钮上的奖杯
    		canvas.drawBitmap(trophyBitmaps[trophyIndex], null,trophyRect,loaderView.picPaint);
    		
    		//点击了重置按钮后:
    		if(ifShowingReset){
        		// Draws translucent black over the whole score screen before the dialog, so the
        		// screen behind shows through dimmed.
        		canvas.drawColor(0xAA000000);
        		//画callboard
                canvas.drawBitmap(resetCallboardBitmaps[resetCallboardIndex],null,resetCallboardRect,loaderView.picPaint);
                // False while the show animation runs, so only the growing dialog frame appears
                // until ShowResetThread finishes.
                if(ifShowResetOver){
                	//画“警告！”
                	loaderView.textPaint.setTextSize(Constant.TEXT_PAINT_SIZE*3/2);
                	loaderView.textPaint.setColor(0xFFFF2222);
                    canvas.drawText("警告!!!", Constant.TOTAL_WIDTH/2-Constant.TEXT_PAINT_SIZE*15/8, 
                		resetCallboardRect.top+resetCallboardRect.height()/5+Constant.TEXT_PAINT_SIZE/2, loaderView.textPaint);
                	//画“您的所有储存的进展将被删除！”、“您是否确定？”
                	loaderView.textPaint.setTextSize(Constant.TEXT_PAINT_SIZE);
                	loaderView.textPaint.setColor(0xFFFFFFFF);
                    // The x offsets are multiples of the text size, chosen per string to roughly
                    // centre each line on the screen.
                    canvas.drawText("您的所有储存的进展将被删除！", Constant.TOTAL_WIDTH/2-Constant.TEXT_PAINT_SIZE*7, 
                    		resetCallboardRect.centerY()-Constant.TEXT_PAINT_SIZE/2, loaderView.textPaint);
                    canvas.drawText("您是否确定？", Constant.TOTAL_WIDTH/2-Constant.TEXT_PAINT_SIZE*3, 
                    		resetCallboardRect.centerY()+Constant.TEXT_PAINT_SIZE, loaderView.textPaint);
                	//画ok按钮
                	canvas.drawBitmap(okBitmap, null,okScoreRect,loaderView.picPaint);
                	//画no按钮
                	canvas.drawBitmap(noBitmap, null,noScoreRect,loaderView.picPaint);
                    //点击了callboard中的ok或者no按钮
                    switch(Constant.MENU_INDEX){
                    // While the dialog is up, only the dialog's pressed overlays are drawn; the
                    // score buttons' overlays are skipped.
                    case Constant.RESET_MENU_YES:
            	    	canvas.drawBitmap(okDownBitmap, null,okScoreRect,loaderView.picPaint);
            	    	break;
                    case Constant.RESET_MENU_NO:
            	    	canvas.drawBitmap(noDownBitmap, null,noScoreRect,loaderView.picPaint);
            	    	break;
                    }
                }
    		}else{
                //点击了得分界面中的帮助、返回或重置按钮
                switch(Constant.MENU_INDEX){
                // Reached only when no dialog is showing, so the score buttons show pressed
                // overlays only then.
                case Constant.SCORE_MENU_HELP:
        	    	canvas.drawBitmap(helpDownBitmap, null,helpRect,loaderView.picPaint);
        	    	break;
                case Constant.SCORE_MENU_HOME:
        	    	canvas.drawBitmap(homeDownBitmap, null,homeRect,loaderView.picPaint);
        	    	break;
                case Constant.SCORE_MENU_RESET:
        	    	canvas.drawBitmap(resetDownBitmap, null,resetRect,loaderView.picPaint);
        	    	canvas.drawText("重置", resetRect.left+resetRect.width()/4, resetRect.top+resetRect.height()*2/3, loaderView.textPaint);
        	    	break;
                }
    		}
    	}else if(Constant.state==Constant.STATE_UPDATE){
    		//画帮助按钮
    		canvas.drawBitmap(helpBitmaps[helpIndex], null, helpRect, loaderView.picPaint);
	        //画得分图标
	        canvas.drawBitmap(scoreBitmaps[scoreIndex], null, scoreRect, loaderView.picPaint);
	        canvas.drawText("得分", (scoreRect.left+scoreRect.right)/2-loaderView.textPaint.getTextSize(),
	        		(scoreRect.top+scoreRect.bottom)/2+loaderView.textPaint.getTextSize()/3,loaderView.textPaint);
	        //画返回按钮
	        canvas.drawBitmap(returnBitmaps[returnIndex], null, returnRect, loaderView.picPaint);
	        canvas.drawText("返回", (returnRect.left+returnRect.right)/2-loaderView.textPaint.getTextSize(),
	        		(returnRect.top+returnRect.bottom)/2+loaderView.textPaint.getTextSize()/3,loaderView.textPaint);
	        //画开始按钮
	        canvas.drawBitmap(startBitmaps[startIndex], null, startRect, loaderView.picPaint);
	        canvas.drawText("开始", (startRect.left+startRect.right)/2-loaderView.textPaint.getTextSize(),
	        		(startRect.top+startRect.bottom)/2+loaderView.textPaint.getTextSize()/3,loaderView.textPaint);
    		//碰到升级闪动的图标
    		if(Constant.UPDATE_ABILITY_INDEX==0){
	    		// UPDATE_ABILITY_INDEX 0 means no ability dialog is open, so the upgrade icons for
	    		// abilities at level 1 flash, all on the same frame.
	    		if(Constant.ABILITY_ONE_LEVEL==1){
	    			canvas.drawBitmap(updateBitmaps[updateIndex], null, updateRect1, loaderView.picPaint);
	    		}
	    		if(Constant.ABILITY_TWO_LEVEL==1){
	    			canvas.drawBitmap(updateBitmaps[updateIndex], null, updateRect2, loaderView.picPaint);
	    		}
	    		if(Constant.ABILITY_THREE_LEVEL==1){
	    			canvas.drawBitmap(updateBitmaps[updateIndex], null, updateRect3, loaderView.picPaint);
	    		}
	    		//点击了继续界面里的帮助按钮、得分按钮、返回按钮、开始按钮
		        switch(Constant.MENU_INDEX){
		        case Constant.UPDATE_MENU_HELP:
		        	canvas.drawBitmap(helpDownBitmap, null,helpRect,loaderView.picPaint);
		        	break;
		        case Constant.UPDATE_MENU_SCORE:
		        	canvas.drawBitmap(buttonDownBitmap, null,scoreRect,loaderView.picPaint);
			        canvas.drawText("得分", (scoreRect.left+scoreRect.right)/2-loaderView.textPaint.getTextSize(),
			        		(scoreRect.top+scoreRect.bottom)/2+loaderView.textPaint.getTextSize()/3,loaderView.textPaint);
		        	break;
		        case Constant.UPDATE_MENU_RETURN:
		        	canvas.drawBitmap(buttonDownBitmap, null,returnRect,loaderView.picPaint);
			        canvas.drawText("返回", (returnRect.left+returnRect.right)/2-loaderView.textPaint.getTextSize(),
			        		(returnRect.top+returnRect.bottom)/2+loaderView.textPaint.getTextSize()/3,loaderView.textPaint);
		        	break;
		        case Constant.UPDATE_MENU_START:
		        	canvas.drawBitmap(buttonDownBitmap, null,startRect,loaderView.picPaint);
			        canvas.drawText("开始", (startRect.left+startRect.right)/2-loaderView.textPaint.getTextSize(),
			        		(startRect.top+startRect.bottom)/2+loaderView.textPaint.getTextSize()/3,loaderView.textPaint);
		        	break;
		        //碰到的升级图标
		        case Constant.UPDATE_MENU_ABILITY1:
		        	// A touched upgrade icon is drawn again with colorFilterPaint over its normal
		        	// frame.
		        	canvas.drawBitmap(updateBitmaps[updateIndex], null, updateRect1, loaderView.colorFilterPaint);
		        	break;
		        case Constant.UPDATE_MENU_ABILITY2:
		        	canvas.drawBitmap(updateBitmaps[updateIndex], null, updateRect2, loaderView.colorFilterPaint);
		        	break;
		        case Constant.UPDATE_MENU_ABILITY3:
		        	canvas.drawBitmap(updateBitmaps[updateIndex], null, updateRect3, loaderView.colorFilterPaint);
		        	break;
		        }
    		}
    		//判断条件满足与否进行画
    		else{
    			//判断条件不满足时
    			if((Constant.UPDATE_ABILITY_INDEX==1)&&(Constant.STAR_NUM<Constant.ABILITY_ONE_STAR_NEED)){
    				// OK is dimmed when the chosen ability costs more stars than STAR_NUM. For
    				// example, index 2 with STAR_NUM 3 and ABILITY_TWO_STAR_NEED 5 draws OK at
    				// alpha 100.
    				loaderView.picPaint.setAlpha(100);
    			}else if((Constant.UPDATE_ABILITY_INDEX==2)&&(Constant.STAR_NUM<Constant.ABILITY_TWO_STAR_NEED)){
    				loaderView.picPaint.setAlpha(100);
    			}else if((Constant.UPDATE_ABILITY_INDEX==3)&&(Constant.STAR_NUM<Constant.ABILITY_THREE_STAR_NEED)){
    				loaderView.picPaint.setAlpha(100);
    			}
    			// Only OK receives the reduced alpha set above.
    			canvas.drawBitmap(okBitmap, null,okUpdateRect,loaderView.picPaint);
    			// Reset before NO and the overlays, so the dimming does not leak into later draws
    			// on the shared paint.
    			loaderView.picPaint.setAlpha(255);
    			canvas.drawBitmap(noBitmap, null,noUpdateRect,loaderView.picPaint);
                //点击了继续界面中的OK或者no按钮
                switch(Constant.MENU_INDEX){
                case Constant.ABILITY_MENU_YES:
        	    	canvas.drawBitmap(okDownBitmap, null,okUpdateRect,loaderView.picPaint);
        	    	break;
                case Constant.ABILITY_MENU_NO:
        	    	canvas.drawBitmap(noDownBitmap, null,noUpdateRect,loaderView.picPaint);
        	    	break;
                }
    		}
    	}
    }
    
    /**
     * Plays the six dialog frames 20003 to 20008, 40 ms apart. At most two are decoded at a time:
     * the current one and the one onDraw may still be drawing.
     */
    private class ShowResetThread extends Thread{
    	public void run(){
    		// Frame i is decoded before resetCallboardIndex points at it, so onDraw does not index
    		// an empty slot.
    		for(int i=0;i<6;i++){
            	try{
                    resetCallboardBitmaps[i] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/reset/"+(i+20003)+".png"));
            	}
            	catch(IOException e){
                	e.printStackTrace();
                }
            	resetCallboardIndex=i;
            	// Set on every pass but matters on the first, once frame 0 is loaded and indexed.
            	ifShowingReset=true;
    	        // Frees the frame two behind. After i=5 the loop has freed frames 0 to 3, and
    	        // frames 4 and 5 remain.
    	        if(i>=2){
    	        	resetCallboardBitmaps[i-2].recycle();
    	        	resetCallboardBitmaps[i-2]=null;
    	        }
    	        try{
    	    	    Thread.sleep(40);
    	        }catch(Exception e){}
            }
    		// Frame 4 is freed after the loop, leaving only frame 5, the fully open dialog,
    		// loaded.
    		resetCallboardBitmaps[4].recycle();
        	resetCallboardBitmaps[4]=null;
        	try{
        		// The buttons are decoded before ifShowResetOver is set, because onDraw draws them
        		// as soon as the flag is true.
        		okBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/reset/ok.png"));
        	    noBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/reset/no.png"));
        	}
        	catch(IOException e){
            	e.printStackTrace();
            }
        	// Last step, so the warning text and buttons appear only once the dialog is fully
        	// open.
        	ifShowResetOver=true;
    	}
    }
    
    //显示重置callboard
    public void showReset(){
    	// Returns at once; the animation runs on its own thread.
    	new ShowResetThread().start();
    }
    
    /**
     * Plays the show animation backwards. It assumes ShowResetThread has finished, with frame 5,
     * okBitmap and noBitmap still loaded.
     */
    private class DismissResetThread extends Thread{
    	public void run(){
    		// Cleared before the buttons are recycled, so onDraw stops drawing them first.
    		ifShowResetOver=false;
    		okBitmap.recycle();
			okBitmap=null;
			noBitmap.recycle();
			noBitmap=null;
            // Frame 5 survives from the show. i=4 frees nothing, then i=3 frees 5, i=2 frees 4,
            // i=1 frees 3 and i=0 frees 2.
            for(int i=4;i>=0;i--){
	            try{
	                resetCallboardBitmaps[i] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/reset/"+(i+20003)+".png"));
	            }
	            catch(IOException e){
	            	e.printStackTrace();
	            }
	            resetCallboardIndex=i;
	            // Frees the frame two ahead, mirroring the i-2 step of the show loop.
	            if(i<=3){
			        resetCallboardBitmaps[i+2].recycle();
			        resetCallboardBitmaps[i+2]=null;
			    }
	            try{
        	        Thread.sleep(40);
                }catch(Exception e){}
            }
            // Frame 1 is freed after the loop, leaving only frame 0, the smallest frame, on screen
            // for one more tick.
            resetCallboardBitmaps[1].recycle();
            resetCallboardBitmaps[1]=null;
            try{
    	        Thread.sleep(40);
            }catch(Exception e){}
	        // Cleared before frame 0 is recycled, so onDraw stops drawing the dialog before its
	        // last bitmap is freed.
	        ifShowingReset=false;
	        resetCallboardBitmaps[0].recycle();
            resetCallboardBitmaps[0]=null;
    	}
    }
    
    //消除重置callboard
    public void dismissReset(){
    	// Returns at once. The screen under the dialog returns once the thread clears
    	// ifShowingReset.
    	new DismissResetThread().start();
    }
    
    //开始界面的图标闪动线程
    private class PickMenuFlashThread extends MenuFlashThread{

		/**
		 * Every three seconds it animates one pick icon: help for f up to 0.30, score up to 0.6,
		 * otherwise start. That is about 30, 30 and 40 percent.
		 */
		@Override
		public void run() {
			// Raises its own priority at the start of run.
			setPriority(Thread.MAX_PRIORITY);
            // Checked only after the three-second sleep, so a stopped thread can take up to three
            // seconds to end when idle.
            while(flag){
                try{
            	    Thread.sleep(3000);
                }catch(Exception e){}
	            double f = Math.random();
	            // Help frames use two loops, so the file name keeps four digits. "000"+(i+1)
	            // covers 0002 to 0009 for i 1 to 8, and "00"+(i+1) covers 0010 to 0035 for i 9 to
	            // 34.
	            if(f<=0.30){
	            	//闪动动画
	            	for(int i=1;i<9;i++){
	            		// Checked before each frame. Once a goX method clears the flag, the thread
	            		// frees its two live frames and returns.
	            		if(flag){
			            	try{
			            	    helpBitmaps[i] = BitmapFactory.decodeStream(
			            		Constant.mainActivity.getAssets().open("loader/menu/help/000"+(i+1)+".png"));
			            	}
			            	catch(IOException e){
			            		e.printStackTrace();
			                }
			            	helpIndex=i;
			            	// At i=1, slot 0 stays as the previous frame. From i=2 on, the frame
			            	// two behind is freed, so two frames stay decoded.
			            	if(i!=1){
			            		helpBitmaps[i-2].recycle();
			            	    helpBitmaps[i-2]=null;
			            	}
			                try{
	            	            Thread.sleep(40);
			                }catch(Exception e){}
	            		}else{
	            			// At i=1 the index i-2 is -1, so the exception is caught and slot 0 is
	            			// left for the goX method that cleared the flag. From i=2 on, slots
	            			// i-2 and i-1 are the live frames.
	            			try{
	            	            helpBitmaps[i-2].recycle();
	            	            helpBitmaps[i-2]=null;
	            	            helpBitmaps[i-1].recycle();
	            	            helpBitmaps[i-1]=null;
	            			}catch(Exception e){}
	            			return;
	            		}
	                }
	                // Slot i-2 exists for every i here, so this loop frees it without the i!=1
	                // test.
	                for(int i=9;i<35;i++){
	            		if(flag){
			            	try{
			            	    helpBitmaps[i] = BitmapFactory.decodeStream(
			            		Constant.mainActivity.getAssets().open("loader/menu/help/00"+(i+1)+".png"));
			            	}
			            	catch(IOException e){
			            		e.printStackTrace();
			                }
			            	helpIndex=i;
	            			helpBitmaps[i-2].recycle();
	            			helpBitmaps[i-2]=null;
			                try{
	            	            Thread.sleep(40);
			                }catch(Exception e){}
	            		}else{
	            			try{
	            	            helpBitmaps[i-2].recycle();
	            	            helpBitmaps[i-2]=null;
	            	            helpBitmaps[i-1].recycle();
	            	            helpBitmaps[i-1]=null;
	            			}catch(Exception e){}
	            			return;
	            		}
	                }
	                // Slot 0 is decoded again and the index reset before the last frames are
	                // freed, so onDraw moves back to frame 0.
	                try{
	            	    helpBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/help/0001.png"));
	                }
	                catch(IOException e){
	                	e.printStackTrace();
	                }
	                helpIndex=0;
	                // Frame 34 is freed one tick after frame 33, so it stays decoded for 40 ms
	                // after the index leaves it.
	                helpBitmaps[33].recycle();
	                helpBitmaps[33] = null;
	                try{
        	            Thread.sleep(40);
                    }catch(Exception e){}
	                helpBitmaps[34].recycle();
	                helpBitmaps[34] = null;
	            }else if(f<=0.6){
	            	//闪动动画
	            	for(int i=1;i<30;i++){
	            		// Button frames are named 880000+i, so i from 1 to 29 needs no padding and
	            		// one loop suffices.
	            		if(flag){
	                    	try{
	                    	    scoreBitmaps[i] = BitmapFactory.decodeStream(
	                    		Constant.mainActivity.getAssets().open("loader/menu/button/"+(880000+i)+".png"));
	                    	}
	                    	catch(IOException e){
	                    		e.printStackTrace();
	                        }
	                    	scoreIndex=i;
	                    	if(i!=1){
	                    		scoreBitmaps[i-2].recycle();
	                    	    scoreBitmaps[i-2]=null;
	                    	}
			                try{
	            	            Thread.sleep(40);
			                }catch(Exception e){}
	            		}else{
	              			try{
		            	            scoreBitmaps[i-2].recycle();
		            	            scoreBitmaps[i-2]=null;
		            	            scoreBitmaps[i-1].recycle();
		            	            scoreBitmaps[i-1]=null;
	            			}catch(Exception e){}
	            			return;
	            		}
	                }
	                try{
	            	    scoreBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/button/880000.png"));
	                }
	                catch(IOException e){
	                	e.printStackTrace();
	                }
	                scoreIndex=0;
	                // The last two slots are 28 and 29, because this sequence has 30 frames.
	                scoreBitmaps[28].recycle();
	                scoreBitmaps[28] = null;
	                try{
        	            Thread.sleep(40);
                    }catch(Exception e){}
	                scoreBitmaps[29].recycle();
	                scoreBitmaps[29] = null;
	            }else{
	            	//闪动动画
	            	for(int i=1;i<30;i++){
	            		if(flag){
		                	try{
		                		// Start uses the same 880000-series files as score, decoded into
		                		// its own array.
		                		startBitmaps[i] = BitmapFactory.decodeStream(
		                		Constant.mainActivity.getAssets().open("loader/menu/button/"+(880000+i)+".png"));
		                	}
		                	catch(IOException e){
		                		e.printStackTrace();
		            	    }
		                	startIndex=i;
		                	if(i!=1){
    		                	startBitmaps[i-2].recycle();
    		                	startBitmaps[i-2]=null;
		            		}
			                try{
	            	            Thread.sleep(40);
			                }catch(Exception e){}
	            		}else{
	              			try{
		            	            startBitmaps[i-2].recycle();
		            	            startBitmaps[i-2]=null;
		            	            startBitmaps[i-1].recycle();
		            	            startBitmaps[i-1]=null;
	            			}catch(Exception e){}
	            			return;
	            		}
		            }
		            try{
		        		startBitmaps[0] = BitmapFactory.decodeStream(
		        			Constant.mainActivity.getAssets().open("loader/menu/button/880000.png"));
		        	}
		        	catch(IOException e){
		        		e.printStackTrace();
		    	    }
		        	startIndex=0;
		        	startBitmaps[28].recycle();
		        	startBitmaps[28]=null;
		            try{
    	                Thread.sleep(40);
		            }catch(Exception e){}
		            startBitmaps[29].recycle();
		            startBitmaps[29]=null;
	            }
            }
		}
    }
    
    /**
     * Base for the per-screen icon animation threads. Each screen switch clears flag on the
     * running one, and the thread stops at its next frame check or at its next pass of the outer
     * loop. The flag is raised at construction, so a switch before run starts is not lost.
     */
    private abstract class MenuFlashThread extends Thread{
		/**
		 * Written by the goX methods and goStart and read by the running thread; volatile makes
		 * the cleared value visible to the thread without locking.
		 */
		volatile boolean flag = true;
    }
    
    //帮助界面的图标闪动线程
    private class HelpMenuFlashThread extends MenuFlashThread{

		/**
		 * Every three seconds it animates close (f up to 0.30), the symbol (up to 0.6) or one
		 * arrow (otherwise). The arrow is chosen by page at that moment.
		 */
		@Override
		public void run() {
			setPriority(Thread.MAX_PRIORITY);
            while(flag){
                try{
            	    Thread.sleep(3000);
                }catch(Exception e){}
	            double f = Math.random();
	            if(f<=0.30){
	            	//闪动动画
	            	for(int i=1;i<25;i++){
	            		if(flag){
			            	try{
			            	    // For i=1 the name is "0"+"10002", giving 010002. Frames 010002 to
			            	    // 010025 follow slot 0's 010001.
			            	    closeBitmaps[i] = BitmapFactory.decodeStream(
			            		Constant.mainActivity.getAssets().open("loader/menu/close/0"+(10000+i+1)+".png"));
			            	}
			            	catch(IOException e){
			            		e.printStackTrace();
			                }
			            	closeIndex=i;
			            	if(i!=1){
			            		closeBitmaps[i-2].recycle();
			            	    closeBitmaps[i-2]=null;
			            	}
			            	try{
	            	            Thread.sleep(40);
			                }catch(Exception e){}
			            	
	            		}else{
	            		try{
	            		    closeBitmaps[i-2].recycle();
	            		    closeBitmaps[i-2]=null;
	            		    closeBitmaps[i-1].recycle();
	            		    closeBitmaps[i-1]=null;
	            		}catch(Exception e){}
	            		return;
	            		}
	                }
	                try{
	            	    closeBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/close/010001.png"));
	                }
	                catch(IOException e){
	                	e.printStackTrace();
	                }
	                closeIndex=0;
	                // Close has 25 frames, so the last two live slots are 23 and 24.
	                closeBitmaps[23].recycle();
	                closeBitmaps[23] = null;
	                try{
        	            Thread.sleep(40);
                    }catch(Exception e){}
	                closeBitmaps[24].recycle();
	                closeBitmaps[24] = null;
	            }else if(f<=0.6){
            		//闪动动画
	        	    for(int i=1;i<9;i++){
	        	    	if(flag){
			            	try{
			            	    // Same two-loop padding as the help frames: tanglaoya0002 to
			            	    // tanglaoya0009 here, then tanglaoya0010 to tanglaoya0025.
			            	    squareSymbolBitmaps[i] = BitmapFactory.decodeStream(
			            		Constant.mainActivity.getAssets().open("loader/menu/donald_symbol/tanglaoya000"+(i+1)+".png"));
			            	}
			            	catch(IOException e){
			            		e.printStackTrace();
			                }
			            	squareSymbolIndex=i;
			            	if(i!=1){
			            	    squareSymbolBitmaps[i-2].recycle();
			            	    squareSymbolBitmaps[i-2]=null;
			            	}
				            try{
	            	            Thread.sleep(40);
				            }catch(Exception e){}    	
			    	    }else{
	              			try{
		            	            squareSymbolBitmaps[i-2].recycle();
		            	            squareSymbolBitmaps[i-2]=null;
		            	            squareSymbolBitmaps[i-1].recycle();
		            	            squareSymbolBitmaps[i-1]=null;
	            			}catch(Exception e){}
	            			return;
			    	    }
	        	    }
	        	    //闪动动画
	        	    for(int i=9;i<25;i++){
	        	    	if(flag){
			            	try{
			            	    squareSymbolBitmaps[i] = BitmapFactory.decodeStream(
			            		Constant.mainActivity.getAssets().open("loader/menu/donald_symbol/tanglaoya00"+(i+1)+".png"));
			            	}
			            	catch(IOException e){
			            		e.printStackTrace();
			                }
			            	squareSymbolIndex=i;
			            	squareSymbolBitmaps[i-2].recycle();
			            	squareSymbolBitmaps[i-2]=null;
				            try{
	            	            Thread.sleep(40);
				            }catch(Exception e){}
	        	    	}else{
		            		try{
		            	            squareSymbolBitmaps[i-2].recycle();
		            	            squareSymbolBitmaps[i-2]=null;
		            	            squareSymbolBitmaps[i-1].recycle();
		            	            squareSymbolBitmaps[i-1]=null;
		            		}catch(Exception e){}
		            		return;
	            		}
	        	    }
	        	    try{
	        	    	squareSymbolBitmaps[0] = BitmapFactory.decodeStream(
	        	    		Constant.mainActivity.getAssets().open("loader/menu/donald_symbol/tanglaoya0001.png"));
	        	    }
	        	    catch(IOException e){
	        		 e.printStackTrace();
	        	    }
	        	    squareSymbolIndex=0;
	        	    squareSymbolBitmaps[23].recycle();
	        	    squareSymbolBitmaps[23]=null;
	        	    try{
        	            Thread.sleep(40);
	        	    }catch(Exception e){}
	        	    squareSymbolBitmaps[24].recycle();
	        	    squareSymbolBitmaps[24]=null;
	            }else{
	            	// Only the arrow that is active on the current page animates. page 0 selects
	            	// the right arrow.
	            	if(page==0){
	            		//闪动动画
		            	for(int i=1;i<25;i++){
		            		if(flag){
	        	            	try{
	        	            	    // Right-arrow frames are 10010 to 10033, continuing from slot
	        	            	    // 0's 10009.
	        	            	    rightArrowBitmaps[i] = BitmapFactory.decodeStream(
	        	            		Constant.mainActivity.getAssets().open("loader/menu/right_arrow/"+(i+10009)+".png"));
	        	            	}
	        	            	catch(IOException e){
	        	            		e.printStackTrace();
	        	                }
	        	            	rightArrowIndex=i;
	        	            	if(i!=1){
	        	            	    rightArrowBitmaps[i-2].recycle();
	        	            	    rightArrowBitmaps[i-2]=null;
	        	            	}
	    			            try{
	    	            	        Thread.sleep(40);
	    			            }catch(Exception e){}  	
		            		}else{
	              			try{
		            	            rightArrowBitmaps[i-2].recycle();
		            	            rightArrowBitmaps[i-2]=null;
		            	            rightArrowBitmaps[i-1].recycle();
		            	            rightArrowBitmaps[i-1]=null;
	            			}catch(Exception e){}
	            			return;
		            		}
		            	}
	        	        try{
	        	        	rightArrowBitmaps[0] = BitmapFactory.decodeStream(
	        	        		Constant.mainActivity.getAssets().open("loader/menu/right_arrow/10009.png"));
	        	        }
	        	        catch(IOException e){
	        		        e.printStackTrace();
	        	        }
	        	        rightArrowIndex=0;
	        	        rightArrowBitmaps[23].recycle();
	        	        rightArrowBitmaps[23]=null;
	        	        try{
        	                Thread.sleep(40);
	        	        }catch(Exception e){}
	        	        rightArrowBitmaps[24].recycle();
	        	        rightArrowBitmaps[24]=null;
	            	}else{
	            		//闪动动画
		            	for(int i=1;i<25;i++){
		            		if(flag){
			                	try{
			                	    // Left-arrow frames are 10009 to 10032 in the left_arrow
			                	    // folder, continuing from slot 0's 10008.
			                	    leftArrowBitmaps[i] = BitmapFactory.decodeStream(
			                		Constant.mainActivity.getAssets().open("loader/menu/left_arrow/"+(i+10008)+".png"));
			                	}
			                	catch(IOException e){
			                		e.printStackTrace();
			                    }
			                	leftArrowIndex=i;
			                	if(i!=1){
			                		leftArrowBitmaps[i-2].recycle();
			                	    leftArrowBitmaps[i-2]=null;
			                	}
		    	                try{
			            	        Thread.sleep(40);
			    	            }catch(Exception e){}
		            		}else{
		            			try{
		            	            leftArrowBitmaps[i-2].recycle();
		            	            leftArrowBitmaps[i-2]=null;
		            	            leftArrowBitmaps[i-1].recycle();
		            	            leftArrowBitmaps[i-1]=null;
		            			}catch(Exception e){}
		            			return;
		            		}
			            }
				        try{
				        	leftArrowBitmaps[0] = BitmapFactory.decodeStream(
				        		Constant.mainActivity.getAssets().open("loader/menu/left_arrow/10008.png"));
				        	}
				        catch(IOException e){
				        	e.printStackTrace();
				        }
				        leftArrowIndex=0;
				        leftArrowBitmaps[23].recycle();
				        leftArrowBitmaps[23]=null;
				        try{
        	                Thread.sleep(40);
				        }catch(Exception e){}
				        leftArrowBitmaps[24].recycle();
				        leftArrowBitmaps[24]=null;
	            		}
	            	}
            }
            
		}
    }
    
    //得分界面的图标闪动线程
    private class ScoreMenuFlashThread extends MenuFlashThread{

		/**
		 * Each branch has a quarter chance: help up to 0.25, reset up to 0.5, home below 0.75, and
		 * the symbol otherwise. The trophy is not animated here; RotateTrophyThread handles it.
		 */
		@Override
		public void run() {
			setPriority(Thread.MAX_PRIORITY);
            while(flag){
            	try{
            	    Thread.sleep(3000);
                }catch(Exception e){}
	            double f = Math.random();
	            if(f<=0.25){
	            	//闪动动画
	            	for(int i=1;i<9;i++){
	            		if(flag){
			            	try{
			            	    helpBitmaps[i] = BitmapFactory.decodeStream(
			            		Constant.mainActivity.getAssets().open("loader/menu/help/000"+(i+1)+".png"));
			            	}
			            	catch(IOException e){
			            		e.printStackTrace();
			                }
			            	helpIndex=i;
			            	if(i!=1){
			            		helpBitmaps[i-2].recycle();
			            	    helpBitmaps[i-2]=null;
			            	}
			                try{
	            	            Thread.sleep(40);
			                }catch(Exception e){}
	            		}else{
	            			try{
	            	            helpBitmaps[i-2].recycle();
	            	            helpBitmaps[i-2]=null;
	            	            helpBitmaps[i-1].recycle();
	            	            helpBitmaps[i-1]=null;
	            			}catch(Exception e){}
	            			return;
	            		}
	                }
	                for(int i=9;i<35;i++){
	            		if(flag){
			            	try{
			            	    helpBitmaps[i] = BitmapFactory.decodeStream(
			            		Constant.mainActivity.getAssets().open("loader/menu/help/00"+(i+1)+".png"));
			            	}
			            	catch(IOException e){
			            		e.printStackTrace();
			                }
			            	helpIndex=i;
	            			helpBitmaps[i-2].recycle();
	            			helpBitmaps[i-2]=null;
			                try{
	            	            Thread.sleep(40);
			                }catch(Exception e){}
	            		}else{
	            			try{
	            	            helpBitmaps[i-2].recycle();
	            	            helpBitmaps[i-2]=null;
	            	            helpBitmaps[i-1].recycle();
	            	            helpBitmaps[i-1]=null;
	            			}catch(Exception e){}
	            			return;
	            		}
	                }
	                try{
	            	    helpBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/help/0001.png"));
	                }
	                catch(IOException e){
	                	e.printStackTrace();
	                }
	                helpIndex=0;
	                helpBitmaps[33].recycle();
	                helpBitmaps[33] = null;
	                try{
        	            Thread.sleep(40);
                    }catch(Exception e){}
	                helpBitmaps[34].recycle();
	                helpBitmaps[34] = null;
	            }else if(f<=0.5){
	            	//闪动动画
	            	for(int i=1;i<25;i++){
	            		if(flag){
	                    	try{
	                    	    // Reset frames are 20002 to 20025, continuing from slot 0's 20001.
	                    	    resetBitmaps[i] = BitmapFactory.decodeStream(
	                    		Constant.mainActivity.getAssets().open("loader/menu/red_button/"+(20001+i)+".png"));
	                    	}
	                    	catch(IOException e){
	                    		e.printStackTrace();
	                        }
	                    	resetIndex=i;
	                    	if(i!=1){
	                    		resetBitmaps[i-2].recycle();
	                    	    resetBitmaps[i-2]=null;
		                	}
			                try{
	            	            Thread.sleep(40);
			                }catch(Exception e){}
	                    }else{
	              			try{
		            	        resetBitmaps[i-2].recycle();
		            	        resetBitmaps[i-2]=null;
		            	        resetBitmaps[i-1].recycle();
		            	        resetBitmaps[i-1]=null;
	            			}catch(Exception e){}
	            			return;
	            		}
	                }
	                try{
	            	    resetBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/red_button/20001.png"));
	                }
	                catch(IOException e){
	                	e.printStackTrace();
	                }
	                resetIndex=0;
	                // Reset has 25 frames, so the last two slots freed are 23 and 24.
	                resetBitmaps[23].recycle();
	                resetBitmaps[23] = null;
	                try{
        	            Thread.sleep(40);
                    }catch(Exception e){}
	                resetBitmaps[24].recycle();
	                resetBitmaps[24] = null;
	            }else if(f<0.75){
	            	//闪动动画
	            	for(int i=1;i<9;i++){
	            		if(flag){
			                try{
			            	    // Home uses the same two-loop padding as help: btn_home0002 to
			            	    // btn_home0009, then btn_home0010 to btn_home0035.
			            	    homeBitmaps[i] = BitmapFactory.decodeStream(
			            		Constant.mainActivity.getAssets().open("loader/menu/home/btn_home000"+(i+1)+".png"));
			            	}
			            	catch(IOException e){
			            		e.printStackTrace();
			                }
			            	homeIndex=i;
			            	if(i!=1){
			            	    homeBitmaps[i-2].recycle();
			            	    homeBitmaps[i-2]=null;
				            }
				            try{
	            	            Thread.sleep(40);
				            }catch(Exception e){}
	                    }else{
	            			try{
		            	            homeBitmaps[i-2].recycle();
		            	            homeBitmaps[i-2]=null;
		            	            homeBitmaps[i-1].recycle();
		            	            homeBitmaps[i-1]=null;
	            			}catch(Exception e){}
	            			return;
	            		}
	                }
	            	for(int i=9;i<35;i++){
	            		if(flag){
			            	try{
			            	    homeBitmaps[i] = BitmapFactory.decodeStream(
			            		Constant.mainActivity.getAssets().open("loader/menu/home/btn_home00"+(i+1)+".png"));
			            	}
			            	catch(IOException e){
			            		e.printStackTrace();
			                }
			            	homeIndex=i;
			            	homeBitmaps[i-2].recycle();
			                homeBitmaps[i-2]=null;
			                try{
	            	            Thread.sleep(40);
			                }catch(Exception e){}  	
	            		}else{
	            			try{
		            	            homeBitmaps[i-2].recycle();
		            	            homeBitmaps[i-2]=null;
		            	            homeBitmaps[i-1].recycle();
		            	            homeBitmaps[i-1]=null;
	            			}catch(Exception e){}
	            			return;
	            		}
	                }
	                try{
	            	    homeBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/home/btn_home0001.png"));
	                }
	                catch(IOException e){
	                	e.printStackTrace();
	                }
	                homeIndex=0;
	                homeBitmaps[33].recycle();
	                homeBitmaps[33] = null;
	                try{
        	            Thread.sleep(40);
                    }catch(Exception e){}
	                homeBitmaps[34].recycle();
	                homeBitmaps[34] = null;
	            }else{
	            	//闪动动画
	        		for(int i=1;i<9;i++){
	        			// The symbol branch repeats the help screen's symbol animation; only the
	        			// selection odds differ.
	        			if(flag){
			            	try{
			            	    squareSymbolBitmaps[i] = BitmapFactory.decodeStream(
			            		Constant.mainActivity.getAssets().open("loader/menu/donald_symbol/tanglaoya000"+(i+1)+".png"));
			                }
			            	catch(IOException e){
			            		e.printStackTrace();
			                }
			            	squareSymbolIndex=i;
			            	if(i!=1){
			            		squareSymbolBitmaps[i-2].recycle();
			            	    squareSymbolBitmaps[i-2]=null;
			            	}
			            	try{
	            	            Thread.sleep(40);
			                }catch(Exception e){}
	        			}else{
	        				try{
	            	            squareSymbolBitmaps[i-2].recycle();
	            	            squareSymbolBitmaps[i-2]=null;
	            	            squareSymbolBitmaps[i-1].recycle();
	            	            squareSymbolBitmaps[i-1]=null;
	        				}catch(Exception e){}
	        				return;
	        			}
	        		}
	        		//闪动动画
	        		for(int i=9;i<25;i++){
	        			if(flag){
			            	try{
			            	    squareSymbolBitmaps[i] = BitmapFactory.decodeStream(
			            		Constant.mainActivity.getAssets().open("loader/menu/donald_symbol/tanglaoya00"+(i+1)+".png"));
			                }
			            	catch(IOException e){
			            		e.printStackTrace();
			                }
			            	squareSymbolIndex=i;
	            			squareSymbolBitmaps[i-2].recycle();
	            			squareSymbolBitmaps[i-2]=null;
	            			try{
	            	            Thread.sleep(40);
			                }catch(Exception e){}
	        			}else{
	        				try{
	            	            squareSymbolBitmaps[i-2].recycle();
	            	            squareSymbolBitmaps[i-2]=null;
	            	            squareSymbolBitmaps[i-1].recycle();
	            	            squareSymbolBitmaps[i-1]=null;
	        				}catch(Exception e){}
	        				return;
	        			}
	        		}
	        		try{
	        	    	squareSymbolBitmaps[0] = BitmapFactory.decodeStream(
	        	    		Constant.mainActivity.getAssets().open("loader/menu/donald_symbol/tanglaoya0001.png"));
	        	     }
	        	     catch(IOException e){
	        		    e.printStackTrace();
	        	    }
	        		squareSymbolIndex=0;
	        	    squareSymbolBitmaps[23].recycle();
	        	    squareSymbolBitmaps[23]=null;
	        	    try{
        	        	Thread.sleep(40);
        	        }catch(Exception e){}
	        	    squareSymbolBitmaps[24].recycle();
	        	    squareSymbolBitmaps[24]=null;
	            }
            }
		}
    }
    
    //继续界面的图标闪动线程
    private class UpdateMenuFlashThread extends MenuFlashThread{

		/**
		 * Five icons share the odds equally, about 20 percent each: help, score, return, start and
		 * the update icon. All the update icons shown flash together through updateIndex.
		 */
		@Override
		public void run() {
			setPriority(Thread.MAX_PRIORITY);
            while(flag){
            	try{
            	    Thread.sleep(3000);
            	}catch(Exception e){}
	            double f = Math.random();
	            if(f<=0.2f){
	            	//闪动动画
	            	for(int i=1;i<9;i++){
	            		if(flag){
			            	try{
			            	    helpBitmaps[i] = BitmapFactory.decodeStream(
			            		Constant.mainActivity.getAssets().open("loader/menu/help/000"+(i+1)+".png"));
			            	}
			            	catch(IOException e){
			            		e.printStackTrace();
			                }
			            	helpIndex=i;
			            	if(i!=1){
			            		helpBitmaps[i-2].recycle();
			            	    helpBitmaps[i-2]=null;
			                }
			                try{
	            	            Thread.sleep(40);
			                }catch(Exception e){}
	            		}else{
	            			try{
	            	            helpBitmaps[i-2].recycle();
	            	            helpBitmaps[i-2]=null;
	            	            helpBitmaps[i-1].recycle();
	            	            helpBitmaps[i-1]=null;
	            			}catch(Exception e){}
	            			return;
	            		}
	                }
	                for(int i=9;i<35;i++){
	            		if(flag){
			            	try{
			            	    helpBitmaps[i] = BitmapFactory.decodeStream(
			            		Constant.mainActivity.getAssets().open("loader/menu/help/00"+(i+1)+".png"));
			            	}
			            	catch(IOException e){
			            		e.printStackTrace();
			                }
			            	helpIndex=i;
	            			helpBitmaps[i-2].recycle();
	            			helpBitmaps[i-2]=null;
			                try{
	            	            Thread.sleep(40);
			                }catch(Exception e){}
	            		}else{
	            			try{
	            	            helpBitmaps[i-2].recycle();
	            	            helpBitmaps[i-2]=null;
	            	            helpBitmaps[i-1].recycle();
	            	            helpBitmaps[i-1]=null;
	            			}catch(Exception e){}
	            			return;
	            		}
	                }
	                try{
	            	    helpBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/help/0001.png"));
	                }
	                catch(IOException e){
	                	e.printStackTrace();
	                }
	                helpIndex=0;
	                helpBitmaps[33].recycle();
	                helpBitmaps[33] = null;
	                try{
        	            Thread.sleep(40);
                    }catch(Exception e){}
	                helpBitmaps[34].recycle();
	                helpBitmaps[34] = null;
	            }else if(f<=0.4f){
	            	//闪动动画
	            	for(int i=1;i<30;i++){
	            		if(flag){
	                    	try{
	                    	    scoreBitmaps[i] = BitmapFactory.decodeStream(
	                    		Constant.mainActivity.getAssets().open("loader/menu/button/"+(880000+i)+".png"));
	                    	}
	                    	catch(IOException e){
	                    		e.printStackTrace();
	                        }
	                    	scoreIndex=i;
	                    	if(i!=1){
	                    		scoreBitmaps[i-2].recycle();
	                    	    scoreBitmaps[i-2]=null;
	                    	}
			                try{
	            	            Thread.sleep(40);
			                }catch(Exception e){}
	            		}else{
	                        try{
		            	        scoreBitmaps[i-2].recycle();
		            	        scoreBitmaps[i-2]=null;
		            	        scoreBitmaps[i-1].recycle();
		            	        scoreBitmaps[i-1]=null;
	            		    }catch(Exception e){}
	            			return;
	            	    }
	                }
	                try{
	            	    scoreBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/menu/button/880000.png"));
	                }
	                catch(IOException e){
	                	e.printStackTrace();
	                }
	                scoreIndex=0;
	                scoreBitmaps[28].recycle();
	                scoreBitmaps[28] = null;
	                try{
        	            Thread.sleep(40);
                    }catch(Exception e){}
	                scoreBitmaps[29].recycle();
	                scoreBitmaps[29] = null;
	            }else if(f<0.6f){
	            	//闪动动画
	            	for(int i=1;i<30;i++){
	            		// Return plays the same 880000-series files as score and start, decoded
	            		// into returnBitmaps.
	            		if(flag){
	        	            try{
	        	            	returnBitmaps[i] = BitmapFactory.decodeStream(
	        	            	Constant.mainActivity.getAssets().open("loader/menu/button/"+(880000+i)+".png"));
	        	            }
	        	            catch(IOException e){
	        		            e.printStackTrace();
	        	            }
	        	            returnIndex=i;
	        	            if(i!=1){
    	                		returnBitmaps[i-2].recycle();
    	                		returnBitmaps[i-2]=null;
	        	            }
			                try{
	            	            Thread.sleep(40);
			                }catch(Exception e){}
	            		}else{
	                        try{
	                	        returnBitmaps[i-2].recycle();
	                	        returnBitmaps[i-2]=null;
	                	        returnBitmaps[i-1].recycle();
	                	        returnBitmaps[i-1]=null;
	            		    }catch(Exception e){}
	            			return;
	            		}
	                }
	                try{
	            	    returnBitmaps[0] = BitmapFactory.decodeStream(
	            	    Constant.mainActivity.getAssets().open("loader/menu/button/880000.png"));
		            }
		            catch(IOException e){
			            e.printStackTrace();
		            }
		            returnIndex=0;
		            returnBitmaps[28].recycle();
		            returnBitmaps[28] = null;
		            try{
        	            Thread.sleep(40);
		            }catch(Exception e){}
	                returnBitmaps[29].recycle();
	                returnBitmaps[29] = null;
	            }else if(f<0.8f){
	        	    //闪动动画
	            	for(int i=1;i<30;i++){
	            		if(flag){
			            	try{
			            		startBitmaps[i] = BitmapFactory.decodeStream(
			            		Constant.mainActivity.getAssets().open("loader/menu/button/"+(880000+i)+".png"));
			            	}
			            	catch(IOException e){
			            		e.printStackTrace();
			                }
			            	startIndex=i;
			            	if(i!=1){
            		                startBitmaps[i-2].recycle();
            		            startBitmaps[i-2]=null;
		                	}
			                try{
	            	            Thread.sleep(40);
			                }catch(Exception e){}
	            		}else{
	                        try{
		            	        startBitmaps[i-2].recycle();
		            	        startBitmaps[i-2]=null;
		            	        startBitmaps[i-1].recycle();
		            	        startBitmaps[i-1]=null;
	            		    }catch(Exception e){}
	                        return;
	            		}
	                }
	                try{
	            		startBitmaps[0] = BitmapFactory.decodeStream(
	            			Constant.mainActivity.getAssets().open("loader/menu/button/880000.png"));
	            	}
	            	catch(IOException e){
	            		e.printStackTrace();
	                }
	            	startIndex=0;
	            	startBitmaps[28].recycle();
	            	startBitmaps[28]=null;
	            	try{
        	            Thread.sleep(40);
	            	}catch(Exception e){}
	                startBitmaps[29].recycle();
	                startBitmaps[29]=null;
	            }else{
	            	//闪动动画
	        		for(int i=1;i<23;i++){
	        	    	// The update sequence has 23 frames, so this loop runs i from 1 to 22.
	        	    	if(flag){
			            	try{
			            	    // For i=1, "00"+(70003+1) gives 0070004. Frames up to 0070025
			            	    // follow slot 0's 0070003.
			            	    updateBitmaps[i] = BitmapFactory.decodeStream(
			            		Constant.mainActivity.getAssets().open("loader/menu/update/00"+(70003+i)+".png"));
			            	}
			            	catch(IOException e){
			            		e.printStackTrace();
			                }
			            	updateIndex=i;
			            	if(i!=1){
			            	    updateBitmaps[i-2].recycle();
			            	    updateBitmaps[i-2]=null;
	                            }
				            try{
	            	            Thread.sleep(40);
				            }catch(Exception e){}
	        		    }else{
	         				try{
	             	            updateBitmaps[i-2].recycle();
	             	            updateBitmaps[i-2]=null;
	             	            updateBitmaps[i-1].recycle();
	             	            updateBitmaps[i-1]=null;
	         				}catch(Exception e){}
	        				return;
	        			}
	        		}
	                try{
	        	    	updateBitmaps[0] = BitmapFactory.decodeStream(
	        	    		Constant.mainActivity.getAssets().open("loader/menu/update/0070003.png"));
	        	    }
	        	    catch(IOException e){
	        		    e.printStackTrace();
	        	    }
	        	    updateIndex=0;
	        	    // The last two slots freed are 21 and 22, one tick apart.
	        	    updateBitmaps[21].recycle();
	        	    updateBitmaps[21]=null;
	        	    try{
        	            Thread.sleep(40);
	        	    }catch(Exception e){}
	        	    updateBitmaps[22].recycle();
	        	    updateBitmaps[22]=null;
	            }
            }
		}
    }
    
    //trophy旋转线程
    private class RotateTrophyThread extends Thread{
    	/**
    	 * A separate flag, because this thread is not a MenuFlashThread. Every goX method that
    	 * leaves the score screen clears it.
    	 */
    	volatile boolean flag = true;
    	public void run(){
    		while(flag){
    			// Advances one frame every 40 ms and wraps from 41 back to 0, so a full turn takes
    			// 42 × 40 = 1680 ms.
    			trophyIndex++;
    			trophyIndex%=42;
    			try{
	            	Thread.sleep(40);
    			}catch(Exception e){}
    		}
    	}
    }
}
