/*
 * A surface view that draws the menu screens and turns touches and key presses into moves between
 * them, sharing all state through static fields on Constant. Drawing is delegated in layers to
 * Background, Infor and Menu: once on surface creation, through drawOnce, or by a RepeatDrawThread
 * started by startDraw. Input handlers switch first on Constant.state, then on the focus in
 * Constant.MENU_INDEX or the ability dialog flag Constant.UPDATE_ABILITY_INDEX. Leaving a screen
 * goes through Constant.mainActivity, so that field must be set before any input arrives.
 */
package com.valnemex.d9.disneygame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class LoaderSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {
	Background background;
	Infor infor;
	public Menu menu;
	Paint colorFilterPaint;
	SurfaceHolder holder;
	RepeatDrawThread repeatDrawThread;
	/**
	 * Position of the last ACTION_DOWN; a tap's target is hit-tested at these coordinates, not at
	 * the point where the finger lifts.
	 */
	float downX;
	float downY;
	int targetState;// 目标跳转的状态
	public Paint textPaint;
	Paint numPaint;
	/**
	 * Paint for pictures; ShowSelfThread ramps its alpha, so anything drawn with it fades in.
	 */
	Paint picPaint = new Paint();
	MediaPlayer mp;
	SurfaceView videoView;

	public LoaderSurfaceView(Context context) {
		super(context);

		picPaint.setAntiAlias(true);
		picPaint.setFilterBitmap(true);
		picPaint.setDither(true);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(0xffdddddd);
		// Text sizes scale with screen height using integer division. For example, a 720 pixel
		// height gives 40 for text and 31 for numbers. If Constant.TOTAL_HEIGHT is not yet set,
		// both sizes are 0. The values are also stored in Constant for other classes.
		textPaint.setTextSize(Constant.TOTAL_HEIGHT / 18);
		Constant.TEXT_PAINT_SIZE = Constant.TOTAL_HEIGHT / 18;
		numPaint = new Paint();
		numPaint.setAntiAlias(true);
		numPaint.setColor(0xdddddddd);
		numPaint.setTextSize(Constant.TOTAL_HEIGHT / 23);
		Constant.NUM_PAINT_SIZE = Constant.TOTAL_HEIGHT / 23;

		colorFilterPaint = new Paint();
		colorFilterPaint.setAntiAlias(true);
		colorFilterPaint.setFilterBitmap(true);
		colorFilterPaint.setDither(true);
		// Every colour multiplier in this 4x5 matrix is zero, so red, green and blue come only
		// from the offset column. Every pixel drawn with this paint therefore takes one fixed
		// colour, while alpha is scaled by 0.5.
		colorFilterPaint.setColorFilter(new ColorMatrixColorFilter(new float[] {
				0, 0, 0, 0, 255, 0, 0, 0, 0, 182, 0, 0, 0, 0, 193, 0, 0, 0,
				0.5f, 0f }));

		// Each drawing helper receives this view and is built only after the paints and size
		// constants above are set.
		background = new Background(this);
		infor = new Infor(this);
		menu = new Menu(this);

		// Registering as the callback makes surfaceCreated and surfaceDestroyed below follow the
		// surface lifecycle.
		holder = this.getHolder();
		holder.addCallback(this);
	}

	/**
	 * Layers are drawn in the order background, information, menu, so later ones cover earlier
	 * ones. An exception from any layer is printed and the rest of that frame is skipped.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		try {
			background.onDraw(canvas);
			infor.onDraw(canvas);
			menu.onDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each screen records the press point on ACTION_DOWN and acts on ACTION_UP only when the
	 * finger moved less than 10 pixels on both axes. Always returns true, so the view keeps
	 * receiving the rest of the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (Constant.state) {
		case Constant.STATE_PICK:
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = e.getX();
				downY = e.getY();
				break;
			case MotionEvent.ACTION_UP:
				// Example: down at (100, 200) and up at (105, 208) counts as a tap; up at (115,
				// 200) is ignored as a drag.
				if (Math.abs(e.getX() - downX) < 10
						&& Math.abs(e.getY() - downY) < 10) {
					if (menu.helpRect.contains((int) downX, (int) downY)) {
						Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
						goHelp();
					} else if (menu.scoreRect.contains((int) downX, (int) downY)) {
						Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
						goScore();
					} else if (menu.startRect.contains((int) downX, (int) downY)) {
						Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
						goUpdate();
					}
				}
				break;
			default:
				break;
			}
			break;
		case Constant.STATE_HELP:
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = e.getX();
				downY = e.getY();
				break;
			case MotionEvent.ACTION_UP:
				if (Math.abs(e.getX() - downX) < 10
						&& Math.abs(e.getY() - downY) < 10) {
					if (menu.closeRect.contains((int) downX, (int) downY)) {
						Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
						goPick();
					} else if (menu.leftArrowRect
							.contains((int) downX, (int) downY)) {
						Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
						// Help has two pages; the arrows set menu.page directly to 0 or 1 rather
						// than stepping.
						menu.page = 0;
					} else if (menu.rightArrowRect.contains((int) downX,
							(int) downY)) {
						// Requests a garbage collection before the second page is shown.
						System.gc();
						Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
						menu.page = 1;
					}
				}
				break;
			default:
				break;
			}
			break;
		case Constant.STATE_SCORE:
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = e.getX();
				downY = e.getY();
				break;
			case MotionEvent.ACTION_UP:
				if (Math.abs(e.getX() - downX) < 10
						&& Math.abs(e.getY() - downY) < 10) {
					// While the reset confirmation is shown, only its yes and no areas respond, so
					// the menu buttons underneath cannot be hit.
					if (!menu.ifShowingReset) {
						if (menu.helpRect.contains((int) downX, (int) downY)) {
							Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
							goHelp();
						} else if (menu.homeRect.contains((int) downX,
								(int) downY)) {
							Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
							goPick();
						} else if (menu.resetRect
								.contains((int) downX, (int) downY)) {
							Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
							menu.showReset();
						}
					} else {
						if (menu.okScoreRect.contains((int) downX, (int) downY)) {
							Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
							// Yes clears the stored scores through Score.resetScore; both answers
							// then close the dialog.
							Score.resetScore();
							menu.dismissReset();
						} else if (menu.noScoreRect.contains((int) downX,
								(int) downY)) {
							Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
							menu.dismissReset();
						}
					}
				}
				break;
			default:
				break;
			}
			break;
		case Constant.STATE_UPDATE:
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = e.getX();
				downY = e.getY();
				break;
			case MotionEvent.ACTION_UP:
				if (Math.abs(e.getX() - downX) < 10
						&& Math.abs(e.getY() - downY) < 10) {
					if (menu.helpRect.contains((int) downX, (int) downY)) {
						Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
						goHelp();
					} else if (menu.scoreRect.contains((int) downX, (int) downY)) {
						Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
						goScore();
					} else if (menu.returnRect.contains((int) downX, (int) downY)) {
						Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
						goPick();
					} else if (menu.startRect.contains((int) downX, (int) downY)) {
						Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
						goStart();
					}
					// This check is separate from the chain above, so the same tap is also tested
					// here. With no dialog open (index 0), the three ability areas each open a
					// dialog; otherwise the dialog's yes and no areas decide.
					if (Constant.UPDATE_ABILITY_INDEX == 0) {
						if (menu.updateRect1.contains((int) downX, (int) downY)) {
							Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
							goUpdateAbility1();
						} else if (menu.updateRect2.contains((int) downX,
								(int) downY)) {
							Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
							goUpdateAbility2();
						} else if (menu.updateRect3.contains((int) downX,
								(int) downY)) {
							Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
							goUpdateAbility3();
						}
					} else {
						if (menu.okUpdateRect
								.contains((int) downX, (int) downY)) {
							Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
							updateAbility();
						} else if (menu.noUpdateRect.contains((int) downX,
								(int) downY)) {
							Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
							returnUpdate();
						}
					}
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Keys are handled only on ACTION_DOWN and move one focus value, Constant.MENU_INDEX, using
	 * the id range of the current screen. Confirm keys (enter, centre and buttons 1 to 4) activate
	 * the focused item. Always returns false, so every key is also reported to the caller as
	 * unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		switch (Constant.state) {
		case Constant.STATE_PICK:
			if (e.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				// Up always focuses help. Down returns from help to start, and left and right
				// toggle between score and start.
				case KeyEvent.KEYCODE_DPAD_UP:
					Constant.MENU_INDEX = Constant.PICK_MENU_HELP;
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (Constant.MENU_INDEX == Constant.PICK_MENU_HELP) {
						Constant.MENU_INDEX = Constant.PICK_MENU_START;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (Constant.MENU_INDEX == Constant.PICK_MENU_START) {
						Constant.MENU_INDEX = Constant.PICK_MENU_SCORE;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (Constant.MENU_INDEX == Constant.PICK_MENU_SCORE) {
						Constant.MENU_INDEX = Constant.PICK_MENU_START;
					}
					break;
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_BUTTON_1:
				case KeyEvent.KEYCODE_BUTTON_2:
				case KeyEvent.KEYCODE_BUTTON_3:
				case KeyEvent.KEYCODE_BUTTON_4:
					switch (Constant.MENU_INDEX) {
					case Constant.PICK_MENU_HELP:
						Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
						goHelp();
						break;
					case Constant.PICK_MENU_SCORE:
						Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
						goScore();
						break;
					case Constant.PICK_MENU_START:
						Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
						goUpdate();
						break;
					default:
						break;
					}
				default:
					break;
				}
			}
			break;
		case Constant.STATE_HELP:
			if (e.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					menu.page = 0;
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					menu.page = 1;
					break;
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_BUTTON_1:
				case KeyEvent.KEYCODE_BUTTON_2:
				case KeyEvent.KEYCODE_BUTTON_3:
				case KeyEvent.KEYCODE_BUTTON_4:
					Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
					goPick();
					break;
				default:
					break;
				}
			}
			break;
		case Constant.STATE_SCORE:
			if (!menu.ifShowingReset) {
				if (e.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					// Focus moves vertically through help, home and reset and stops at both ends.
					case KeyEvent.KEYCODE_DPAD_UP:
						if (Constant.MENU_INDEX == Constant.SCORE_MENU_HOME) {
							Constant.MENU_INDEX = Constant.SCORE_MENU_HELP;
						} else if (Constant.MENU_INDEX == Constant.SCORE_MENU_RESET) {
							Constant.MENU_INDEX = Constant.SCORE_MENU_HOME;
						}
						break;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						if (Constant.MENU_INDEX == Constant.SCORE_MENU_HELP) {
							Constant.MENU_INDEX = Constant.SCORE_MENU_HOME;
						} else if (Constant.MENU_INDEX == Constant.SCORE_MENU_HOME) {
							Constant.MENU_INDEX = Constant.SCORE_MENU_RESET;
						}
						break;
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_BUTTON_1:
					case KeyEvent.KEYCODE_BUTTON_2:
					case KeyEvent.KEYCODE_BUTTON_3:
					case KeyEvent.KEYCODE_BUTTON_4:
						switch (Constant.MENU_INDEX) {
						case Constant.SCORE_MENU_HELP:
							Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
							goHelp();
							break;
						case Constant.SCORE_MENU_HOME:
							Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
							goPick();
							break;
						case Constant.SCORE_MENU_RESET:
							Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
							menu.showReset();
							// The dialog opens with focus on no, so a single confirm press does
							// not reset the scores.
							Constant.MENU_INDEX = Constant.RESET_MENU_NO;
							break;
						default:
							break;
						}
						break;
					default:
						break;
					}
				}
			} else {
				if (e.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					// In the dialog, left means yes and right means no; either answer closes it
					// and puts focus back on home.
					case KeyEvent.KEYCODE_DPAD_LEFT:
						Constant.MENU_INDEX = Constant.RESET_MENU_YES;
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						Constant.MENU_INDEX = Constant.RESET_MENU_NO;
						break;
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_BUTTON_1:
					case KeyEvent.KEYCODE_BUTTON_2:
					case KeyEvent.KEYCODE_BUTTON_3:
					case KeyEvent.KEYCODE_BUTTON_4:
						switch (Constant.MENU_INDEX) {
						case Constant.RESET_MENU_YES:
							Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
							Score.resetScore();
							menu.dismissReset();
							Constant.MENU_INDEX = Constant.SCORE_MENU_HOME;
							break;
						case Constant.RESET_MENU_NO:
							Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
							menu.dismissReset();
							Constant.MENU_INDEX = Constant.SCORE_MENU_HOME;
							break;
						default:
							break;
						}
						break;
					default:
						break;
					}
				}
			}
			break;
		case Constant.STATE_UPDATE:
			// With no ability dialog open, up and down walk a vertical path: help, abilities 1, 2
			// and 3, then the bottom row. The path skips each ability whose level field is not 1.
			// Left and right walk the bottom row of score, return and start.
			if (Constant.UPDATE_ABILITY_INDEX == 0) {
				if (e.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_UP:
						if (Constant.MENU_INDEX == Constant.UPDATE_MENU_RETURN
								|| Constant.MENU_INDEX == Constant.UPDATE_MENU_SCORE
								|| Constant.MENU_INDEX == Constant.UPDATE_MENU_START) {
							// Example: from start, with ABILITY_THREE_LEVEL 0 and
							// ABILITY_TWO_LEVEL 1, up lands on ability 2; with no ability at level
							// 1, it lands on help.
							if (Constant.ABILITY_THREE_LEVEL == 1) {
								Constant.MENU_INDEX = Constant.UPDATE_MENU_ABILITY3;
							} else if (Constant.ABILITY_TWO_LEVEL == 1) {
								Constant.MENU_INDEX = Constant.UPDATE_MENU_ABILITY2;
							} else if (Constant.ABILITY_ONE_LEVEL == 1) {
								Constant.MENU_INDEX = Constant.UPDATE_MENU_ABILITY1;
							} else {
								Constant.MENU_INDEX = Constant.UPDATE_MENU_HELP;
							}
						} else if (Constant.MENU_INDEX == Constant.UPDATE_MENU_ABILITY3) {
							if (Constant.ABILITY_TWO_LEVEL == 1) {
								Constant.MENU_INDEX = Constant.UPDATE_MENU_ABILITY2;
							} else if (Constant.ABILITY_ONE_LEVEL == 1) {
								Constant.MENU_INDEX = Constant.UPDATE_MENU_ABILITY1;
							} else {
								Constant.MENU_INDEX = Constant.UPDATE_MENU_HELP;
							}
						} else if (Constant.MENU_INDEX == Constant.UPDATE_MENU_ABILITY2) {
							if (Constant.ABILITY_ONE_LEVEL == 1) {
								Constant.MENU_INDEX = Constant.UPDATE_MENU_ABILITY1;
							} else {
								Constant.MENU_INDEX = Constant.UPDATE_MENU_HELP;
							}
						} else if (Constant.MENU_INDEX == Constant.UPDATE_MENU_ABILITY1) {
							Constant.MENU_INDEX = Constant.UPDATE_MENU_HELP;
						}
						break;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						// Down from the bottom row does nothing. From help it picks the first
						// ability at level 1 going downward, or start if there is none.
						if (Constant.MENU_INDEX == Constant.UPDATE_MENU_RETURN
								|| Constant.MENU_INDEX == Constant.UPDATE_MENU_SCORE
								|| Constant.MENU_INDEX == Constant.UPDATE_MENU_START) {
						} else if (Constant.MENU_INDEX == Constant.UPDATE_MENU_ABILITY3) {
							Constant.MENU_INDEX = Constant.UPDATE_MENU_START;
						} else if (Constant.MENU_INDEX == Constant.UPDATE_MENU_ABILITY2) {
							if (Constant.ABILITY_THREE_LEVEL == 1) {
								Constant.MENU_INDEX = Constant.UPDATE_MENU_ABILITY3;
							} else {
								Constant.MENU_INDEX = Constant.UPDATE_MENU_START;
							}
						} else if (Constant.MENU_INDEX == Constant.UPDATE_MENU_ABILITY1) {
							if (Constant.ABILITY_TWO_LEVEL == 1) {
								Constant.MENU_INDEX = Constant.UPDATE_MENU_ABILITY2;
							} else if (Constant.ABILITY_THREE_LEVEL == 1) {
								Constant.MENU_INDEX = Constant.UPDATE_MENU_ABILITY3;
							} else {
								Constant.MENU_INDEX = Constant.UPDATE_MENU_START;
							}
						} else if (Constant.MENU_INDEX == Constant.UPDATE_MENU_HELP) {
							if (Constant.ABILITY_ONE_LEVEL == 1) {
								Constant.MENU_INDEX = Constant.UPDATE_MENU_ABILITY1;
							} else if (Constant.ABILITY_TWO_LEVEL == 1) {
								Constant.MENU_INDEX = Constant.UPDATE_MENU_ABILITY2;
							} else if (Constant.ABILITY_THREE_LEVEL == 1) {
								Constant.MENU_INDEX = Constant.UPDATE_MENU_ABILITY3;
							} else {
								Constant.MENU_INDEX = Constant.UPDATE_MENU_START;
							}
						}
						break;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						if (Constant.MENU_INDEX == Constant.UPDATE_MENU_START) {
							Constant.MENU_INDEX = Constant.UPDATE_MENU_RETURN;
						} else if (Constant.MENU_INDEX == Constant.UPDATE_MENU_RETURN) {
							Constant.MENU_INDEX = Constant.UPDATE_MENU_SCORE;
						}
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						if (Constant.MENU_INDEX == Constant.UPDATE_MENU_RETURN) {
							Constant.MENU_INDEX = Constant.UPDATE_MENU_START;
						} else if (Constant.MENU_INDEX == Constant.UPDATE_MENU_SCORE) {
							Constant.MENU_INDEX = Constant.UPDATE_MENU_RETURN;
						}
						break;
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_BUTTON_1:
					case KeyEvent.KEYCODE_BUTTON_2:
					case KeyEvent.KEYCODE_BUTTON_3:
					case KeyEvent.KEYCODE_BUTTON_4:
						switch (Constant.MENU_INDEX) {
						case Constant.UPDATE_MENU_HELP:
							Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
							goHelp();
							break;
						case Constant.UPDATE_MENU_SCORE:
							Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
							goScore();
							break;
						case Constant.UPDATE_MENU_RETURN:
							Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
							goPick();
							break;
						case Constant.UPDATE_MENU_START:
							Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
							goStart();
							break;
						case Constant.UPDATE_MENU_ABILITY1:
							Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
							goUpdateAbility1();
							break;
						case Constant.UPDATE_MENU_ABILITY2:
							Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
							goUpdateAbility2();
							break;
						case Constant.UPDATE_MENU_ABILITY3:
							Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
							goUpdateAbility3();
							break;
						default:
							break;
						}
						break;
					default:
						break;
					}
				}
			} else {
				if (e.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_LEFT:
						// Left reaches yes only when Constant.STAR_NUM covers the selected
						// ability's star cost. For example, ability 2 with 5 stars stays on no,
						// because 7 are needed.
						if (Constant.UPDATE_ABILITY_INDEX == 1
								&& Constant.STAR_NUM >= Constant.ABILITY_ONE_STAR_NEED) {
							Constant.MENU_INDEX = Constant.ABILITY_MENU_YES;
						} else if (Constant.UPDATE_ABILITY_INDEX == 2
								&& Constant.STAR_NUM >= Constant.ABILITY_TWO_STAR_NEED) {
							Constant.MENU_INDEX = Constant.ABILITY_MENU_YES;
						} else if (Constant.UPDATE_ABILITY_INDEX == 3
								&& Constant.STAR_NUM >= Constant.ABILITY_THREE_STAR_NEED) {
							Constant.MENU_INDEX = Constant.ABILITY_MENU_YES;
						}

						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						Constant.MENU_INDEX = Constant.ABILITY_MENU_NO;
						break;
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_BUTTON_1:
					case KeyEvent.KEYCODE_BUTTON_2:
					case KeyEvent.KEYCODE_BUTTON_3:
					case KeyEvent.KEYCODE_BUTTON_4:
						// Confirm closes the dialog on no. On yes, updateAbility tries the
						// purchase, and the dialog stays open if Score refuses it.
						if (Constant.MENU_INDEX == Constant.ABILITY_MENU_NO) {
							Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
							returnUpdate();
						} else if (Constant.MENU_INDEX == Constant.ABILITY_MENU_YES) {
							Constant.mainActivity.playSound(Constant.SOUND_LOADER_CLICK);
							updateAbility();
						}
						break;
					default:
						break;
					}
				}
			}

			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Each screen change stops the music and passes the target state to animView; Constant.state
	 * itself is not changed here.
	 */
	void goPick() {
		Constant.mainActivity.stopMusic();
		Constant.mainActivity.animView.showAnimation(Constant.STATE_PICK);
	}

	void goHelp() {
		Constant.mainActivity.stopMusic();
		Constant.mainActivity.animView.showAnimation(Constant.STATE_HELP);
	}

	void goScore() {
		Constant.mainActivity.stopMusic();
		Constant.mainActivity.animView.showAnimation(Constant.STATE_SCORE);
	}

	void goUpdate() {
		Constant.mainActivity.stopMusic();
		Constant.mainActivity.animView.showAnimation(Constant.STATE_UPDATE);
	}

	/**
	 * Opens the confirmation for one ability by setting Constant.UPDATE_ABILITY_INDEX, which
	 * switches both input handlers into dialog mode, with focus starting on no.
	 */
	void goUpdateAbility1() {
		Constant.UPDATE_ABILITY_INDEX = 1;
		Constant.MENU_INDEX = Constant.ABILITY_MENU_NO;
	}

	void goUpdateAbility2() {
		Constant.UPDATE_ABILITY_INDEX = 2;
		Constant.MENU_INDEX = Constant.ABILITY_MENU_NO;
	}

	void goUpdateAbility3() {
		Constant.UPDATE_ABILITY_INDEX = 3;
		Constant.MENU_INDEX = Constant.ABILITY_MENU_NO;
	}

	/**
	 * Passes the selected ability and its star cost to Score.updateAbility. Only when that returns
	 * true are the dialog closed, Infor told and focus moved to start; on false nothing changes.
	 */
	void updateAbility() {
		if (Constant.UPDATE_ABILITY_INDEX == 1) {
			if (Score.updateAbility(1, Constant.ABILITY_ONE_STAR_NEED)) {
				// A rect whose left equals its right is empty, so contains never matches and the
				// bought ability can no longer be tapped.
				menu.updateRect1 = new Rect(-1, -1, -1, -1);
				Constant.UPDATE_ABILITY_INDEX = 0;
				infor.updateAbility(1);
				Constant.MENU_INDEX = Constant.UPDATE_MENU_START;
			}
		} else if (Constant.UPDATE_ABILITY_INDEX == 2) {
			if (Score.updateAbility(2, Constant.ABILITY_TWO_STAR_NEED)) {
				menu.updateRect2 = new Rect(-1, -1, -1, -1);
				Constant.UPDATE_ABILITY_INDEX = 0;
				infor.updateAbility(2);
				Constant.MENU_INDEX = Constant.UPDATE_MENU_START;
			}
		} else if (Constant.UPDATE_ABILITY_INDEX == 3) {
			if (Score.updateAbility(3, Constant.ABILITY_THREE_STAR_NEED)) {
				menu.updateRect3 = new Rect(-1, -1, -1, -1);
				Constant.UPDATE_ABILITY_INDEX = 0;
				infor.updateAbility(3);
				Constant.MENU_INDEX = Constant.UPDATE_MENU_START;
			}
		}
	}

	/**
	 * Closes the ability dialog without buying and puts focus on start.
	 */
	void returnUpdate() {
		Constant.UPDATE_ABILITY_INDEX = 0;
		Constant.MENU_INDEX = Constant.UPDATE_MENU_START;
	}

	void goStart() {
		Constant.mainActivity.stopMusic();
		Constant.mainActivity.animView.showAnimation(Constant.STATE_START);

	}

	/**
	 * Records a target state in targetState only; no screen change happens here.
	 */
	void gameGoHome() {
		targetState = Constant.STATE_PICK;
	}

	void gameGoHelp() {
		targetState = Constant.STATE_HELP;
	}

	/**
	 * Each call creates and starts a new RepeatDrawThread; stopDraw clears the flag only on the
	 * most recent one.
	 */
	public void startDraw() {
		repeatDrawThread = new RepeatDrawThread(this);
		repeatDrawThread.start();
	}

	public void stopDraw() {
		repeatDrawThread.flag = false;
	}

	/**
	 * Draws one frame over the full screen rectangle while holding the holder's monitor. An
	 * IllegalArgumentException from locking or posting is printed, and the frame is dropped.
	 */
	public void drawOnce() {
		try {
			Canvas canvas = holder.lockCanvas(new Rect(0, 0,
					Constant.TOTAL_WIDTH, Constant.TOTAL_HEIGHT));
			synchronized (holder) {
				this.onDraw(canvas);
			}
			holder.unlockCanvasAndPost(canvas);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * Draws one frame as soon as the surface exists, before any draw thread is started.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Canvas canvas = holder.lockCanvas(new Rect(0, 0, Constant.TOTAL_WIDTH,
				Constant.TOTAL_HEIGHT));
		synchronized (holder) {
			this.onDraw(canvas);
		}
		holder.unlockCanvasAndPost(canvas);
	}

	/**
	 * Stops the repeating draw thread when the surface goes away; repeatDrawThread is assigned
	 * only in startDraw, so that must have run first.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		repeatDrawThread.flag = false;
	}

	/**
	 * Starts continuous drawing, the main music and a fade-in of picPaint, with the fade running
	 * on its own thread.
	 */
	public void showSelf() {
		startDraw();
		Constant.mainActivity.playMusic(Constant.MUSIC_MAIN);
		new ShowSelfThread().start();
	}

	// Fades the picture paint in step by step
	private class ShowSelfThread extends Thread {
		@Override
		public void run() {
			// Alpha rises by 13 per step, from 13 to 247, over 19 steps of 40 ms each, about 0.76
			// s in all; an interrupted sleep is ignored.
			for (int i = 1; i < 20; i++) {
				picPaint.setAlpha(i * 13);
				try {
					Thread.sleep(40);
				} catch (Exception e) {
				}
			}
			// The loop stops at 247, so full opacity is set explicitly.
			picPaint.setAlpha(255);
		}
	}
}
