/*
 * Drives the launched app from its pick screen through the update screen into a race, then checks
 * the race by reading the race view's private fields through reflection. race() starts the app,
 * opens the update screen, starts a race by tap or key, and polls until the gun has fired, noting
 * on the way whether the title animation and the READY state appeared. Once byHand() has stopped
 * both repeat threads, each frame() is one update pass and one draw pass run on the test thread,
 * so every state change lands on a known frame. runUntil() taps the right half before each frame
 * and bounds the wait. The field v links these helpers: race() (or a test) must set it before
 * byHand(), frame(), body() or finished() are called.
 */
package com.beldavan.d9.disneyhurdle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.beldavan.d9.usersurfacedisplay.U_surfaceSpriteDisplay;
import com.beldavan.d9.usersurfacedisplay.U_voiceManager;
import com.valnemex.d9.disneygame.Constant;
import com.valnemex.d9.disneygame.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** Jobs 6 and 7: the race from the update screen's start button to its end menu. */
public class RaceJobsTest extends Host {
	/**
	 * The race view under test, taken from the activity once it is attached; the end-menu test
	 * sets it again when a fresh race view replaces the old one.
	 */
	M_gameView v;
	/**
	 * Latched in race()'s polling lambda; each poll only samples, so a phase that begins and ends
	 * between two polls goes unseen.
	 */
	boolean sawTitle, sawReady;

	/** From the start to a race whose gun has fired, by the update screen's start button. */
	M_gameView race(boolean byTap) {
		start();
		// Host.start() leaves the pick menu on its start item, so Enter leads to the update screen
		// that the next line waits for.
		key(KeyEvent.KEYCODE_ENTER);
		waitForScreen(Constant.STATE_UPDATE);
		if (byTap) tap(startButton());
		else key(KeyEvent.KEYCODE_ENTER);
		// Both checks are needed: attaching the view is what runs the surface callbacks (see
		// CanvasSurfaceShadow.onAttachedToWindow), so a view that exists but has no parent has no
		// surface to draw on.
		waitFor("the race view", () -> activity.gameView != null && activity.gameView.getParent() != null);
		v = activity.gameView;
		// Reset so that a second race() in one test does not carry over the first race's
		// sightings.
		sawTitle = sawReady = false;
		waitFor("the gun", () -> {
			sawTitle |= v.ifShowTitleAnim;
			sawReady |= body().getState() == BODYSTATE.READY;
			return field(v, "startGame");
		});
		return v;
	}

	/** Stops the race's repeat threads, so that the test draws its frames by hand. */
	void byHand() throws InterruptedException {
		// Both flags are cleared before either join, so the two loops wind down together; the
		// joins make sure no repeat thread is still mid-pass when the test starts calling frame().
		v.onDrawRepeater.is_refrush = false;
		v.onUpdateRepeater.is_refrush = false;
		v.onDrawRepeater.join();
		v.onUpdateRepeater.join();
	}

	/** One pass of each repeat thread, run by the test. */
	void frame() {
		// The update runs first so that the draw shows the state this frame computed.
		v.onUpdateRepeater.onceUpdate();
		v.onDrawRepeater.onceUpdate();
	}

	/** Draws frames by hand until the race's gun has fired. */
	void gunByHand() {
		waitFor("the gun", () -> {
			frame();
			return field(v, "startGame");
		});
	}

	/** Draws frames by hand, with a tap on the right half before each, until the condition holds. */
	void runUntil(String what, int maxFrames, BooleanSupplier condition) {
		// The condition is checked before every frame and the test fails once i passes maxFrames,
		// so at most maxFrames + 1 frames run; with maxFrames 200 the 202nd check fails.
		for (int i = 0; !condition.getAsBoolean(); i++) {
			if (i > maxFrames) fail("no " + what + " after " + maxFrames + " frames");
			// A tap on the right half adds speed (see the first test), which keeps the runner
			// moving while waiting.
			tap(1000, 400);
			frame();
		}
	}

	M_body body() {
		return field(v, "s_body");
	}

	boolean finished() {
		return field(v, "finishGame");
	}

	/**
	 * The result type is inferred at the call site, so a field of another type fails with a
	 * ClassCastException where the value is assigned.
	 */
	static <T> T field(Object o, String name) {
		return ReflectionHelpers.getField(o, name);
	}

