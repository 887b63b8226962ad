/*
 * Holds the loader screen's background and title bitmaps, draws them stretched to fixed
 * rectangles, and swaps the loaded assets as the loader changes state. The goX methods run before
 * Constant.state is updated, so each one reads the state being left to decide what to recycle and
 * reload. Pick, score and update use bg_pick.png, help uses bg_help.png, and goStart frees the
 * background.
 */
package com.valnemex.d9.disneygame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.IOException;

public class Background {
	LoaderSurfaceView loaderView;
	Bitmap bg;
	Bitmap titleBitmap;
	
	Rect bgRect;
	Rect titleRect;
	
	public Background(LoaderSurfaceView loaderView) {
		this.loaderView = loaderView;
		
		try {
			bg = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/background/bg_pick.png"));
			titleBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/background/title.png"));
		}
		catch(IOException e) {
			e.printStackTrace();
		}
		
		bgRect = new Rect(0, 0, Constant.TOTAL_WIDTH, Constant.TOTAL_HEIGHT);
		// The title box is the middle third of the width and the top sixth of the height, so an
		// 800 by 480 view gives (266, 0, 533, 80).
		titleRect = new Rect(Constant.TOTAL_WIDTH / 3, 0, Constant.TOTAL_WIDTH * 2 / 3, Constant.TOTAL_HEIGHT / 6);
	}
	
	/**
	 * The background is stretched over the whole view, and the title is drawn only in the pick and
	 * score states.
	 */
	public void onDraw(Canvas canvas) throws Exception {
		canvas.drawBitmap(bg, null, bgRect, loaderView.picPaint);
		if(Constant.state == Constant.STATE_PICK || Constant.state == Constant.STATE_SCORE) {
			canvas.drawBitmap(titleBitmap, null, titleRect, loaderView.picPaint);
		}
	}
	
	public void goPick() {
		// Help shows bg_help, so bg_pick and the title are reloaded. Coming from pick or score,
		// nothing is loaded because both bitmaps are already in place.
		if(Constant.state == Constant.STATE_HELP) {//help --> pick	
			bg.recycle();
			bg = null;
			
			try {
				bg = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/background/bg_pick.png"));
				titleBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/background/title.png"));
			}
			catch(IOException e) {
				e.printStackTrace();
			}

		}
		else {
			// goStart recycled bg, so both bitmaps are reloaded.
			if(Constant.state == Constant.STATE_START) {//start --> pick
				try {
					bg = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/background/bg_pick.png"));
					titleBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/background/title.png"));
				}
				catch(IOException e) {
					e.printStackTrace();
				}
			}
			else if(Constant.state == Constant.STATE_UPDATE) {
				try {
					titleBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/background/title.png"));
				}
				catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void goHelp() {
		// Help draws no title, so the title is recycled when leaving pick or score. From any
		// state, bg_help is then loaded.
		if(Constant.state == Constant.STATE_PICK || Constant.state == Constant.STATE_SCORE) {//pick --> help
			bg.recycle();
			bg = null;
			titleBitmap.recycle();
			titleBitmap = null;
		}
		else if(Constant.state == Constant.STATE_UPDATE) {//update --> help
			bg.recycle();
			bg = null;
		}
		
		try {
			bg = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/background/bg_help.png"));
		}
		catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Score shares pick's bitmaps, so nothing is reloaded when coming from pick.
	 */
	public void goScore() {				
		if(Constant.state == Constant.STATE_HELP) {//help --> score
			bg.recycle();
			bg = null;

			try {
				bg = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/background/bg_pick.png"));
				titleBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/background/title.png"));
			}
			catch(IOException e) {
				e.printStackTrace();
			}
		}
		else if(Constant.state == Constant.STATE_UPDATE) {//update --> score
			try {
				titleBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/background/title.png"));
			}
			catch(IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Only help needs bg_pick and the title restored; from pick or score the current bitmaps are
	 * kept.
	 */
	public void goUpdate() {		
		if(Constant.state == Constant.STATE_HELP) {//help --> update
			bg.recycle();
			bg = null;

			try {
				bg = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/background/bg_pick.png"));
				titleBitmap = BitmapFactory.decodeStream(Constant.mainActivity.getAssets().open("loader/background/title.png"));
			}
			catch(IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The title is kept, and goPick from the start state reloads both bitmaps.
	 */
	public void goStart() {
		bg.recycle();
		bg = null;
	}
}
