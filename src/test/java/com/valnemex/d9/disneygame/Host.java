package com.valnemex.d9.disneygame;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.beldavan.d9.disneyhurdle.GameConstant;
import com.beldavan.d9.disneyhurdle.R;
import com.beldavan.d9.usersurfacedisplay.U_voiceManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a start, shared by the start and the tests: a 1280x720 landscape display,
 * surfaces that draw (CanvasSurfaceShadow), a media decoder that knows the intro video and the
 * music, and a main looper kept running while the app's own threads work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = CanvasSurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Host {
	/**
	 * Each raw resource number gets media info (1500 ms long) below, so that the media player
	 * shadow can prepare it.
	 */
	static final int[] MEDIA = {2130968584, 2130968587, 2130968588, 2130968589};
	static final long WAIT_MS = 60000;
	protected MainActivity activity;

	/** Launches the app as a fresh process would and waits for the pick screen. */
	protected MainActivity start() {
		// Static state outlives a test, so it is reset here to what a fresh process starts with.
		Constant.state = Constant.STATE_PICK;
		Constant.MENU_INDEX = Constant.PICK_MENU_START;
		Constant.UPDATE_ABILITY_INDEX = 0;
		GameConstant.MENU_INDEX = 0;
		U_voiceManager.defalutManager = null;
		for (int id : MEDIA) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), music(id)),
					new ShadowMediaPlayer.MediaInfo(1500, 0));
		}
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Full alpha on the picture paint means the pick screen has finished fading in.
		waitFor("the pick screen", () -> activity.loaderView != null && activity.loaderView.getParent() != null
				&& activity.loaderView.picPaint.getAlpha() == 255 && Constant.state == Constant.STATE_PICK);
		return activity;
	}

	@After
	public void endDrawLoops() {
		if (activity == null || activity.loaderView == null) return;
		// Draw loops are stopped only after the transition ends, so no thread keeps drawing into
		// the next test.
		waitFor("the transition to end", () -> !transitionRunning());
		if (activity.loaderView.repeatDrawThread != null) activity.loaderView.stopDraw();
		if (activity.gameView != null) {
			activity.gameView.onDrawRepeater.is_refrush = false;
			activity.gameView.onUpdateRepeater.is_refrush = false;
		}
	}

	/** Keeps the main looper (and its clock) running until the condition holds. */
	protected void waitFor(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + WAIT_MS;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
			// Each pass moves the paused main looper 20 ms ahead and runs its due tasks. The sleep
			// gives the app's own threads real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	protected boolean transitionRunning() {
		Thread t = (Thread) activity.animView.showAnimationThread;
		return t != null && t.isAlive();
	}

	/** Waits for a transition to bring up the given loader screen. */
	protected void waitForScreen(int state) {
		waitFor("screen " + state, () -> Constant.state == state && !transitionRunning());
	}

	protected void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The UP comes 50 ms after the DOWN, at the same point.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	protected void tap(android.graphics.Rect r) {
		tap(r.exactCenterX(), r.exactCenterY());
	}

	/** The start button of the pick and update screens. */
	protected android.graphics.Rect startButton() {
		return activity.loaderView.menu.startRect;
	}

	protected void key(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** The URI the app plays a raw video or music by its number. */
	protected static Uri music(int id) {
		return Uri.parse("android.resource://com.beldavan.d9.disneyhurdle/" + id);
	}

	/** The app's saved progress. */
	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("diney_diving", Context.MODE_PRIVATE);
	}

	/** What the display shows: the main surface with the transition's surface on top. */
	protected Bitmap screen() {
		// The output is black first, then each layout's first surface: MainLayout, then AnimLayout
		// on top.
		Bitmap out = Bitmap.createBitmap(Constant.TOTAL_WIDTH, Constant.TOTAL_HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawColor(Color.BLACK);
		for (int id : new int[] {R.id.MainLayout, R.id.AnimLayout}) {
			ViewGroup layout = activity.findViewById(id);
			if (layout != null && layout.getChildCount() > 0) {
				Bitmap frame = CanvasSurfaceShadow.frameOf((SurfaceView) layout.getChildAt(0));
				if (frame != null) canvas.drawBitmap(frame, 0, 0, null);
			}
		}
		return out;
	}
}
