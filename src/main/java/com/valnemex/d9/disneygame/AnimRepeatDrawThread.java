/*
 * Repaints an AnimSurfaceView on its own maximum-priority thread until flag is cleared. Each pass
 * locks the full TOTAL_WIDTH by TOTAL_HEIGHT area, runs the view's onDraw while holding the
 * holder's monitor, posts the canvas, then sleeps out the rest of the frame.
 */
package com.valnemex.d9.disneygame;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public class AnimRepeatDrawThread extends Thread {
	AnimSurfaceView animView;
	// Raised at construction, so a stop that comes before run starts is not lost.
	volatile boolean flag = true;
	public AnimRepeatDrawThread(AnimSurfaceView animView) {
		this.animView = animView;
		this.setPriority(Thread.MAX_PRIORITY);
	}
	
	public void run(){
		SurfaceHolder holder = animView.getHolder();
		Canvas canvas = null;
		
		while(flag) {
			long start = System.currentTimeMillis();
			try {
				canvas = holder.lockCanvas(new Rect(0, 0, Constant.TOTAL_WIDTH, Constant.TOTAL_HEIGHT));
				synchronized(holder) {
					animView.onDraw(canvas);
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			finally {
				if(canvas != null) {
					holder.unlockCanvasAndPost(canvas);
					
				}
			}
			 
			// keep roughly 30 ms per frame
			try {
				// A pass that took 12 ms sleeps 18 ms, while one that took 30 ms or more goes
				// straight to the next frame.
				if((System.currentTimeMillis() - start) < 30) {
					Thread.sleep(30 - (System.currentTimeMillis() - start));
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}	
		}
	}
}
