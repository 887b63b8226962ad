/*
 * Stands in for SurfaceView under Robolectric so that app surfaces really draw: each view gets a
 * holder whose canvas draws into a bitmap the size of the display. Attaching the view runs
 * surfaceCreated and then surfaceChanged for each callback registered so far. lockCanvas takes a
 * ReentrantLock that unlockCanvasAndPost releases, and frameOf takes the same lock, so a copy is
 * never taken halfway through a frame.
 */
package com.valnemex.d9.disneygame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The host's surface, as a device gives it: lockCanvas hands out a Canvas over a Bitmap of the
 * display's size (locked until unlockCanvasAndPost), and attaching the view creates the surface.
 */
@Implements(SurfaceView.class)
public class CanvasSurfaceShadow extends ShadowSurfaceView {
	private final CanvasHolder holder = new CanvasHolder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Implementation
	@Override
	protected void onAttachedToWindow() {
		Rect frame = holder.getSurfaceFrame();
		// The callbacks are copied first, so a callback that adds or removes callbacks cannot
		// break the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.callbacks)) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, holder.format, frame.width(), frame.height());
		}
	}

	/** A copy of what the view's surface shows now, or null before anything was drawn. */
	static Bitmap frameOf(SurfaceView view) {
		CanvasHolder holder = ((CanvasSurfaceShadow) Shadow.extract(view)).holder;
		holder.lock.lock();
		try {
			// A copy, so frames drawn later do not change a picture a test already holds.
			return holder.bitmap == null ? null : holder.bitmap.copy(Bitmap.Config.ARGB_8888, false);
		} finally {
			holder.lock.unlock();
		}
	}

	private class CanvasHolder implements SurfaceHolder {
		final List<Callback> callbacks = new ArrayList<>();
		final ReentrantLock lock = new ReentrantLock();
		Bitmap bitmap;
		int format;

		@Override
		public void addCallback(Callback callback) {
			callbacks.add(callback);
		}

		@Override
		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
			this.format = format;
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public Canvas lockCanvas() {
			// The lock is held from here until unlockCanvasAndPost; being a ReentrantLock, it must
			// be released by the thread that locked it, or unlock throws
			// IllegalMonitorStateException.
			lock.lock();
			if (bitmap == null) {
				Rect frame = getSurfaceFrame();
				// Made on the first lock and then reused, so every frame draws over the previous
				// one.
				bitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
			}
			return new Canvas(bitmap);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// The dirty rectangle is ignored and the whole bitmap is handed out.
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			lock.unlock();
		}

		@Override
		public Rect getSurfaceFrame() {
			// Under Host's 1280x720 mdpi configuration a dp is a pixel, so the frame is 1280x720.
			DisplayMetrics dm = realView.getResources().getDisplayMetrics();
			return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
		}

		@Override
		public Surface getSurface() {
			return null;
		}
	}
}