	/**
	 * Static so that RaceRulesTest can also count which raw sounds the shared voice manager has
	 * played.
	 */
	static ShadowSoundPool voice() {
		return shadowOf((SoundPool) field(U_voiceManager.defalutManager, "soundPool"));
	}

	Uri music() {
		return shadowOf((MediaPlayer) field(activity, "musicPlayer")).getSourceUri();
	}

	@Test
	public void raceStartsAfterTitleWarmUpAndCountdownThenTapsAndKeysRunAndJump() throws Exception {
		race(true);
		assertSame(v, ((ViewGroup) activity.findViewById(R.id.MainLayout)).getChildAt(0));
		// The music player's source must be the URI Host builds for this media id, one of those
		// Host registers with the media decoder.
		assertEquals(music(2130968587), music());
		assertTrue(sawTitle);
		assertTrue(sawReady);
		assertTrue(voice().wasResourcePlayed(R.raw.hurdle_countdown));
		assertTrue(voice().wasResourcePlayed(R.raw.hurdle_gunshot));
		// The timer text must look like m:ss with seconds 00 to 59 and no longer read 0:00, so the
		// clock has really advanced before the threads stop.
		waitFor("the timer to count", () -> ((String) field(v.s_timer, "userTimer")).matches("\\d:[0-5]\\d")
				&& !"0:00".equals(field(v.s_timer, "userTimer")));
		byHand();

		// Zeroing speed makes each input's effect exact: one right-half tap gives SpeedUp, and
		// DPAD_RIGHT adds another, so 2 × SpeedUp.
		v.speed = 0;
		tap(1000, 400);
		assertEquals(GameConstant.SpeedUp, v.speed, 0f);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(2 * GameConstant.SpeedUp, v.speed, 0f);
		frame();
		assertEquals(BODYSTATE.RUN, body().getState());
		float speed = v.speed;
		frame();
		// A frame while running takes Level1_SpeedDown off the speed, so the value is the speed
		// read just before it minus that amount.
		assertEquals("speed decays while running", speed - GameConstant.Level1_SpeedDown, v.speed, 1e-5f);
		// Starting 0.2 under the cap, two taps must leave speed clamped at Level1_MaxUpSpeed, not
		// above it.
		v.speed = GameConstant.Level1_MaxUpSpeed - 0.2f;
		tap(1000, 400);
		tap(1000, 400);
		assertEquals(GameConstant.Level1_MaxUpSpeed, v.speed, 0f);

		// A tap on the left half jumps; after runUntil brings the runner back to RUN, Enter must
		// start a jump too.
		tap(100, 400);
		assertEquals(BODYSTATE.JUMP_UP, body().getState());
		runUntil("landing", 200, () -> body().getState() == BODYSTATE.RUN);
		key(KeyEvent.KEYCODE_ENTER);
		assertEquals(BODYSTATE.JUMP_UP, body().getState());
	}

	@Test
	public void aTimedJumpClearsAHurdleAndRunningIntoOneTripsTheRunner() throws Exception {
		race(false);
		byHand();
		M_body body = body();
		U_surfaceSpriteDisplay hurdle = field(v, "hurdle_hitArea");
		U_surfaceSpriteDisplay outer = field(v, "v_hurdleOuter");
		// Waits until the hurdle's hit area starts less than 250 px ahead of the runner's and the
		// outer hurdle sprite sits left of x 1300, near the 1280-wide display's right edge.
		runUntil("a hurdle 250 ahead", 400, () -> hurdle.getFrame().left - body.hitArea.getFrame().right < 250
				&& outer.x < 1300);
		tap(100, 400);
		runUntil("the hurdle passed", 200, () -> body.hurdlePassed);
		assertEquals(1, body.hurdlePass);
		assertFalse("cleared", field(v, "hurdle_fall"));

		// runUntil only taps the right half, so the runner never jumps and must hit the next
		// hurdle.
		runUntil("the next hurdle hit", 400, () -> field(v, "hurdle_fall"));
		assertEquals(BODYSTATE.TRIP_RUN_FALL, body.getState());
		assertEquals(0, body.hurdlePass);
		// After the trip, speed must be no more than the capped speed times SpeedTripFall, with
		// one unit of slack.
		assertTrue("the trip cuts speed", v.speed < GameConstant.Level1_MaxUpSpeed * GameConstant.SpeedTripFall + 1);
		assertTrue(voice().wasResourcePlayed(R.raw.hurdle_aww));
		assertTrue(voice().wasResourcePlayed(R.raw.hurdle_trip_fall));
		// Within 11 frames the hurdle's outer sprite must have rotated to 90.
		runUntil("the hurdle knocked over", 10, () -> outer.rotation == 90);
	}

