/*
 * Redraws the loader view about every 30 ms on its own thread until flag is cleared. Each pass
 * locks the whole screen rectangle from Constant and draws while holding the holder's lock.
 */
package com.valnemex.d9.disneygame;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public class RepeatDrawThread extends Thread{
      // Raised at construction, so a stop that comes before run starts is not lost.
      volatile boolean flag = true;
      LoaderSurfaceView loaderView;
      public RepeatDrawThread(LoaderSurfaceView loaderView){
    	  this.loaderView=loaderView;
      }
      public void run(){
  		  SurfaceHolder holder = loaderView.getHolder();
  		  Canvas canvas = null;
  		  while (flag) {
			try {
				canvas = holder.lockCanvas(new Rect(0, 0, Constant.TOTAL_WIDTH, Constant.TOTAL_HEIGHT));
	  		    synchronized (holder) {
	  		    	loaderView.onDraw(canvas);
	  		    }
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (canvas != null) {
					// Posting in finally releases the canvas even when onDraw throws.
					holder.unlockCanvasAndPost(canvas);
				}
			}
		  	try {
	  			// Caps the loop at roughly 33 frames a second.
	  			Thread.sleep(30);
	  		} catch (Exception e) {
	  			e.printStackTrace();
	  		}
		  }
      }
}
