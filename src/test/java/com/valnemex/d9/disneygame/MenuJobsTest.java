/*
 * Drives the menu screens end to end through Robolectric, starting the activity from the Host base
 * class and acting only through taps on the menu's own rects and through key events. Each test
 * waits for a Constant state or for a sampled screen colour, since drawing and transitions run on
 * their own loops. Saved scores, stars and ability levels pass through SharedPreferences and the
 * static Constant fields, so tests seed prefs before start() and read both back. The sounds and
 * waitForColor helpers at the end support the assertions.
 */
package com.valnemex.d9.disneygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.beldavan.d9.disneyhurdle.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;

/** Jobs 1-5, 8 and 9, driven from the start by taps on the code's own rects and by D-pad keys. */
public class MenuJobsTest extends Host {
	/**
	 * Expected RGB values, without alpha, that waitForColor matches within its tolerance at fixed
	 * sample points.
	 */
	static final int BG_PICK = 0x4FC3F7, HELP_PAGE_1 = 0x00796B, HELP_PAGE_2 = 0x5D4037, PRESSED = 0x880E4F;
	static final int TROPHY_GOLD = 0xFFC107;

	@Test
	public void startBringsUpThePickScreenWithTheMainMusic() {
		start();
		assertSame(activity.loaderView, ((ViewGroup) activity.findViewById(R.id.MainLayout)).getChildAt(0));
		assertSame(activity.animView, ((ViewGroup) activity.findViewById(R.id.AnimLayout)).getChildAt(0));
		assertEquals(music(2130968588), shadowOf(activity.musicPlayer).getSourceUri());
		assertTrue(shadowOf(activity.musicPlayer).isReallyPlaying());
		// The pick background is sampled first, then the start button's left edge, so the pressed
		// colour is only checked once the screen is drawn.
		waitForColor(1000, 140, BG_PICK);
		Rect start = activity.loaderView.menu.startRect;
		waitForColor(start.left + 8, start.centerY(), PRESSED);
	}