	@Test
	public void aRaceRunToItsFinishSavesTheScoreAndShowsTheEndMenu() throws Exception {
		race(true);
		byHand();
		// A full race is run frame by frame, at most 3001 frames; at the end the distance must be
		// within one view width less HorizonCenter of MaxDistance.
		runUntil("finish", 3000, this::finished);
		assertTrue(v.distance > GameConstant.MaxDistance - (ViewConstant.VIEW_WIDTH - ViewConstant.HorizonCenter));
		assertTrue(voice().wasResourcePlayed(R.raw.hurdle_cheer));
		// A fresh start's first race scores 10000, so it is both the best and the total score, and
		// it earns one star that is saved under star_num.
		assertEquals(10000, Constant.FIRST_SCORE);
		assertEquals(10000, Constant.TOTAL_SCORE);
		assertEquals(1, Constant.STAR_NUM);
		assertEquals(1, prefs().getInt("star_num", 0));
		assertEquals(GameConstant.MENU_CONTINUE, GameConstant.MENU_INDEX);
		frame();
		// One drawn frame after the finish, a pixel 8 px inside the continue button's left edge
		// must show the pressed colour, its alpha masked off.
		int pressed = screen().getPixel(v.continueRect.left + 8, v.continueRect.centerY());
		assertEquals(0x880E4F, pressed & 0xFFFFFF);
		// The runner keeps moving after the finish until it reaches the FINISH state.
		runUntil("the runner to stop", 400, () -> body().getState() == BODYSTATE.FINISH);
	}

	@Test
	public void theEndMenuContinuesGoesHomeOrGoesToHelp() throws Exception {
		race(true);
		byHand();
		// Starting 900 short of MaxDistance brings the finish within the 401 frames runUntil
		// allows.
		v.distance = GameConstant.MaxDistance - 900;
		runUntil("finish", 400, this::finished);
		// From continue, right goes to home and two lefts reach help; right from help then returns
		// to continue, so Enter there restarts.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(GameConstant.MENU_HOME, GameConstant.MENU_INDEX);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(GameConstant.MENU_HELP, GameConstant.MENU_INDEX);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_ENTER);
		assertFalse("a new race", finished());
		assertEquals(0, v.distance, 0f);
		// The restarted race has no repeat threads running here, so its countdown is stepped by
		// hand up to the gun.
		gunByHand();

		v.distance = GameConstant.MaxDistance - 900;
		runUntil("finish", 400, this::finished);
		// Home returns to the pick screen, puts the loader view back in the main layout and drops
		// the race view.
		tap(v.homeRect.centerX(), v.homeRect.centerY());
		waitForScreen(Constant.STATE_PICK);
		assertSame(activity.loaderView, ((ViewGroup) activity.findViewById(R.id.MainLayout)).getChildAt(0));
		assertNull("GO_LOADER tore the race down", activity.gameView);

		key(KeyEvent.KEYCODE_ENTER);
		waitForScreen(Constant.STATE_UPDATE);
		key(KeyEvent.KEYCODE_ENTER);
		// The wait also covers the end of the transition, so the race view taken below is the one
		// that stays on screen.
		waitFor("the race view", () -> activity.gameView != null && activity.gameView.getParent() != null && !transitionRunning());
		v = activity.gameView;
		// The new race view runs its own repeat threads, so they are stopped again before drawing
		// by hand.
		byHand();
		v.distance = GameConstant.MaxDistance - 900;
		gunByHand();
		runUntil("finish", 400, this::finished);
		// Left from continue reaches help, and Enter there opens the help screen and again drops
		// the race view.
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_ENTER);
		waitForScreen(Constant.STATE_HELP);
		assertNull(activity.gameView);
	}
}
