/*
 * Static globals shared across the game: stage size filled in by MainActivity.onCreate, a fixed
 * 1280x720 view size, and related values.
 */
package com.beldavan.d9.disneyhurdle;

import android.graphics.Rect;

public class ViewConstant {
	public static int STAGE_WIDTH, STAGE_HEIGHT;

	public static float VIEW_V_SCALE;

	public static int VIEW_WIDTH = 1280;
	public static int VIEW_HEIGHT = 720;

	public static Rect STAGE_FRAME;
	
	public static float HorizonCenter=420.0f;
	
	public static MainActivity mainActivity;
}