	@Test
	public void pickScreenLeadsToHelpScoreAndUpdateThroughTheTransition() {
		start();
		// A non-null animView frame below shows the switch to help went through the transition
		// view rather than straight to the next state.
		tap(activity.loaderView.menu.helpRect);
		waitForScreen(Constant.STATE_HELP);
		assertNotNull("the transition drew", CanvasSurfaceShadow.frameOf(activity.animView));
		assertTrue(sounds().wasResourcePlayed(R.raw.loader_click));
		assertTrue(sounds().wasResourcePlayed(R.raw.loader_anim));
		key(KeyEvent.KEYCODE_ENTER);
		waitForScreen(Constant.STATE_PICK);
		// From pick, DPAD_LEFT then ENTER is expected to select the score entry, while DPAD_UP
		// then ENTER in the help test selects help.
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_ENTER);
		waitForScreen(Constant.STATE_SCORE);
		tap(activity.loaderView.menu.homeRect);
		waitForScreen(Constant.STATE_PICK);
		tap(activity.loaderView.menu.startRect);
		waitForScreen(Constant.STATE_UPDATE);
		// Entering the update screen switches the music to a different raw resource than the one
		// asserted at start.
		assertEquals(music(2130968589), shadowOf(activity.musicPlayer).getSourceUri());
	}

	@Test
	public void helpShowsTwoPagesAndClosesBackToPick() {
		start();
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_ENTER);
		waitForScreen(Constant.STATE_HELP);
		Menu menu = activity.loaderView.menu;
		waitForColor(200, 300, HELP_PAGE_1);
		tap(menu.rightArrowRect);
		waitForColor(200, 300, HELP_PAGE_2);
		tap(menu.leftArrowRect);
		waitForColor(200, 300, HELP_PAGE_1);
		// The arrow keys step page between 0 and 1 directly, with no wait, unlike the arrow taps,
		// which are checked by colour.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, menu.page);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(0, menu.page);
		tap(menu.closeRect.centerX(), menu.closeRect.centerY());
		waitForScreen(Constant.STATE_PICK);
	}

	@Test
	public void scoreScreenShowsSavedScoresAndItsResetDialogWipesOnlyOnOk() {
		// Seeded before start() so the score screen's values can only come from prefs.
		prefs().edit().putInt("first_point", 20000).putInt("second_point", 10000).putInt("third_point", 10000)
				.putInt("total_point", 40000).putInt("star_num", 4).putInt("ability_two_level", 2).commit();
		start();
		tap(activity.loaderView.menu.scoreRect);
		waitForScreen(Constant.STATE_SCORE);
		assertEquals(20000, Constant.FIRST_SCORE);
		assertEquals(10000, Constant.THIRD_SCORE);
		assertEquals(40000, Constant.TOTAL_SCORE);
		assertEquals(4, Constant.STAR_NUM);
		Rect trophy = activity.loaderView.menu.trophyRect;
		waitForColor(trophy.centerX(), trophy.centerY(), TROPHY_GOLD);

		Menu menu = activity.loaderView.menu;
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_ENTER);
		waitFor("the reset dialog", () -> menu.ifShowResetOver);
		// The dialog opens with NO selected, so the next ENTER closes it and total_point stays
		// 40000.
		assertEquals(Constant.RESET_MENU_NO, Constant.MENU_INDEX);
		key(KeyEvent.KEYCODE_ENTER);
		waitFor("the dialog to close", () -> !menu.ifShowingReset);
		assertEquals(40000, prefs().getInt("total_point", -1));

		tap(menu.resetRect);
		waitFor("the reset dialog", () -> menu.ifShowResetOver);
		tap(menu.okScoreRect);
		waitFor("the dialog to close", () -> !menu.ifShowingReset);
		assertEquals(0, Constant.FIRST_SCORE + Constant.TOTAL_SCORE + Constant.STAR_NUM);
		// A reset brings ability two back to level 1, not 0, in both Constant and prefs.
		assertEquals(1, Constant.ABILITY_TWO_LEVEL);
		assertEquals(0, prefs().getInt("first_point", -1));
		assertEquals(0, prefs().getInt("star_num", -1));
		assertEquals(1, prefs().getInt("ability_two_level", -1));
	}

	@Test
	public void updateScreenSellsAnAbilityOnlyForEnoughStarsAndTheNextStartReadsItBack() {
		prefs().edit().putInt("star_num", 8).commit();
		start();
		Menu menu = activity.loaderView.menu;
		tap(menu.startRect);
		waitForScreen(Constant.STATE_UPDATE);

		// Tapping an ability's rect selects it by index (1 here), and OK spends the stars: 8 drops
		// to 5 and level 1 becomes 2.
		tap(menu.updateRect1);
		assertEquals(1, Constant.UPDATE_ABILITY_INDEX);
		tap(menu.okUpdateRect);
		assertEquals(0, Constant.UPDATE_ABILITY_INDEX);
		assertEquals(5, Constant.STAR_NUM);
		assertEquals(2, Constant.ABILITY_ONE_LEVEL);
		// After a purchase the bought ability's rect is set to all -1, which no tap can hit.
		assertEquals(new Rect(-1, -1, -1, -1), menu.updateRect1);
		assertEquals(2, prefs().getInt("ability_one_level", -1));
		assertEquals(5, prefs().getInt("star_num", -1));
		waitFor("the upgrade effect", () -> sounds().wasResourcePlayed(R.raw.loader_update));

		tap(menu.updateRect3);
		// With 5 stars left, OK on the third ability leaves its selection at 3 and its level at 1,
		// and only NO clears the selection.
		tap(menu.okUpdateRect);
		assertEquals(3, Constant.UPDATE_ABILITY_INDEX);
		assertEquals(1, Constant.ABILITY_THREE_LEVEL);
		tap(menu.noUpdateRect);
		assertEquals(0, Constant.UPDATE_ABILITY_INDEX);
		assertEquals(5, Constant.STAR_NUM);

		// The draw loops are stopped and the statics zeroed, so the second start() must restore 5
		// stars and level 2 from prefs.
		endDrawLoops();
		Constant.STAR_NUM = 0;
		Constant.ABILITY_ONE_LEVEL = 1;
		start();
		assertEquals(5, Constant.STAR_NUM);
		assertEquals(2, Constant.ABILITY_ONE_LEVEL);
	}

	@Test
	public void volumeKeysMoveTheMusicStreamOneStepWithinItsRangeAndBackEndsTheApp() {
		start();
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Starting one step below max checks that VOLUME_UP raises by one and then stops at max.
		// The same is done at the floor, from 1 down to 0.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);
		key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(max, shadowOf(activity.musicPlayer).getLeftVolume(), 0f);
		key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// A one-element array lets the anonymous SecurityManager record the exit status, and its
		// -1 start makes the assertion fail if no exit happens.
		int[] exit = {-1};
		System.setSecurityManager(new SecurityManager() {
			// An empty checkPermission lets every other check pass, including the one made when
			// the manager is reset to null below.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Throwing here stops System.exit from ending the test JVM, and the catch below
				// swallows it.
				exit[0] = status;
				throw new SecurityException("the app ends here");
			}
		});
		try {
			key(KeyEvent.KEYCODE_BACK);
		} catch (SecurityException ended) {
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals("Back ends the app", 0, exit[0]);
	}

	org.robolectric.shadows.ShadowSoundPool sounds() {
		// soundPool is read by field name through reflection so its shadow can report which raw
		// resources were played.
		return shadowOf((SoundPool) ReflectionHelpers.getField(activity, "soundPool"));
	}

	void waitForColor(int x, int y, int rgb) {
		waitFor(String.format("#%06X at %d,%d", rgb, x, y), () -> {
			int p = screen().getPixel(x, y);
			// The sum of absolute channel differences must be under 12. For example, pixel
			// 0x52C0F7 against 0x4FC3F7 gives 3+3+0=6 and matches.
			return Math.abs(Color.red(p) - Color.red(rgb)) + Math.abs(Color.green(p) - Color.green(rgb))
					+ Math.abs(Color.blue(p) - Color.blue(rgb)) < 12;
		});
	}
}
