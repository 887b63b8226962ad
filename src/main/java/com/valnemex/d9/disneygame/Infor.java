/*
 * Loads, lays out and draws the bitmaps of four menu screens (pick, help, score and update) for a
 * surface view. The constructor computes every screen rectangle once from Constant.TOTAL_WIDTH and
 * TOTAL_HEIGHT and preloads the pick screen's images. Each goX method recycles the bitmaps of the
 * screen named by Constant.state and decodes those of the target screen, keeping lanseBitmap,
 * bottomBarBitmap and squareSymbolBitmap when they are still loaded. onDraw branches on the same
 * Constant.state, so a goX call must run while the state still names the screen being left. Two
 * worker threads animate the update screen, synchronizing on the surface holder while they change
 * shared bitmaps or the light matrix.
 */
package com.valnemex.d9.disneygame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.IOException;

/**
 * A bitmap field is set to null right after it is recycled, so the null checks in the goX methods
 * can tell which shared images must be decoded again.
 */
public class Infor {
	
	/**
	 * Supplies the shared picPaint, textPaint and numPaint, the help page index in menu.page, and
	 * the holder object used as a lock.
	 */
	LoaderSurfaceView loaderView;
	
	/**
	 * Scaled at load to half the screen width and 11/24 of its height, for example 400x220 on an
	 * 800x480 screen.
	 */
	Bitmap lanseBitmap;						// 蓝色面板图片，绘制在y = 5/24高度处
	
	Bitmap characterBitmap;				// 唐老鸭图片，高度缩放为整屏高
	/**
	 * Decoded at its native size and stretched into bottomBarRect when drawn.
	 */
	Bitmap bottomBarBitmap;				// 底下面板图片，占屏幕下方1/5
	
	Bitmap callboardPickBitmap;	// 选择界面的面板图片
	Bitmap squareSymbolBitmap;			// 正方符号图片
	Bitmap circleSymbolBitmap;			// 圆圈符号图片
	
	/**
	 * Lower fifth of the screen at full width, for example (0,384)-(800,480) on 800x480.
	 */
	Rect bottomBarRect;
	/**
	 * Used by both the pick and update screens, and every update-screen rectangle is derived from
	 * it; on 800x480 it is (360,120)-(760,360), which is 400x240.
	 */
	Rect callboardRect;
	/**
	 * A square with side TOTAL_HEIGHT/5, inset by 1/18 of the callboard's width and 1/26 of its
	 * height from its top-left corner.
	 */
	Rect squareSymbolPickRect;
	/**
	 * Centred horizontally in the bottom quarter of the screen, TOTAL_HEIGHT/4 wide.
	 */
	Rect circleSymbolRect;

	
	Bitmap[] helpInforBitmaps;		// 帮助面板图片，分两页，每页单独加载
	/**
	 * Full screen width; both help pages are stretched into the same rectangle.
	 */
	Rect helpInforRect;
	
	Bitmap scoreBarBitmap;				// score面板图片
	Bitmap titleBitmap;					// score标题图片
	/**
	 * Inset by 1/15 of the width on each side, running from 1/4 to 19/20 of the height.
	 */
	Rect scoreBarRect;
	/**
	 * Placed by fixed fractions of scoreBarRect, so it moves and scales with that panel.
	 */
	Rect titleScoreRect;
	
	Bitmap lightBitmap;				// 射线图片
	Bitmap characterUpdateBitmap;		// update界面的唐老鸭图片
	Bitmap callboardUpdateBitmap;	// update的callboard图片
	Bitmap titleUpdateBitmap;	// update的标题图片

	Bitmap abilityBitmap1;		// 能力1的图片
	Bitmap abilityBitmap2;		// 能力2
	Bitmap abilityBitmap3;		// 能力3

	Bitmap starInforBitmap;		// 星星资源面板图片

	Bitmap updateInforBitmap;	// update面板 所需星星和目标的图片

	Bitmap abilityInforBitmap1;		// 能力1的说明图片
	Bitmap abilityInforBitmap2;		// 能力2
	Bitmap abilityInforBitmap3;		// 能力3

	
	Paint abilityPaint1;				// 能力图片1的画笔（每次变化能力图片时都有个渐变效果）
	Paint abilityPaint2;				// 能力图片2的画笔，同上
	Paint abilityPaint3;				// 能力图片3的画笔，同上

	
	Matrix lightMatrix;							// 用于旋转射线
	Rect characterUpdateRect;					// update界面唐老鸭图片矩形
	Rect squareSymbolUpdateRect;		// 方块symbol矩形
	Rect titleUpdateRect;		// update标题矩形
	Rect abilityRect1;					// 能力1图片矩形
	Rect abilityRect2;					// 能力2图片矩形
	Rect abilityRect3;					// 能力3图片矩形
	Rect starInforRect;					// 剩余星星面板
	Rect updateInforRect;					// 升级所需星星和目标面板
	Rect abilityInforRect;					// 能力面板

	/**
	 * Null until startFlashLight runs; every path that leaves the update screen clears its flag.
	 */
	FlashLightThread flashLightThread;
	
