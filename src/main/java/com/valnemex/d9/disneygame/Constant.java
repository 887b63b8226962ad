/*
 * Holds the game's shared global state as static fields: screen size, stars, ability levels,
 * scores, text sizes, the current screen and the focused menu item. It also holds fixed ids for
 * screens, menu items, music and sounds. Each screen's menu ids use their own range (1 to 3 pick,
 * 11 to 13 score, 21 and 22 reset, 31 to 37 update, 41 and 42 ability dialog), so one MENU_INDEX
 * can hold the focus of any screen.
 */
package com.valnemex.d9.disneygame;

public class Constant {

	/**
	 * Screen size in pixels; it must be set before LoaderSurfaceView is constructed, because its
	 * text sizes and full-screen draw rectangle come from these.
	 */
	public static int TOTAL_WIDTH = 0;
	public static int TOTAL_HEIGHT = 0;
	static public int STAR_NUM = 0;
	static public int ABILITY_ONE_LEVEL;
	static public int ABILITY_TWO_LEVEL;
	static public int ABILITY_THREE_LEVEL;
	static public int TOTAL_SCORE = 0;
	static public int FIRST_SCORE = 0;
	static public int SECOND_SCORE = 0;
	static public int THIRD_SCORE = 0;
	static public int TEXT_PAINT_SIZE = 0;
	static public int NUM_PAINT_SIZE = 0;
	static public final int DRAW_SPACE = 30;
	public static final int STATE_PICK = 1;
	public static final int STATE_HELP = 2;
	public static final int STATE_SCORE = 3;
	public static final int STATE_UPDATE = 4;
	public static final int STATE_START = 5;
	public static final int PICK_MENU_HELP = 1;
	public static final int PICK_MENU_SCORE = 2;
	public static final int PICK_MENU_START = 3;
	public static final int RESET_MENU_YES = 21;
	public static final int RESET_MENU_NO = 22;
	public static final int ABILITY_MENU_YES = 41;
	public static final int ABILITY_MENU_NO = 42;
	public static final int TARGET_SCORE = 30000;
	public static final int SCORE_MENU_HELP = 11;
	public static final int SCORE_MENU_HOME = 12;
	public static final int SCORE_MENU_RESET = 13;
	/**
	 * Star costs passed to Score.updateAbility and compared with STAR_NUM before the yes answer
	 * can take focus.
	 */
	public static final int ABILITY_ONE_STAR_NEED = 3;
	public static final int ABILITY_TWO_STAR_NEED = 7;
	public static final int ABILITY_THREE_STAR_NEED = 12;
	public static final int UPDATE_MENU_HELP = 31;
	public static final int UPDATE_MENU_SCORE = 32;
	public static final int UPDATE_MENU_RETURN = 33;
	public static final int UPDATE_MENU_START = 34;
	public static final int UPDATE_MENU_ABILITY1 = 35;
	public static final int UPDATE_MENU_ABILITY2 = 36;
	public static final int UPDATE_MENU_ABILITY3 = 37;
	static public int state = STATE_PICK;
	static public int MENU_INDEX = PICK_MENU_START;
	/**
	 * 0 means no ability dialog is open; 1 to 3 name the ability being confirmed.
	 */
	static public int UPDATE_ABILITY_INDEX = 0;
	public final static int MUSIC_MAIN = 1;
	public final static int MUSIC_READY = 2;
	public final static int MUSIC_GAME = 3;
	public static MainActivity mainActivity;
	public final static int SOUND_LOADER_UPDATE = 9000;
	public final static int SOUND_LOADER_ANIM = 9001;
	public final static int SOUND_LOADER_CLICK = 9002;
}
