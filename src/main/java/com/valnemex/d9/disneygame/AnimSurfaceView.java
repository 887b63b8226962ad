/*
 * Plays a fixed transition animation on a transparent surface kept above the window while the
 * loader switches state. showAnimation starts a ShowAnimationThread that stops the loader view's
 * drawing, loads six bitmaps, starts an AnimRepeatDrawThread that calls onDraw about every 30 ms,
 * and then advances each bitmap's matrix and visibility flag in timed loops. Midway it calls go,
 * whose GoThread switches the loader parts and Constant.state in parallel. Finally it stops and
 * joins the draw thread, clears the surface, resumes the loader view or starts the game view's
 * title animation, and recycles the bitmaps.
 */
package com.valnemex.d9.disneygame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class AnimSurfaceView extends SurfaceView implements SurfaceHolder.Callback{
	/**
	 * The running transition; showAnimation starts a new one only when this is null or has set
	 * ifOver.
	 */
	ShowAnimationThread showAnimationThread;
	AnimRepeatDrawThread repeatDrawThread;
	/**
	 * If this is true when the opening sweep ends, the animation thread sends GO_LOADER to the
	 * activity's handler and then clears it.
	 */
	public boolean ifGameOver;
	long time;
	/**
	 * Visibility flags are written by the animation thread and read by onDraw on the draw thread
	 * every frame.
	 */
	boolean ifShowEar;
	boolean ifShowMini;
	boolean ifShowGoofy;
	boolean ifShowDonald;
	boolean ifShowMickey;
	boolean ifShowSun;
	Bitmap bgBitmap;
	Bitmap earBitmap;
	Bitmap miniBitmap;
	Bitmap goofyBitmap;
	Bitmap donaldBitmap;
	Bitmap mickeyBitmap;
	/**
	 * Each matrix maps its bitmap onto the view; they are built and advanced by
	 * ShowAnimationThread and set to null when it finishes.
	 */
	Matrix bgMatrix;
	Matrix earMatrix;
	Matrix miniMatrix;
	Matrix goofyMatrix;
	Matrix donaldMatrix;
	Matrix mickeyMatrix;
	
	Paint picPaint = new Paint();
	SurfaceHolder holder;
	public AnimSurfaceView(Context context) {
		super(context);
		picPaint.setAntiAlias(true);
		picPaint.setFilterBitmap(true);
		picPaint.setDither(true);
		
		holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSPARENT);//transparent background
	    setZOrderOnTop(true);
	}
	public void surfaceCreated(SurfaceHolder holder) {
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	/**
	 * Each frame first clears every pixel with CLEAR so nothing from the previous frame remains.
	 * It then paints the background, which is always drawn, and after it the visible characters in
	 * a fixed order, so later ones land on top.
	 */
	public void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.drawBitmap(bgBitmap, bgMatrix, picPaint);
		if(ifShowEar) {
			canvas.drawBitmap(earBitmap, earMatrix, picPaint);
		}
		
		if(ifShowMini) {
			canvas.drawBitmap(miniBitmap, miniMatrix, picPaint);
		}
		if(ifShowGoofy) {
			canvas.drawBitmap(goofyBitmap, goofyMatrix, picPaint);
		}
		
		if(ifShowDonald) {
			canvas.drawBitmap(donaldBitmap, donaldMatrix, picPaint);
		}
		if(ifShowMickey) {
			canvas.drawBitmap(mickeyBitmap, mickeyMatrix, picPaint);
		}
	}
	
	public void showAnimation(int dstState) {
		if(showAnimationThread==null||showAnimationThread.ifOver) {
			Constant.mainActivity.loaderView.stopDraw();
			showAnimationThread = new ShowAnimationThread(dstState);
			showAnimationThread.start();
		}
		
	}
	
	private void threadsleep(int time) {
		try {
			Thread.sleep(time);
		}
		catch(Exception e){}
	}
	
	private class ShowAnimationThread extends Thread{
		int dstState;
		boolean ifOver = false;
		public ShowAnimationThread(int dstState){
			this.dstState = dstState;
		}
		public void run(){
			try{
				bgBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/anim/bg.png"));
				earBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/anim/ear.png"));
				miniBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/anim/mini.png"));
				goofyBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/anim/goofy.png"));
				donaldBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/anim/donald.png"));
				mickeyBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/anim/mickey.png"));
			}
			catch(IOException e){
				e.printStackTrace();
			}
			earMatrix = new Matrix();
			// The ear is drawn at 0.77 of the view height: a 480 px view and a 600 px bitmap give
			// 480*1.1/600*0.7 = 0.616, about 370 px. The translation by its full scaled size puts
			// its bottom-right corner at the origin, so it starts wholly above and left of the
			// view.
			float scale = (Constant.TOTAL_HEIGHT * 1.1f / earBitmap.getHeight()) * 0.7f;
			earMatrix.postTranslate(-earBitmap.getWidth() * scale, -earBitmap.getHeight() * scale);
			earMatrix.preScale(scale, scale);
			
			bgMatrix = new Matrix();
			bgMatrix.preScale((Constant.TOTAL_WIDTH + 5f) / bgBitmap.getWidth(), (Constant.TOTAL_HEIGHT + 5f) / bgBitmap.getHeight());
			bgMatrix.postTranslate(-Constant.TOTAL_WIDTH, -Constant.TOTAL_HEIGHT);
			
			// TOTAL_WIDTH and TOTAL_HEIGHT are integers, because Background passes them to Rect,
			// so these divisions truncate. An 800 px width gives a step of 53, and 15 steps cover
			// 795 px, not 800.
			float x = Constant.TOTAL_WIDTH / 15;
			float y = Constant.TOTAL_HEIGHT / 15;
			Constant.mainActivity.playSound(Constant.SOUND_LOADER_ANIM);//ear sound
			// Started only now, once bgMatrix and earMatrix exist, because onDraw draws the
			// background through bgMatrix on every frame.
			repeatDrawThread = new AnimRepeatDrawThread(AnimSurfaceView.this);
			repeatDrawThread.start();
			// Fifteen 40 ms steps slide the background back over the view while the ear travels
			// 1.1 times as far horizontally.
			for(int i = 0; i < 15; i++) {
				bgMatrix.postTranslate(x, y);
				earMatrix.postTranslate(1.1f * x, y);		
				ifShowEar = true;
				try{
					Thread.sleep(40);
				}
				catch(Exception e){}
			}
			// setScale replaces the whole matrix and drops the accumulated translation, so the
			// background lands exactly at the origin despite the truncated step.
			bgMatrix.setScale((Constant.TOTAL_WIDTH + 5f) / bgBitmap.getWidth(), (Constant.TOTAL_HEIGHT + 5f) / bgBitmap.getHeight());
			ifShowEar = false;
			// The background now covers the view, and go runs on its own thread, so the loader's
			// state switch happens behind it while the animation continues.
			go(dstState);
			
			if(ifGameOver) {
				Constant.mainActivity.handler.sendEmptyMessage(MainActivity.GO_LOADER);
				ifGameOver = false;
			}
			miniMatrix = new Matrix();
			miniMatrix.preTranslate(Constant.TOTAL_WIDTH/ 5, 0);
			miniMatrix.preRotate(20, 506, 3200);
			scale = (Constant.TOTAL_HEIGHT + 0f) / miniBitmap.getHeight();
			miniMatrix.preScale(scale, scale);
			float miniPivotX = 506;
			float miniPivotY = 3200;
			float startScale = 1 / scale;
			// Undoing the scale, rotating and then reapplying the scale turns mini about the same
			// pivot, in the same frame, as the initial 20 degree rotation. Ten steps of -1.2
			// degrees leave 8 degrees, and the next loop's 25 steps of -1.21 end at about -22.25.
			for(int i = 0; i < 10; i++) {
				miniMatrix.preScale(startScale, startScale);
				miniMatrix.preRotate(-1.2f, miniPivotX, miniPivotY);
				miniMatrix.preScale(scale, scale);
				ifShowMini = true;
				try{
					Thread.sleep(40);
				}
				catch(Exception e){}
			}
			goofyMatrix = new Matrix();
			goofyMatrix.preTranslate(-goofyBitmap.getWidth(), 0);
			float scale2 = (Constant.TOTAL_HEIGHT + 0f) / goofyBitmap.getHeight();
			float startScale2 = 1 / scale2;
			goofyMatrix.preScale(scale, scale);	
			// x is sized for 20 steps: goofy moves on the last 5 steps of this loop and on all 15
			// of the next.
			x = (Constant.TOTAL_WIDTH + goofyBitmap.getWidth()) / 20;
			for(int i = 0; i < 25; i++) {
				miniMatrix.preScale(startScale, startScale);
				miniMatrix.preRotate(-1.21f, miniPivotX, miniPivotY);
				miniMatrix.preScale(scale, scale);
				ifShowMini = true;
				if(i>=20) {
					goofyMatrix.preScale(startScale2, startScale2);
					goofyMatrix.preTranslate(x, 0);
					goofyMatrix.preScale(scale2, scale2);
					ifShowGoofy = true;
				}
				try{
					Thread.sleep(45);
				}
				catch(Exception e){}
			}
			ifShowMini = false;
			donaldMatrix = new Matrix();
			// Donald's centre starts at half the view width and half a bitmap height above the top
			// edge, scaled about that centre to a third of the view width.
			donaldMatrix.preTranslate(Constant.TOTAL_WIDTH / 2 - donaldBitmap.getWidth()/2, -donaldBitmap.getHeight());
			scale = (Constant.TOTAL_WIDTH / 3.0f) / donaldBitmap.getWidth();
			startScale = 1 / scale;
			donaldMatrix.preScale(scale, scale, donaldBitmap.getWidth()/2, donaldBitmap.getHeight()/2);	
			// Like x for goofy, y is sized for 20 steps: 5 in this loop and 15 in the next.
			y = (Constant.TOTAL_WIDTH + donaldBitmap.getHeight()) / 20;
			float donaldPivotX = 200;
			float donaldPivotY = 361;
			for(int i = 0; i < 15; i++) {
				goofyMatrix.preScale(startScale2, startScale2);
				goofyMatrix.preTranslate(x, 0);
				goofyMatrix.preScale(scale2, scale2);
				if(i>=10) {
					donaldMatrix.preScale(startScale, startScale, donaldPivotX, donaldPivotY);
					donaldMatrix.preTranslate(0, y);
					donaldMatrix.preScale(scale, scale, donaldPivotX, donaldPivotY);
					ifShowDonald = true;
				}
				
				try{
					Thread.sleep(45);
				}
				catch(Exception e){}
			}
			ifShowGoofy = false;
			mickeyMatrix = new Matrix();
			mickeyMatrix.preTranslate(mickeyBitmap.getWidth() + Constant.TOTAL_WIDTH / 3, -Constant.TOTAL_HEIGHT-Constant.TOTAL_HEIGHT/20);
			// Mickey's rotation starts at -50 degrees, and 20 steps of +1.3 over the next two
			// loops bring it to -24.
			mickeyMatrix.preRotate(-50, Constant.TOTAL_WIDTH / 3 + 509, Constant.TOTAL_HEIGHT / 4 + 2000);
			scale2 = (Constant.TOTAL_HEIGHT + 0f) / mickeyBitmap.getHeight();
			startScale2 = 1 / scale2;
			mickeyMatrix.preScale(scale2, scale2);		
			float x2 = Constant.TOTAL_WIDTH/ 20;
			float y2 = -Constant.TOTAL_HEIGHT/20;
			float mickeyPivotX = 509;
			float mickeyPivotY = 2000;
			for(int i = 0; i < 15; i++) {	
				donaldMatrix.preScale(startScale, startScale, donaldPivotX, donaldPivotY);
				donaldMatrix.preTranslate(0, y);
				donaldMatrix.preScale(scale, scale, donaldPivotX, donaldPivotY);
				if(i>=10) {
					// From here the background moves TOTAL_WIDTH/20 right and TOTAL_HEIGHT/20 up
					// per step, so 5 plus 15 steps carry it about one view off toward the top
					// right.
					bgMatrix.postTranslate(x2, y2);
					mickeyMatrix.preScale(startScale2, startScale2);
					mickeyMatrix.preRotate(1.3f, mickeyPivotX, mickeyPivotY);
					mickeyMatrix.preScale(scale2, scale2);
					ifShowMickey = true;
				}
				
				try{
					Thread.sleep(45);
				}
				catch(Exception e){}
			}
			ifShowDonald = false;
			for(int i = 0; i < 15; i++) {
				bgMatrix.postTranslate(x2, y2);
				mickeyMatrix.preScale(startScale2, startScale2);
				mickeyMatrix.preRotate(1.3f, mickeyPivotX, mickeyPivotY);
				mickeyMatrix.preScale(scale2, scale2);
				try{
					Thread.sleep(45);
				}
				catch(Exception e){}
			}
			// The draw thread is stopped, and its last frame waited for, before the final clear,
			// so it cannot repaint over the cleared surface.
			repeatDrawThread.flag = false;
			try{
				repeatDrawThread.join();
			}
			catch(Exception e){}
			// Set before the clear and cleanup below, so showAnimation can accept a new request
			// from this point on.
			ifOver = true;
			
			Canvas c = holder.lockCanvas();
			c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			holder.unlockCanvasAndPost(c);
			// The loader view's drawing, stopped in showAnimation, resumes here for every
			// destination except START, which hands over to the game view.
			if(dstState!=Constant.STATE_START) {
				Constant.mainActivity.loaderView.startDraw();
			}
			else {
				// Busy-waits until gameView has been set by another thread before showing the title
				// animation.
				while(Constant.mainActivity.gameView==null){
				}
				
				Constant.mainActivity.gameView.showTitleAnim();
			}

			//just to set null(avoid memory leak);
			ifShowMickey  = false;
			earMatrix = null;
			miniMatrix = null;
			goofyMatrix = null;
			donaldMatrix = null;
			mickeyMatrix = null;
			bgMatrix = null;
			
			// The bitmaps are recycled only after the draw thread has joined, so that thread's
			// onDraw never draws a recycled bitmap.
			bgBitmap.recycle();
			bgBitmap = null;
			earBitmap.recycle();
			earBitmap = null;
			miniBitmap.recycle();
			miniBitmap = null;
			goofyBitmap.recycle();
			goofyBitmap = null;
			donaldBitmap.recycle();
			donaldBitmap = null;
			mickeyBitmap.recycle();
			mickeyBitmap = null;
			System.gc();
		}
	}
	
	/**
	 * Runs the state switch on a separate thread so the caller's animation loop is not held up
	 * while the loader parts load bitmaps.
	 */
	public void go(int dstState) {
		new GoThread(dstState).start();
	}
	
	private class GoThread extends Thread {
		int dstState;
		public GoThread(int dstState) {
			this.dstState = dstState;
		}
		
		public void run() {
			// Every branch calls goX on background, infor and menu before writing Constant.state,
			// because Background's goX methods pick what to recycle and reload from the state
			// being left. A dstState that matches no case does nothing.
			switch(dstState) {
			case Constant.STATE_PICK:
				Constant.mainActivity.loaderView.background.goPick();
				Constant.mainActivity.loaderView.infor.goPick();
				Constant.mainActivity.loaderView.menu.goPick();
		
				Constant.state = Constant.STATE_PICK;
				Constant.MENU_INDEX = Constant.PICK_MENU_START;
				Constant.mainActivity.playMusic(Constant.MUSIC_MAIN);
				Constant.mainActivity.loaderView.drawOnce();
				Constant.mainActivity.loaderView.menu.startPickMenuFlash();
				break;
			case Constant.STATE_HELP:
				Constant.mainActivity.loaderView.background.goHelp();
				Constant.mainActivity.loaderView.infor.goHelp();
				Constant.mainActivity.loaderView.menu.goHelp();
	
				Constant.state = Constant.STATE_HELP;
				Constant.mainActivity.loaderView.drawOnce();
				Constant.mainActivity.loaderView.menu.startHelpMenuFlash();
				break;
			case Constant.STATE_SCORE:
				Constant.mainActivity.loaderView.background.goScore();
				Constant.mainActivity.loaderView.infor.goScore();
				Constant.mainActivity.loaderView.menu.goScore();
		
				Constant.state = Constant.STATE_SCORE;
				Constant.MENU_INDEX = Constant.SCORE_MENU_HOME;
				Constant.mainActivity.loaderView.drawOnce();
				Constant.mainActivity.loaderView.menu.startScoreMenuFlash();
				break;
			case Constant.STATE_UPDATE:
				Constant.mainActivity.loaderView.background.goUpdate();
				Constant.mainActivity.loaderView.infor.goUpdate();
				Constant.mainActivity.loaderView.menu.goUpdate();
		
				Constant.state = Constant.STATE_UPDATE;
				Constant.MENU_INDEX = Constant.UPDATE_MENU_START;
				Constant.mainActivity.playMusic(Constant.MUSIC_READY);
				Constant.mainActivity.loaderView.drawOnce();
				
				Constant.mainActivity.loaderView.menu.startUpdateMenuFlash();
				Constant.mainActivity.loaderView.infor.startFlashLight();
				break;
			case Constant.STATE_START:
				Constant.mainActivity.loaderView.background.goStart();
				Constant.mainActivity.loaderView.infor.goStart();
				Constant.mainActivity.loaderView.menu.goStart();
	
				// Unlike the other branches, START posts GO_GAME to the activity's handler and
				// neither redraws the loader nor starts a menu flash.
				Constant.mainActivity.handler.sendEmptyMessage(MainActivity.GO_GAME);
				Constant.mainActivity.playMusic(Constant.MUSIC_GAME);
	
				Constant.state = Constant.STATE_START;
				break;
			}
		}
	}
}