	/**
	 * Expects Constant.mainActivity and the screen size to be set already. A failed asset read is
	 * only printed, so the bitmaps after the failing one stay null.
	 */
	public Infor(LoaderSurfaceView loaderView){
		
		this.loaderView = loaderView;
		
		abilityPaint1 = new Paint();
		abilityPaint1.setAntiAlias(true);
		abilityPaint1.setFilterBitmap(true); 
		abilityPaint1.setDither(true);
		
		abilityPaint2 = new Paint();
		abilityPaint2.setAntiAlias(true);
		abilityPaint2.setFilterBitmap(true); 
		abilityPaint2.setDither(true);
		
		abilityPaint3 = new Paint();
		abilityPaint3.setAntiAlias(true);
		abilityPaint3.setFilterBitmap(true); 
		abilityPaint3.setDither(true);

		helpInforBitmaps = new Bitmap[2];

		try {
			// Only the scaled copy is kept, so the full-size decode is recycled at once to free
			// its memory.
			Bitmap temp = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/lanse.png"));
			lanseBitmap = Bitmap.createScaledBitmap(temp, Constant.TOTAL_WIDTH/2, Constant.TOTAL_HEIGHT*11/24, true);
			temp.recycle();

			temp = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/donald.png"));
			// The width is scaled by the same factor as the height to keep the aspect ratio; a
			// 300x600 asset on a 480-high screen gives rate 0.8 and a 240x480 bitmap.
			float rate = (Constant.TOTAL_HEIGHT+0.0f)/temp.getHeight();
			characterBitmap = Bitmap.createScaledBitmap(temp, (int)(temp.getWidth()*rate), Constant.TOTAL_HEIGHT, true);
			temp.recycle();
			
			bottomBarBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/bottombar.png"));
			
			callboardPickBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/donald_infor.png"));
			squareSymbolBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/square_donald.png"));
			circleSymbolBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/circle_donald.png"));
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The bottom bar starts at 4/5 of the height, for example y 384 on a 480-high screen.
		int startY = Constant.TOTAL_HEIGHT*4/5;
		bottomBarRect = new Rect(0,startY,Constant.TOTAL_WIDTH,Constant.TOTAL_HEIGHT);
		callboardRect = new Rect(Constant.TOTAL_WIDTH/2-Constant.TOTAL_WIDTH/20,Constant.TOTAL_HEIGHT/4,Constant.TOTAL_WIDTH*19/20,Constant.TOTAL_HEIGHT*3/4);
		// On 800x480: left 360+400/18=382, top 120+240/26=129, and side 96, giving
		// (382,129)-(478,225).
		squareSymbolPickRect = new Rect(callboardRect.left + callboardRect.width()/18,callboardRect.top+callboardRect.height()/26,callboardRect.left + callboardRect.width()/18+Constant.TOTAL_HEIGHT/5,callboardRect.top+callboardRect.height()/26 + Constant.TOTAL_HEIGHT/5);
		circleSymbolRect = new Rect(Constant.TOTAL_WIDTH/2-Constant.TOTAL_HEIGHT/8,Constant.TOTAL_HEIGHT*3/4,Constant.TOTAL_WIDTH/2+Constant.TOTAL_HEIGHT/8,Constant.TOTAL_HEIGHT);

		// 20/603 and 490/603 of the height, truncated to int; on a 480-high screen that is y 15 to
		// 390.
		helpInforRect = new Rect(0,(int)(Constant.TOTAL_HEIGHT*20.0f/603.0f),Constant.TOTAL_WIDTH,(int)(Constant.TOTAL_HEIGHT*490.0f/603.0f));
		
		scoreBarRect = new Rect(Constant.TOTAL_WIDTH/15,Constant.TOTAL_HEIGHT/4,Constant.TOTAL_WIDTH*14/15,Constant.TOTAL_HEIGHT*19/20);
		// On 800x480 scoreBarRect is (53,120)-(746,456), which is 693x336, so this gives about
		// (83,143)-(237,193).
		titleScoreRect = new Rect((int)(scoreBarRect.left + 0.044345897f*scoreBarRect.width()),(int)(scoreBarRect.top + 0.06944445f*scoreBarRect.height()),(int)(scoreBarRect.left + 0.2660754f*scoreBarRect.width()),(int)(scoreBarRect.top + 0.21825397f*scoreBarRect.height()));
		
		// Its translate and scale are set in goUpdate, and FlashLightThread adds rotation to it.
		lightMatrix = new Matrix();
		
		// The right edge is set afterwards so that the width is 5/6 of the height (3/4 of
		// TOTAL_HEIGHT); on 800x480 this gives (40,60)-(340,420).
		characterUpdateRect = new Rect(Constant.TOTAL_WIDTH/20,Constant.TOTAL_HEIGHT/8,0,Constant.TOTAL_HEIGHT*7/8);
		characterUpdateRect.right = Constant.TOTAL_WIDTH/20 + (int)(Constant.TOTAL_HEIGHT*3.0f/4.0f*5.0f/6.0f);
		
		
		// The edges are set in this order because each one uses an edge set before it. The result
		// is a square of side callboard width/4 that sits on the callboard's top edge and is
		// shifted left by 1/8 of its side; on 800x480 it is (348,20)-(448,120).
		squareSymbolUpdateRect = new Rect();
		squareSymbolUpdateRect.bottom = callboardRect.top;
		squareSymbolUpdateRect.top = squareSymbolUpdateRect.bottom - callboardRect.width()/4;
		squareSymbolUpdateRect.left = callboardRect.left - squareSymbolUpdateRect.height()/8;
		squareSymbolUpdateRect.right = squareSymbolUpdateRect.left + squareSymbolUpdateRect.height();

		// Fills the space from the square symbol's right edge to the callboard's right edge, with
		// its top 1/6 of the square's side below the square's top; on 800x480 this gives
		// (448,36)-(760,120).
		titleUpdateRect = new Rect();
		titleUpdateRect.bottom = callboardRect.top;
		titleUpdateRect.left = squareSymbolUpdateRect.right;
		titleUpdateRect.right = callboardRect.right;
		titleUpdateRect.top = squareSymbolUpdateRect.top + squareSymbolUpdateRect.height()/6;
		
		// The three ability bars share a left edge at 50/477 of the callboard's width. Each is
		// half the callboard wide and 1/12 of its height tall, with tops at 1/6, 1/3 and 1/2 of
		// it; on 800x480 bar 1 is (401,160)-(601,180).
		abilityRect1 = new Rect();
		abilityRect1.left = (int) (callboardRect.left + callboardRect.width()*50.0f/477.0f);
		abilityRect1.top = callboardRect.top + callboardRect.height()/6;
		abilityRect1.right = abilityRect1.left + callboardRect.width()/2;
		abilityRect1.bottom = abilityRect1.top + callboardRect.height()/12;
		
		abilityRect2 = new Rect();
		abilityRect2.left = (int) (callboardRect.left + callboardRect.width()*50.0f/477.0f);
		abilityRect2.top = callboardRect.top + callboardRect.height()/3;
		abilityRect2.right = abilityRect2.left + callboardRect.width()/2;
		abilityRect2.bottom = abilityRect2.top + callboardRect.height()/12;
		
		abilityRect3 = new Rect();
		abilityRect3.left = (int) (callboardRect.left + callboardRect.width()*50.0f/477.0f);
		abilityRect3.top = callboardRect.top + callboardRect.height()/2;
		abilityRect3.right = abilityRect3.left + callboardRect.width()/2;
		abilityRect3.bottom = abilityRect3.top + callboardRect.height()/12;
		
		// Sits 1/6 of the callboard's height above its bottom, is 1/6 tall and is 3/4 wide; on
		// 800x480 it is (410,280)-(710,320).
		starInforRect = new Rect();
		starInforRect.bottom = callboardRect.bottom - callboardRect.height()/6;
		starInforRect.top = starInforRect.bottom - callboardRect.height()/6;
		starInforRect.left = callboardRect.left + callboardRect.width()/8;
		starInforRect.right = starInforRect.left + callboardRect.width()*3/4;
		
		// Fractions of 477 across and 358 down the callboard; on 800x480 this gives
		// (418,227)-(678,324).
		updateInforRect = new Rect();
		updateInforRect.left = (int) (callboardRect.left + callboardRect.width()*70.0f/477.0f);
		updateInforRect.right = (int) (callboardRect.left + callboardRect.width()*380.0f/477.0f);
		updateInforRect.top = (int) (callboardRect.top + callboardRect.height()*160.0f/358.0f);
		updateInforRect.bottom = (int) (callboardRect.top + callboardRect.height()*305.0f/358.0f);
		
		// Its bottom meets updateInforRect's top, so the two panels stack. Its top offset scales
		// the callboard's width by 40/358; on 800x480 this gives (389,164)-(703,227).
		abilityInforRect = new Rect();
		abilityInforRect.left = (int) (callboardRect.left + callboardRect.width()*35.0f/477.0f);
		abilityInforRect.right = (int) (callboardRect.left + callboardRect.width()*410.0f/477.0f);
		abilityInforRect.top = (int) (callboardRect.top + callboardRect.width()*40.0f/358.0f);
		abilityInforRect.bottom = updateInforRect.top;
		
	}
	
	/**
	 * Coming from the update screen, lanseBitmap, bottomBarBitmap and squareSymbolBitmap are not
	 * recycled, so the null checks below reuse them. Coming from help or score they are null and
	 * are decoded again. characterBitmap, callboardPickBitmap and circleSymbolBitmap are decoded
	 * on every call.
	 */
	public void goPick() {
		if (Constant.state == Constant.STATE_HELP) {
			helpInforBitmaps[0].recycle();
			helpInforBitmaps[0] = null;
			helpInforBitmaps[1].recycle();
			helpInforBitmaps[1] = null;
		} else if (Constant.state == Constant.STATE_SCORE) {
			titleBitmap.recycle();
			titleBitmap = null;
			scoreBarBitmap.recycle();
			scoreBarBitmap = null;
		} else if (Constant.state == Constant.STATE_UPDATE) {
			// Clearing the flag ends the ray thread's loop at its next check, which is at most
			// about one 50 ms sleep later.
			flashLightThread.flag = false;
			
			lightBitmap.recycle();
			lightBitmap = null;
			characterUpdateBitmap.recycle();
			characterUpdateBitmap = null;
			callboardUpdateBitmap.recycle();
			callboardUpdateBitmap = null;
			titleUpdateBitmap.recycle();
			titleUpdateBitmap = null;
			abilityBitmap1.recycle();
			abilityBitmap1 = null;
			abilityBitmap2.recycle();
			abilityBitmap2 = null;
			abilityBitmap3.recycle();
			abilityBitmap3 = null;
			starInforBitmap.recycle();
			starInforBitmap = null;
			updateInforBitmap.recycle();
			updateInforBitmap = null;
			abilityInforBitmap1.recycle();
			abilityInforBitmap1 = null;
			abilityInforBitmap2.recycle();
			abilityInforBitmap2 = null;
			abilityInforBitmap3.recycle();
			abilityInforBitmap3 = null;
		}
		try {
			if (lanseBitmap == null) {
				Bitmap temp = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/lanse.png"));
				lanseBitmap = Bitmap.createScaledBitmap(temp, Constant.TOTAL_WIDTH/2, Constant.TOTAL_HEIGHT*11/24, true);
				temp.recycle();
			}
			
			// Scaled to the full screen height like in the constructor, keeping the asset's aspect
			// ratio.
			Bitmap temp = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/donald.png"));
			float rate = (Constant.TOTAL_HEIGHT+0.0f)/temp.getHeight();
			characterBitmap = Bitmap.createScaledBitmap(temp, (int)(temp.getWidth()*rate), Constant.TOTAL_HEIGHT, true);
			temp.recycle();
			
			if (bottomBarBitmap == null) {
				bottomBarBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/bottombar.png"));
			}
			
			callboardPickBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/donald_infor.png"));
			if (squareSymbolBitmap == null) {
				squareSymbolBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/square_donald.png"));
			}
			circleSymbolBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/circle_donald.png"));
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The help screen draws only the two help pages, so leaving pick or update recycles every
	 * bitmap, including the shared ones that other screens keep.
	 */
	public void goHelp() {
		if(Constant.state == Constant.STATE_PICK){
			lanseBitmap.recycle();
			lanseBitmap = null;
			characterBitmap.recycle();
			characterBitmap = null;
			bottomBarBitmap.recycle();
			bottomBarBitmap = null;
			callboardPickBitmap.recycle();
			callboardPickBitmap = null;
			squareSymbolBitmap.recycle();
			squareSymbolBitmap = null;
			circleSymbolBitmap.recycle();
			circleSymbolBitmap = null;
		}else if(Constant.state == Constant.STATE_SCORE){
			titleBitmap.recycle();
			titleBitmap = null;
			scoreBarBitmap.recycle();
			scoreBarBitmap = null;
		}else if(Constant.state == Constant.STATE_UPDATE){
			flashLightThread.flag = false;
			lightBitmap.recycle();
			lightBitmap = null;
			characterUpdateBitmap.recycle();
			characterUpdateBitmap = null;
			callboardUpdateBitmap.recycle();
			callboardUpdateBitmap = null;
			squareSymbolBitmap.recycle();
			squareSymbolBitmap = null;
			lanseBitmap.recycle();
			lanseBitmap = null;
			titleUpdateBitmap.recycle();
			titleUpdateBitmap = null;
			abilityBitmap1.recycle();
			abilityBitmap1 = null;
			abilityBitmap2.recycle();
			abilityBitmap2 = null;
			abilityBitmap3.recycle();
			abilityBitmap3 = null;
			starInforBitmap.recycle();
			starInforBitmap = null;
			updateInforBitmap.recycle();
			updateInforBitmap = null;
			abilityInforBitmap1.recycle();
			abilityInforBitmap1 = null;
			abilityInforBitmap2.recycle();
			abilityInforBitmap2 = null;
			abilityInforBitmap3.recycle();
			abilityInforBitmap3 = null;
		}
		
		try {
			// Both pages are decoded up front, so turning a page only changes menu.page and no
			// reload is needed.
			helpInforBitmaps[0] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/donald_help1.png"));
			helpInforBitmaps[1] = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/donald_help2.png"));
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Leaving pick keeps bottomBarBitmap, because the score screen draws it too; from help or
	 * update it is null and is decoded below.
	 */
	public void goScore() {
		if(Constant.state == Constant.STATE_PICK){
			lanseBitmap.recycle();
			lanseBitmap = null;
			characterBitmap.recycle();
			characterBitmap = null;
			callboardPickBitmap.recycle();
			callboardPickBitmap = null;
			squareSymbolBitmap.recycle();
			squareSymbolBitmap = null;
			circleSymbolBitmap.recycle();
			circleSymbolBitmap = null;
		}else if(Constant.state == Constant.STATE_HELP){
			helpInforBitmaps[0].recycle();
			helpInforBitmaps[0] = null;
			helpInforBitmaps[1].recycle();
			helpInforBitmaps[1] = null;
		}else if(Constant.state == Constant.STATE_UPDATE){
			flashLightThread.flag = false;
			lightBitmap.recycle();
			lightBitmap = null;
			characterUpdateBitmap.recycle();
			characterUpdateBitmap = null;
			callboardUpdateBitmap.recycle();
			callboardUpdateBitmap = null;
			squareSymbolBitmap.recycle();
			squareSymbolBitmap = null;
			lanseBitmap.recycle();
			lanseBitmap = null;
			titleUpdateBitmap.recycle();
			titleUpdateBitmap = null;
			abilityBitmap1.recycle();
			abilityBitmap1 = null;
			abilityBitmap2.recycle();
			abilityBitmap2 = null;
			abilityBitmap3.recycle();
			abilityBitmap3 = null;
			starInforBitmap.recycle();
			starInforBitmap = null;
			updateInforBitmap.recycle();
			updateInforBitmap = null;
			abilityInforBitmap1.recycle();
			abilityInforBitmap1 = null;
			abilityInforBitmap2.recycle();
			abilityInforBitmap2 = null;
			abilityInforBitmap3.recycle();
			abilityInforBitmap3 = null;
		}
		
		
		try {

			if (bottomBarBitmap == null) {
				bottomBarBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/bottombar.png"));
			}
			
			// title.png and scorebar.png are decoded on every call and recycled again when this
			// screen is left.
			titleBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/title.png"));
			scoreBarBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/scorebar.png"));
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Leaving pick keeps lanseBitmap, bottomBarBitmap and squareSymbolBitmap, which the update
	 * screen also draws; the null checks below reload them only when they are missing.
	 */
	public void goUpdate() {
		if(Constant.state == Constant.STATE_PICK){
			characterBitmap.recycle();
			characterBitmap = null;
			callboardPickBitmap.recycle();
			callboardPickBitmap = null;
			circleSymbolBitmap.recycle();
			circleSymbolBitmap = null;
		}else if(Constant.state == Constant.STATE_HELP){
			helpInforBitmaps[0].recycle();
			helpInforBitmaps[0] = null;
			helpInforBitmaps[1].recycle();
			helpInforBitmaps[1] = null;
		}else if(Constant.state == Constant.STATE_SCORE){
			titleBitmap.recycle();
			titleBitmap = null;
			scoreBarBitmap.recycle();
			scoreBarBitmap = null;
		}
		try {
			if (bottomBarBitmap == null) {
				bottomBarBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/bottombar.png"));
			}
			if(squareSymbolBitmap == null) {
				squareSymbolBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/square_donald.png"));
			}
			
			lightBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/light.png"));
			// setTranslate resets the matrix, so any rotation left from a previous visit is
			// dropped. preScale is applied before the translate, so the bitmap is first stretched
			// to half the width and 2/3 of the height and then moved down 1/6; on 800x480 it
			// covers (0,80)-(400,400).
			lightMatrix.setTranslate(0,Constant.TOTAL_HEIGHT/6);
			lightMatrix.preScale(Constant.TOTAL_WIDTH/2.0f/lightBitmap.getWidth(), Constant.TOTAL_HEIGHT*2.0f/3.0f/lightBitmap.getHeight());
			
			characterUpdateBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/donald2.png"));
			callboardUpdateBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/callboard.png"));
			titleUpdateBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/title_update.png"));
			
			if(lanseBitmap == null){
				Bitmap temp = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/lanse.png"));
				lanseBitmap = Bitmap.createScaledBitmap(temp, Constant.TOTAL_WIDTH/2, Constant.TOTAL_HEIGHT*11/24, true);
				temp.recycle();
			}
			
			// The bar asset depends on whether the ability's level is exactly 1; every other level
			// uses ability2.png.
			if (Constant.ABILITY_ONE_LEVEL == 1) {
				abilityBitmap1 = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/ability1.png"));
			} else {
				abilityBitmap1 = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/ability2.png"));
			}
			if (Constant.ABILITY_TWO_LEVEL == 1) {
				abilityBitmap2 = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/ability1.png"));
			} else {
				abilityBitmap2 = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/ability2.png"));
			}
			if (Constant.ABILITY_THREE_LEVEL == 1) {
				abilityBitmap3 = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/ability1.png"));
			} else {
				abilityBitmap3 = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/ability2.png"));
			}
			
			starInforBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/star_infor.png"));
			updateInforBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/update_infor.png"));
			
			abilityInforBitmap1 = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/ability_infor1.png"));
			abilityInforBitmap2 = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/ability_infor2.png"));
			abilityInforBitmap3 = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/ability_infor3.png"));
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Expects the update screen's bitmaps and ray thread to exist, since each bitmap is recycled
	 * with no null check; images of the other screens are left as they are.
	 */
	public void goStart() {

		flashLightThread.flag = false;
		lightBitmap.recycle();
		lightBitmap = null;
		characterUpdateBitmap.recycle();
		characterUpdateBitmap = null;
		callboardUpdateBitmap.recycle();
		callboardUpdateBitmap = null;
		squareSymbolBitmap.recycle();
		squareSymbolBitmap = null;
		lanseBitmap.recycle();
		lanseBitmap = null;
		titleUpdateBitmap.recycle();
		titleUpdateBitmap = null;
		abilityBitmap1.recycle();
		abilityBitmap1 = null;
		abilityBitmap2.recycle();
		abilityBitmap2 = null;
		abilityBitmap3.recycle();
		abilityBitmap3 = null;
		starInforBitmap.recycle();
		starInforBitmap = null;
		updateInforBitmap.recycle();
		updateInforBitmap = null;
		abilityInforBitmap1.recycle();
		abilityInforBitmap1 = null;
		abilityInforBitmap2.recycle();
		abilityInforBitmap2 = null;
		abilityInforBitmap3.recycle();
		abilityInforBitmap3 = null;

	}
	
	/**
	 * Draws the screen named by Constant.state; within each branch later calls paint over earlier
	 * ones, so the order of the calls sets the layering.
	 */
	public void onDraw(Canvas canvas) throws Exception{
		if(Constant.state == Constant.STATE_PICK){
			// The character is drawn after the lanse panel, from the top-left corner, so it covers
			// the panel where they overlap.
			canvas.drawBitmap(lanseBitmap, 0, Constant.TOTAL_HEIGHT * (5.0f/24.0f), loaderView.picPaint);
			canvas.drawBitmap(characterBitmap, 0, 0, loaderView.picPaint);
			// 画picker面板
			canvas.drawBitmap(callboardPickBitmap, null, callboardRect, loaderView.picPaint);
			canvas.drawBitmap(squareSymbolBitmap, null, squareSymbolPickRect, loaderView.picPaint);
			canvas.drawBitmap(bottomBarBitmap, null, bottomBarRect, loaderView.picPaint);
			canvas.drawBitmap(circleSymbolBitmap, null, circleSymbolRect, loaderView.picPaint);
		}else if(Constant.state == Constant.STATE_HELP){
			// menu.page must be 0 or 1, since only two pages are loaded.
			canvas.drawBitmap(helpInforBitmaps[loaderView.menu.page], null, helpInforRect, loaderView.picPaint);
		}else if(Constant.state == Constant.STATE_SCORE){
			canvas.drawBitmap(bottomBarBitmap, null, bottomBarRect, loaderView.picPaint);
			canvas.drawBitmap(scoreBarBitmap, null, scoreBarRect, loaderView.picPaint);
			canvas.drawBitmap(titleBitmap, null, titleScoreRect, loaderView.picPaint);
			drawPoints(canvas);
		}else if(Constant.state == Constant.STATE_UPDATE){
			// Same vertical offset as on the pick screen, 5/24 of the height, for example y 100 on
			// 480.
			canvas.drawBitmap(lanseBitmap, 0, Constant.TOTAL_HEIGHT * (5/24.0f), loaderView.picPaint);
			// The matrix carries the scale, the offset and the rotation added so far by
			// FlashLightThread.
			canvas.drawBitmap(lightBitmap, lightMatrix, loaderView.picPaint);
			canvas.drawBitmap(characterUpdateBitmap, null, characterUpdateRect, loaderView.picPaint);

			canvas.drawBitmap(bottomBarBitmap, null, bottomBarRect, loaderView.picPaint);
			canvas.drawBitmap(squareSymbolBitmap,null,squareSymbolUpdateRect, loaderView.picPaint);
			canvas.drawBitmap(titleUpdateBitmap,null,titleUpdateRect, loaderView.picPaint);
			canvas.drawBitmap(callboardUpdateBitmap,null,callboardRect, loaderView.picPaint);
			
			// Index 0 shows all three ability bars together with the star count; indexes 1 to 3
			// show the detail panel of a single ability and the stars it needs.
			if (Constant.UPDATE_ABILITY_INDEX == 0) {
				// textPaint is shared with other drawing, so every branch sets its own size and
				// then restores Constant.TEXT_PAINT_SIZE. Each label's baseline is 1/45 of the
				// callboard's height above the top of its bar.
				loaderView.textPaint.setTextSize(callboardRect.height()/15);
				
				canvas.drawText("快步： ", abilityRect1.left, abilityRect1.top - callboardRect.height()/45, loaderView.textPaint);
				canvas.drawText("能量饮料：", abilityRect1.left, abilityRect2.top - callboardRect.height()/45, loaderView.textPaint);
				canvas.drawText("跑鞋：", abilityRect1.left, abilityRect3.top - callboardRect.height()/45, loaderView.textPaint);
				loaderView.textPaint.setTextSize(Constant.TEXT_PAINT_SIZE);
				
				// The per-ability paints carry the fade alpha that UpdateAbilityThread changes, so
				// a newly swapped bar fades in.
				canvas.drawBitmap(abilityBitmap1, null, abilityRect1, abilityPaint1);
				canvas.drawBitmap(abilityBitmap2, null, abilityRect2, abilityPaint2);
				canvas.drawBitmap(abilityBitmap3, null, abilityRect3, abilityPaint3);
				
				canvas.drawBitmap(starInforBitmap, null, starInforRect, loaderView.picPaint);
				// The number is 4/5 of the panel's height tall, with its baseline 1/10 of the
				// height above the bottom and 2/5 of the way across.
				loaderView.textPaint.setTextSize(starInforRect.height()*4/5);
				canvas.drawText(Constant.STAR_NUM+"", starInforRect.left+starInforRect.width()*2/5, starInforRect.bottom - starInforRect.height()/10, loaderView.textPaint);
				loaderView.textPaint.setTextSize(Constant.TEXT_PAINT_SIZE);
				
				
			}else if (Constant.UPDATE_ABILITY_INDEX == 1) {
				// The text size follows the panel's height; a 63-pixel-tall abilityInforRect gives
				// 25.2.
				float textSize = abilityInforRect.height()*0.4f;
				loaderView.textPaint.setTextSize(textSize);
				canvas.drawText("快步：", abilityInforRect.left, abilityInforRect.top + textSize/3.0f, loaderView.textPaint);
				canvas.drawBitmap(abilityInforBitmap1, null, abilityInforRect, loaderView.picPaint);
				
				canvas.drawBitmap(updateInforBitmap, null, updateInforRect, loaderView.picPaint);
				String temp = String.valueOf(Constant.STAR_NUM);
				// The black copy, offset by one pixel right and down, acts as a shadow under the
				// white copy drawn next; textPaint is left white afterwards.
				loaderView.textPaint.setColor(Color.BLACK);
				// The x position is shifted left by half a text size per digit to roughly centre
				// the number; with x 452.2, textSize 25.2 and "12", it starts near 427.
				canvas.drawText(temp, updateInforRect.left + updateInforRect.width()*45.0f/342.0f - temp.length()*textSize/2.0f+1, updateInforRect.bottom+1, loaderView.textPaint);
				loaderView.textPaint.setColor(Color.WHITE);
				canvas.drawText(temp, updateInforRect.left + updateInforRect.width()*45.0f/342.0f - temp.length()*textSize/2.0f, updateInforRect.bottom, loaderView.textPaint);
				temp = String.valueOf(Constant.ABILITY_ONE_STAR_NEED);
				// The stars needed are centred at 220/342 of the panel's width, with the baseline
				// at 50/154 of its height raised by textSize/8.
				canvas.drawText(temp, updateInforRect.left + updateInforRect.width()*220.0f/342.0f - temp.length()*textSize/2.0f, updateInforRect.top + updateInforRect.height()*50.0f/154.0f - textSize/8.0f, loaderView.textPaint);
				loaderView.textPaint.setTextSize(Constant.TEXT_PAINT_SIZE);
				
				
			}else if (Constant.UPDATE_ABILITY_INDEX == 2) {
				// Same layout as index 1, using the second ability's info bitmap and star cost.
				float textSize = abilityInforRect.height()*0.4f;
				loaderView.textPaint.setTextSize(textSize);
				canvas.drawText("能量饮料：", abilityInforRect.left, abilityInforRect.top + textSize/3.0f, loaderView.textPaint);
				canvas.drawBitmap(abilityInforBitmap2, null, abilityInforRect, loaderView.picPaint);
				
				canvas.drawBitmap(updateInforBitmap, null, updateInforRect, loaderView.picPaint);
				String temp = String.valueOf(Constant.STAR_NUM);
				loaderView.textPaint.setColor(Color.BLACK);
				canvas.drawText(temp, updateInforRect.left + updateInforRect.width()*45.0f/342.0f - temp.length()*textSize/2.0f+1, updateInforRect.bottom+1, loaderView.textPaint);
				loaderView.textPaint.setColor(Color.WHITE);
				canvas.drawText(temp, updateInforRect.left + updateInforRect.width()*45.0f/342.0f - temp.length()*textSize/2.0f, updateInforRect.bottom, loaderView.textPaint);
				temp = String.valueOf(Constant.ABILITY_TWO_STAR_NEED);
				canvas.drawText(temp, updateInforRect.left + updateInforRect.width()*220.0f/342.0f - temp.length()*textSize/2.0f, updateInforRect.top + updateInforRect.height()*50.0f/154.0f - textSize/8.0f, loaderView.textPaint);
				loaderView.textPaint.setTextSize(Constant.TEXT_PAINT_SIZE);
			}else if (Constant.UPDATE_ABILITY_INDEX == 3) {
				// Same layout as index 1, using the third ability's info bitmap and star cost.
				float textSize = abilityInforRect.height()*0.4f;
				loaderView.textPaint.setTextSize(textSize);
				canvas.drawText("跑鞋：", abilityInforRect.left, abilityInforRect.top + textSize/3.0f, loaderView.textPaint);
				canvas.drawBitmap(abilityInforBitmap3, null, abilityInforRect, loaderView.picPaint);
				
				canvas.drawBitmap(updateInforBitmap, null, updateInforRect, loaderView.picPaint);
				String temp = String.valueOf(Constant.STAR_NUM);
				loaderView.textPaint.setColor(Color.BLACK);
				canvas.drawText(temp, updateInforRect.left + updateInforRect.width()*45.0f/342.0f - temp.length()*textSize/2.0f+1, updateInforRect.bottom+1, loaderView.textPaint);
				loaderView.textPaint.setColor(Color.WHITE);
				canvas.drawText(temp, updateInforRect.left + updateInforRect.width()*45.0f/342.0f - temp.length()*textSize/2.0f, updateInforRect.bottom, loaderView.textPaint);
				temp = String.valueOf(Constant.ABILITY_THREE_STAR_NEED);
				canvas.drawText(temp, updateInforRect.left + updateInforRect.width()*220.0f/342.0f - temp.length()*textSize/2.0f, updateInforRect.top + updateInforRect.height()*50.0f/154.0f - textSize/8.0f, loaderView.textPaint);
				loaderView.textPaint.setTextSize(Constant.TEXT_PAINT_SIZE);
			}
		}
	}
	
	/**
	 * Positions are taken from the whole screen, not from scoreBarRect: x is TOTAL_WIDTH/15 plus a
	 * fraction of the full width, and y is TOTAL_HEIGHT/4 plus a fraction of 7/10 of the height.
	 * Each number is moved left in proportion to its digit count so that it stays roughly centred.
	 */
	private void drawPoints(Canvas canvas) {
		
		float firstX = Constant.TOTAL_WIDTH/15 + 0.19216555f*Constant.TOTAL_WIDTH;
		String temp = String.valueOf(Constant.FIRST_SCORE);
		// On 800x480, firstX is 53+153.7=206.7 and y is 120+0.46626985*480*7/10, which is about
		// 276.7.
		canvas.drawText(temp, firstX-temp.length()*Constant.NUM_PAINT_SIZE/3, Constant.TOTAL_HEIGHT/4+0.46626985f*Constant.TOTAL_HEIGHT*7/10, loaderView.numPaint);
		
		temp = String.valueOf(Constant.SECOND_SCORE);
		canvas.drawText(temp, firstX-temp.length()*Constant.NUM_PAINT_SIZE/3, Constant.TOTAL_HEIGHT/4+0.5257937f*Constant.TOTAL_HEIGHT*7/10, loaderView.numPaint);
		
		temp = String.valueOf(Constant.THIRD_SCORE);
		canvas.drawText(temp, firstX-temp.length()*Constant.NUM_PAINT_SIZE/3, Constant.TOTAL_HEIGHT/4+0.58531743f*Constant.TOTAL_HEIGHT*7/10, loaderView.numPaint);
		
		float targetX = Constant.TOTAL_WIDTH/15 + 0.5092387f*Constant.TOTAL_WIDTH;
		String tempFirst = String.valueOf(Constant.TARGET_SCORE);
		canvas.drawText(tempFirst, targetX-tempFirst.length()*Constant.NUM_PAINT_SIZE/3, Constant.TOTAL_HEIGHT/4+0.46626985f*Constant.TOTAL_HEIGHT*7/10, loaderView.numPaint);
		
		String tempSecond = String.valueOf(Constant.TOTAL_SCORE);
		canvas.drawText(tempSecond, targetX-tempSecond.length()*Constant.NUM_PAINT_SIZE/3, Constant.TOTAL_HEIGHT/4+0.5257937f*Constant.TOTAL_HEIGHT*7/10, loaderView.numPaint);
		
		float freeX = Constant.TOTAL_WIDTH/15 + 0.4323725f*Constant.TOTAL_WIDTH;
		String freeTemp = String.valueOf(Constant.STAR_NUM);
		// STAR_NUM is drawn twice, here and at ownerX, using the same string.
		canvas.drawText(freeTemp, freeX - freeTemp.length()*Constant.NUM_PAINT_SIZE/3, Constant.TOTAL_HEIGHT/4+0.5952381f*Constant.TOTAL_HEIGHT*7/10, loaderView.numPaint);
		
		float ownerX = Constant.TOTAL_WIDTH/15 + 0.69179606f*Constant.TOTAL_WIDTH;
		canvas.drawText(freeTemp, ownerX - freeTemp.length()*Constant.NUM_PAINT_SIZE/3, Constant.TOTAL_HEIGHT/4+0.28174603f*Constant.TOTAL_HEIGHT*7/10, loaderView.numPaint);
	
		float totalX = Constant.TOTAL_WIDTH/15 + 0.6821878f*Constant.TOTAL_WIDTH;
		String totalTemp = String.valueOf(Constant.TOTAL_SCORE);
		// This shift uses NUM_PAINT_SIZE/6 per digit instead of /3, so this number moves left half
		// as much as the others.
		canvas.drawText(totalTemp, totalX - totalTemp.length()*Constant.NUM_PAINT_SIZE/6, Constant.TOTAL_HEIGHT/4+0.20833333f*Constant.TOTAL_HEIGHT*7/10, loaderView.numPaint);
	}
	
	/**
	 * Rotates the light ray until flag is cleared; it only changes lightMatrix, and onDraw picks
	 * up the new angle on its next frame.
	 */
	private class FlashLightThread extends Thread{
		
		// Raised at construction, so a stop that comes before run starts is not lost.
		volatile boolean flag = true;
		
		public void run(){
			while(flag){
				// Each tick turns the ray 1 degree about the bitmap's own centre. The turn is
				// applied before the translate and scale already set in goUpdate, so the ray spins
				// in place inside its on-screen box. At one tick per 50 ms, a full turn takes
				// about 18 seconds. It is made under the draw lock, from the bitmap read once,
				// since leaving the screen may null it at any moment.
				synchronized (loaderView.getHolder()) {
					Bitmap light = lightBitmap;
					if (light != null) {
						lightMatrix.preRotate(1, light.getWidth()/2, light.getHeight()/2);
					}
				}
				try {
					Thread.sleep(50);
				} catch (Exception e) {
				}
			}
		}

	}
	
	/**
	 * Starts a new thread only when none exists or the last one has finished, so repeated calls do
	 * not add more spinning threads.
	 */
	public void startFlashLight() {
		if(flashLightThread == null || !flashLightThread.isAlive()){
			flashLightThread = new FlashLightThread();
			flashLightThread.start();
		}
	}
	
	/**
	 * Plays the upgrade sound, then swaps an ability bar's bitmap and fades it in; abilityIndex
	 * chooses bar 1, 2 or 3.
	 */
	private class UpdateAbilityThread extends Thread{
		
		int abilityIndex = 0;
		
		public UpdateAbilityThread(int index) {
			this.abilityIndex = index;
		}
		
		@Override
		public void run() {

			// The 240 ms pause keeps the image set by updateAbility on screen for a moment before
			// this thread replaces it.
			Constant.mainActivity.playSound(Constant.SOUND_LOADER_UPDATE);
			try {
				Thread.sleep(240);
			} catch (Exception e) {
			}

			switch (abilityIndex) {
			case 1:
				// This runs on a worker thread while onDraw may still be drawing, so the bitmap is
				// swapped under the lock that each drawn frame holds.
				synchronized (loaderView.getHolder()) {
					abilityBitmap1.recycle();
					abilityBitmap1 = null;
					try {
						abilityBitmap1 = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/ability2.png"));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				// Alpha goes 0, 21, ..., 231 in 12 steps of 40 ms, about 480 ms in all, and is
				// then set to 255; the draw thread reads the paint while this runs.
				for (int i = 0; i < 12; i++) {
					abilityPaint1.setAlpha(i*21);
					try {
						Thread.sleep(40);
					} catch (Exception e) {
					}
				}
				abilityPaint1.setAlpha(255);
				
				break;
			case 2:
				// Same swap and fade as case 1, for the second bar and its paint.
				synchronized (loaderView.getHolder()) {
					abilityBitmap2.recycle();
					abilityBitmap2 = null;
					try {
						abilityBitmap2 = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/ability2.png"));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				for (int i = 0; i < 12; i++) {
					abilityPaint2.setAlpha(i*21);
					try {
						Thread.sleep(40);
					} catch (Exception e) {
					}
				}
				abilityPaint2.setAlpha(255);
				break;
			case 3:
				// Same swap and fade as case 1, for the third bar and its paint.
				synchronized (loaderView.getHolder()) {
					abilityBitmap3.recycle();
					abilityBitmap3 = null;
					try {
						abilityBitmap3 = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/ability2.png"));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				for (int i = 0; i < 12; i++) {
					abilityPaint3.setAlpha(i*21);
					try {
						Thread.sleep(40);
					} catch (Exception e) {
					}
				}
				abilityPaint3.setAlpha(255);
				break;
			// Any other index plays the sound and pauses but changes no bitmap.
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Puts ability3.png on the chosen bar at once, under the holder lock, and then starts
	 * UpdateAbilityThread, which about 240 ms later replaces it with ability2.png and fades that
	 * in. The bar's bitmap must be loaded, since it is recycled with no null check. An index
	 * outside 1 to 3 changes nothing here, but the thread still plays the sound.
	 */
	public void updateAbility(int abilityIndex) {
		
		switch (abilityIndex) {
		case 1:
			synchronized (loaderView.getHolder()) {
				abilityBitmap1.recycle();
				abilityBitmap1 = null;
				try {
					abilityBitmap1 = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/ability3.png"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case 2:
			synchronized (loaderView.getHolder()) {
				abilityBitmap2.recycle();
				abilityBitmap2 = null;
				try {
					abilityBitmap2 = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/ability3.png"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case 3:
			synchronized (loaderView.getHolder()) {
				abilityBitmap3.recycle();
				abilityBitmap3 = null;
				try {
					abilityBitmap3 = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/infor/ability3.png"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
		
		new UpdateAbilityThread(abilityIndex).start();
	}
	
}
