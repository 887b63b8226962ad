/*
 * Checks Score's static methods and the update screen's key handling without launching the app.
 * Before each test an activity that was never set up is placed in Constant.mainActivity, and
 * Score.getScore() reads the saved scores into Constant's static fields. Saved values are read
 * back through Host.prefs(). Tests that set Constant.state put it back, since the fields are
 * static and shared.
 */
package com.valnemex.d9.disneygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules the menu jobs rest on: Score's ranking and stars, ability purchases, update-screen keys. */
public class LoaderRulesTest extends Host {
	@Before
	public void freshScores() {
		Constant.mainActivity = Robolectric.buildActivity(MainActivity.class).get();
		Score.getScore();
	}

	@Test
	public void saveScoreKeepsTheBestThreeAndGivesAStarPerTenThousandOfTotal() {
		// Totals so far: 5000 + 8000 + 3000 = 16000 earns one star; adding 9000 makes 25000 and
		// two stars, and the best three become 9000, 8000 and 5000.
		Score.saveScore(5000);
		Score.saveScore(8000);
		Score.saveScore(3000);
		assertEquals(1, Constant.STAR_NUM);
		Score.saveScore(9000);
		assertEquals(9000, Constant.FIRST_SCORE);
		assertEquals(8000, Constant.SECOND_SCORE);
		assertEquals(5000, Constant.THIRD_SCORE);
		assertEquals(25000, Constant.TOTAL_SCORE);
		assertEquals(2, Constant.STAR_NUM);
		// 1000 does not enter the best three, but it still raises the saved total to 26000, which
		// stays at two stars.
		Score.saveScore(1000);
		assertEquals(5000, Constant.THIRD_SCORE);
		assertEquals(2, prefs().getInt("star_num", -1));
		assertEquals(26000, prefs().getInt("total_point", -1));
	}

	@Test
	public void theBestThreeAreReadBackInTheirShiftedPlaces() {
		Score.saveScore(5000);
		Score.saveScore(9000);
		// Reading back after saving 5000 and 9000 puts 5000 second; a later 7000 then slots in
		// between them.
		Score.getScore();
		assertEquals(5000, Constant.SECOND_SCORE);
		Score.saveScore(7000);
		Score.getScore();
		assertEquals(9000, Constant.FIRST_SCORE);
		assertEquals(7000, Constant.SECOND_SCORE);
		assertEquals(5000, Constant.THIRD_SCORE);
	}

	@Test
	public void aLoaderDrawThreadStoppedBeforeItRunsDoesNotRun() throws Exception {
		Constant.TOTAL_WIDTH = 1280;
		Constant.TOTAL_HEIGHT = 720;
		RepeatDrawThread draw = new RepeatDrawThread(new LoaderSurfaceView(Constant.mainActivity));
		// With the flag cleared before start, the thread must end at once; join waits at most two
		// seconds.
		draw.flag = false;
		draw.start();
		draw.join(2000);
		assertFalse(draw.isAlive());
	}

	@Test
	public void updateAbilityRefusesShortStarsBoughtAbilitiesAndUnknownIndexes() {
		Constant.STAR_NUM = 6;
		// Six stars are short of this ability's cost, so the purchase is refused and neither the
		// level nor the star count changes.
		assertFalse(Score.updateAbility(2, Constant.ABILITY_TWO_STAR_NEED));
		assertEquals(1, Constant.ABILITY_TWO_LEVEL);
		assertEquals(6, Constant.STAR_NUM);
		// At a cost of exactly six the purchase goes through and the saved star count drops to 0.
		assertTrue(Score.updateAbility(2, 6));
		assertEquals(0, prefs().getInt("star_num", -1));
		Constant.STAR_NUM = 20;
		// An ability already bought is refused even with 20 stars, as is the unknown index 4, and
		// no stars are spent.
		assertFalse(Score.updateAbility(2, 1));
		assertFalse(Score.updateAbility(4, 1));
		assertEquals(20, Constant.STAR_NUM);
	}

	@Test
	public void updateScreenKeysSkipBoughtAbilities() {
		Constant.TOTAL_WIDTH = 1280;
		Constant.TOTAL_HEIGHT = 720;
		LoaderSurfaceView loader = new LoaderSurfaceView(Constant.mainActivity);
		Constant.state = Constant.STATE_UPDATE;
		Constant.UPDATE_ABILITY_INDEX = 0;
		// Abilities one and three are bought (level 2) and two is not, so up and down skip their
		// menu items.
		Constant.ABILITY_ONE_LEVEL = 2;
		Constant.ABILITY_TWO_LEVEL = 1;
		Constant.ABILITY_THREE_LEVEL = 2;
		Constant.MENU_INDEX = Constant.UPDATE_MENU_START;
		int[] up = {Constant.UPDATE_MENU_ABILITY2, Constant.UPDATE_MENU_HELP};
		for (int expected : up) {
			loader.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
			assertEquals(expected, Constant.MENU_INDEX);
		}
		// Down from help goes to ability two and then to start; pressing down again on start
		// leaves it there.
		int[] down = {Constant.UPDATE_MENU_ABILITY2, Constant.UPDATE_MENU_START, Constant.UPDATE_MENU_START};
		for (int expected : down) {
			loader.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
			assertEquals(expected, Constant.MENU_INDEX);
		}
		Constant.UPDATE_ABILITY_INDEX = 2;
		Constant.STAR_NUM = 6;
		Constant.MENU_INDEX = Constant.ABILITY_MENU_NO;
		// Left in the ability dialog can give OK the focus only once the star count is enough;
		// here six stars are not and seven are.
		loader.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals("OK cannot take focus without enough stars", Constant.ABILITY_MENU_NO, Constant.MENU_INDEX);
		Constant.STAR_NUM = 7;
		loader.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals(Constant.ABILITY_MENU_YES, Constant.MENU_INDEX);
		// Reset because Constant.state is static and later tests expect the pick screen.
		Constant.state = Constant.STATE_PICK;
	}
}
