/*
 * Checks the race's rules on an M_gameView built straight on an activity that was never set up,
 * with no launched app around it. Each test stops the view's repeat threads and steps frames
 * itself, each one an OnUpdateRepeat then an onDraw on an offscreen 1280x720 canvas. States are
 * forced with body.setState and speeds written straight into the view, so each rule is checked in
 * isolation. The stage size and the shared voice manager are set before every test because they
 * are static and outlive a single test.
 */
package com.beldavan.d9.disneyhurdle;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.beldavan.d9.usersurfacedisplay.U_surfaceSquareLinker;
import com.beldavan.d9.usersurfacedisplay.U_voiceManager;
import com.valnemex.d9.disneygame.Constant;
import com.valnemex.d9.disneygame.Host;
import com.valnemex.d9.disneygame.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the race rests on: ability levels, the runner's states and the countdown. */
public class RaceRulesTest extends Host {
	/**
	 * Offscreen canvas matching the 1280x720 stage set in screen720, so draws cover the whole
	 * stage.
	 */
	final Canvas canvas = new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));
	M_gameView v;
	M_body body;

	@Before
	public void screen720() {
		// Robolectric's get() without setup() gives an activity whose lifecycle never ran, so only
		// the race view under test does any work.
		Constant.mainActivity = Robolectric.buildActivity(MainActivity.class).get();
		Constant.TOTAL_WIDTH = ViewConstant.STAGE_WIDTH = 1280;
		Constant.TOTAL_HEIGHT = ViewConstant.STAGE_HEIGHT = 720;
		// Cleared so that the exact playback counts below count only this test's sounds.
		U_voiceManager.defalutManager = null;
	}

	/** A race view built at the given ability level, its repeat threads stopped. */
	void race(int level) throws InterruptedException {
		// All three ability levels get the same value, so the level alone picks the race
		// constants.
		Constant.ABILITY_ONE_LEVEL = Constant.ABILITY_TWO_LEVEL = Constant.ABILITY_THREE_LEVEL = level;
		v = new M_gameView(Constant.mainActivity);
		v.onDrawRepeater.is_refrush = false;
		v.onUpdateRepeater.is_refrush = false;
		v.onDrawRepeater.join();
		// Joining waits until both loops have ended, so from here on only frames() changes the
		// race.
		v.onUpdateRepeater.join();
		body = ReflectionHelpers.getField(v, "s_body");
		frames(1);
	}

	void frames(int n) {
		// Update before draw, the same order as RaceJobsTest.frame().
		for (int i = 0; i < n; i++) {
			v.OnUpdateRepeat();
			v.onDraw(canvas);
		}
	}

	@Test
	public void abilityLevelsChooseTheRaceConstants() throws Exception {
		race(1);
		assertEquals(GameConstant.Level1_MaxUpSpeed, GameConstant.MaxUpSpeed, 0f);
		assertEquals(GameConstant.Level1_SpeedDown, GameConstant.SpeedDown, 0f);
		assertEquals(GameConstant.Level1_MinHurdlePass, GameConstant.MinHurdlePass);
		// The first view is destroyed before a second is built at level 2.
		v.destroy();
		race(2);
		assertEquals(GameConstant.Level2_MaxUpSpeed, GameConstant.MaxUpSpeed, 0f);
		assertEquals(GameConstant.Level2_SpeedDown, GameConstant.SpeedDown, 0f);
		assertEquals(GameConstant.Level2_MinHurdlePass, GameConstant.MinHurdlePass);
	}

	@Test
	public void aTripIsAFallWhileRunningABreakWhileJumpingAndAHangWhilePoweredUp() throws Exception {
		race(1);
		v.hurdle_loop = false;
		body.setState(BODYSTATE.RUN);
		v.speed = 20;
		// A trip while running becomes a fall and multiplies speed by SpeedTripFall: 20 becomes 20
		// × SpeedTripFall.
		body.setState(BODYSTATE.TRIP_RUN_FALL);
		assertEquals(BODYSTATE.TRIP_RUN_FALL, body.getState());
		assertEquals(20 * GameConstant.SpeedTripFall, v.speed, 1e-4f);

		body.setState(BODYSTATE.RUN);
		// The same trip during a jump becomes a break instead, with its own factor SpeedTripBreak.
		body.setState(BODYSTATE.JUMP_UP);
		v.speed = 20;
		body.setState(BODYSTATE.TRIP_RUN_FALL);
		assertEquals(BODYSTATE.TRIP_RUN_BREAK, body.getState());
		assertEquals(20 * GameConstant.SpeedTripBreak, v.speed, 1e-4f);

		body.setState(BODYSTATE.RUN);
		v.speed = GameConstant.MaxSpeed;
		// One frame at MaxSpeed turns RUN into RUNFAST and plays the power-up sound exactly once;
		// a trip in that state hangs, and speed becomes MaxSpeed × SpeedTripHung.
		frames(1);
		assertEquals("top speed powers up", BODYSTATE.RUNFAST, body.getState());
		assertEquals(1, RaceJobsTest.voice().getResourcePlaybacks(R.raw.hurdle_powerup).size());
		body.setState(BODYSTATE.TRIP_RUN_FALL);
		assertEquals(BODYSTATE.TRIP_RUN_HANG, body.getState());
		assertEquals(GameConstant.MaxSpeed * GameConstant.SpeedTripHung, v.speed, 1e-4f);
	}

	@Test
	public void noFrameIsDrawnBeforeTheSurfaceIsCreated() throws Exception {
		race(1);
		v.speed = 5;
		// The view was never attached, so its surface was never created; a draw pass must then
		// leave the race unmoved, distance staying 0 although speed is 5.
		v.OnDrawRepeat();
		assertEquals(0f, v.distance, 0f);
	}

	/** Frames until the runner is in the given state, at most 200. */
	void framesUntil(int state) {
		// Stops quietly after 200 frames if the state never comes, so callers check the state
		// themselves.
		for (int i = 0; i < 200 && body.getState() != state; i++) frames(1);
	}

	@Test
	public void aJumpLandsOnTheTrackAfterTripsLateInEarlierDescents() throws Exception {
		race(1);
		v.hurdle_loop = false;
		body.setState(BODYSTATE.RUN);
		// Three jumps are each tripped seven frames into their descent, so each one breaks; the
		// clean jump after them must still land with the runner's y on r_body's bottom.
		for (int trip = 0; trip < 3; trip++) {
			v.speed = 5;
			body.setState(BODYSTATE.JUMP_UP);
			framesUntil(BODYSTATE.JUMP_DOWN);
			frames(7);
			body.setState(BODYSTATE.TRIP_RUN_FALL);
			assertEquals(BODYSTATE.TRIP_RUN_BREAK, body.getState());
			framesUntil(BODYSTATE.RUN);
		}
		v.speed = 5;
		body.setState(BODYSTATE.JUMP_UP);
		framesUntil(BODYSTATE.JUMP_DOWN);
		framesUntil(BODYSTATE.RUN);
		assertEquals(BODYSTATE.RUN, body.getState());
		assertEquals(body.r_body.bottom, body.y, 0f);
	}

	@Test
	public void runFastTurnsBackToRunAtMiddleSpeedAfterMaxSpeedDistance() throws Exception {
		race(1);
		v.hurdle_loop = false;
		body.setState(BODYSTATE.RUN);
		v.speed = GameConstant.MaxSpeed;
		frames(1);
		// Frames needed to cover MaxSpeedDistance at MaxSpeed, truncated; with, say, a distance of
		// 1000 at speed 30 this is 33.
		int runFastFrames = (int) (GameConstant.MaxSpeedDistance / GameConstant.MaxSpeed);
		frames(runFastFrames);
		assertEquals(BODYSTATE.RUNFAST, body.getState());
		frames(1);
		assertEquals(BODYSTATE.RUN, body.getState());
		// Leaving RUNFAST resets speed to MiddleSpeed, and the same frame's decay takes SpeedDown
		// off it.
		assertEquals(GameConstant.MiddleSpeed - GameConstant.SpeedDown, v.speed, 1e-4f);
		frames(1);
		// A further frame must not power up again, since speed is now below MaxSpeed.
		assertEquals("no new power-up below top speed", BODYSTATE.RUN, body.getState());
	}

	@Test
	public void theCountdownShowsItsFourNumbersThenTellsItsDelegateOnce() throws Exception {
		race(1);
		M_countdown countdown = ReflectionHelpers.getField(v, "s_countdown");
		U_surfaceSquareLinker numbers = ReflectionHelpers.getField(countdown, "v_ulinker");
		// An array so that the delegate lambda can change the count.
		int[] told = {0};
		countdown.setDelegate(() -> told[0]++);
		countdown.startCount();
		List<String> shown = new ArrayList<>();
		// Runs at most 300 steps, recording each new number image in first-seen order, and stops
		// as soon as the delegate has been told.
		for (int i = 0; i < 300 && told[0] == 0; i++) {
			String src = numbers.getCurrentFrame().pool.src;
			if (!shown.contains(src)) shown.add(src);
			countdown.onUpdate();
			countdown.onDraw(canvas);
		}
		assertEquals(Arrays.asList("ui/countdown/num_1.png", "ui/countdown/num_2.png", "ui/countdown/num_3.png",
				"ui/countdown/num_4.png"), shown);
		// The delegate is told once, counting stops, and the gunshot has played exactly once.
		assertEquals(1, told[0]);
		assertEquals(false, countdown.IsStartCount);
		assertEquals(1, RaceJobsTest.voice().getResourcePlaybacks(R.raw.hurdle_gunshot).size());
		// Thirty more draws must not tell the delegate a second time.
		for (int i = 0; i < 30; i++) countdown.onDraw(canvas);
		assertEquals(1, told[0]);
	}
}
