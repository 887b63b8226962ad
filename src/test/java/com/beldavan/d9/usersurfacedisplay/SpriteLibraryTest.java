/*
 * Checks the sprite library's public calls on bitmaps made in the test, drawn onto an offscreen
 * 400x300 canvas. A sprite's frame is worked out when it is drawn, so each position and hit test
 * is checked after an onDraw. U_surfaceSpriteDisplay is checked for anchor, scale, child
 * placement, rotation and hit tests, and U_surfaceSquareLinker for loading frames on update and
 * freeing them once no linker shows them. Further tests cover virtual queues, restarting a stopped
 * U_repeatThread, the wrapping U_surfaceLoopDisplay strip and the U_surfaceSquareDisplay sheet
 * player with its frame-limited variant.
 */
package com.beldavan.d9.usersurfacedisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.valnemex.d9.disneygame.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 10: the sprite library's public calls. */
public class SpriteLibraryTest extends Host {
	final Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));

	/**
	 * A w × h bitmap filled with one colour, so each pixel check can tell the sprites apart.
	 */
	static Bitmap solid(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	@Test
	public void spritesPlaceTheirAnchorAndChildrenAndHitTestTheirFrames() {
		U_surfaceSpriteDisplay sprite = new U_surfaceSpriteDisplay(solid(100, 50, Color.RED));
		sprite.anchorAlign = U_surfaceSpriteDisplay.SPRITE_ALIGN.CENTER;
		sprite.x = 200;
		sprite.y = 100;
		// The 100x50 bitmap scaled by 2 is 200x100; anchored at its centre on (200, 100), its
		// frame runs from (100, 50) to (300, 150).
		sprite.scaleX = sprite.scaleY = 2;
		U_surfaceSpriteDisplay child = new U_surfaceSpriteDisplay(solid(10, 10, Color.BLUE));
		// Aligned to its parent's bottom-right and anchored by its own, the 10x10 child drawn at
		// the parent's scale of 2 covers (280, 130) to (300, 150).
		child.align = U_surfaceSpriteDisplay.SPRITE_ALIGN.BOTTOM_RIGHT;
		child.anchorAlign = U_surfaceSpriteDisplay.SPRITE_ALIGN.BOTTOM_RIGHT;
		sprite.addChild(child);
		U_surfaceSpriteDisplay unseen = new U_surfaceSpriteDisplay(solid(10, 10, Color.GREEN));
		// A sprite that was never drawn has no frame, so even the two-way test finds no hit.
		assertFalse("never drawn, so nothing to hit", unseen.hitSprite(sprite, true));

		sprite.onDraw(canvas);
		assertEquals(new RectF(100, 50, 300, 150), sprite.getFrame());
		assertEquals(200f, sprite.getWidth(), 0f);
		assertEquals(new RectF(280, 130, 300, 150), child.getFrame());
		assertTrue(sprite.hitSprite(child, false));

		U_surfaceSpriteDisplay inside = new U_surfaceSpriteDisplay(solid(10, 10, Color.GREEN));
		inside.x = 150;
		inside.y = 80;
		inside.onDraw(canvas);
		// The one-way test looks for corners of the big sprite inside the small one and finds
		// none; the two-way test also looks for the small sprite's corners inside the big one.
		assertFalse("no corner of the big sprite inside the small one", inside.hitSprite(sprite, false));
		assertTrue("the double test looks the other way too", inside.hitSprite(sprite, true));
		// At x 350 the small sprite lies right of the big frame's edge at 300, so neither test
		// hits.
		inside.x = 350;
		inside.onDraw(canvas);
		assertFalse(inside.hitSprite(sprite, true));

		// A quarter turn about the centre (200, 100) swaps width and height, giving a 100x200
		// frame from (150, 0) to (250, 200).
		sprite.rotation = 90;
		sprite.onDraw(canvas);
		assertEquals(new RectF(150, 0, 250, 200), sprite.getFrame());
		// At 200° the corner offset (-100, -50) from the centre ends lowest, at 100 + 100·sin 20°
		// + 50·cos 20° ≈ 100 + 34.20 + 46.98 = 181.18.
		sprite.rotation = 200;
		sprite.onDraw(canvas);
		assertEquals("corner 0 is the lowest", 181.18f, sprite.getFrame().bottom, 0.01f);
	}

	@Test
	public void theFrameLinkerLoadsFramesInUseAndFreesThemWhenNoLinkerHoldsThem() {
		U_surfaceSquareLinker linker = new U_surfaceSquareLinker(RuntimeEnvironment.getApplication(),
				new String[] {"anchor_", "ui/countdown/num_"}, 0, 1, 0, 1, 4, 0);
		U_surfaceSquareLinker.BitmapPool anchor = linker.getCurrentFrame().pool;
		// Bitmaps are loaded by update(), not by showFrame(), so the anchor is checked only after
		// an update.
		linker.update();
		assertNotNull(anchor.bitmap);
		linker.showFrame(1, 0);
		U_surfaceSquareLinker.BitmapPool one = linker.getCurrentFrame().pool;
		// Row 1 uses the second prefix, and frames there are named from 1 with a .png suffix.
		assertEquals("ui/countdown/num_1.png", one.src);
		linker.update();
		assertNotNull(one.bitmap);
		// Once the linker has moved off the anchor frame, the next update frees its bitmap because
		// no linker shows it.
		assertNull(anchor.bitmap);

		// The clone shares the frame pools, so a frame stays loaded while either one shows it; it
		// is freed only on the update after both have moved away.
		U_surfaceSquareLinker clone = linker.virtualClone();
		linker.showFrame(0, 0);
		linker.update();
		assertNotNull("the clone still shows it", one.bitmap);
		assertNotNull(anchor.bitmap);
		clone.showFrame(0, 0);
		linker.update();
		assertNull(one.bitmap);
		clone.destroy();
		// Destroying the clone leaves the pools alone, but destroying the original frees the
		// anchor and closes its pool.
		assertNotNull("a clone frees nothing", anchor.bitmap);
		linker.destroy();
		assertNull(anchor.bitmap);
		assertFalse(anchor.open);

		// A prefix with no matching asset leaves the pool's bitmap null, and moving off the frame
		// still closes that pool.
		U_surfaceSquareLinker missing = new U_surfaceSquareLinker(RuntimeEnvironment.getApplication(),
				new String[] {"anchor_", "no_such_"}, 0, 1, 0, 1, 1, 0);
		missing.showFrame(1, 0);
		U_surfaceSquareLinker.BitmapPool none = missing.getCurrentFrame().pool;
		missing.update();
		assertNull(none.bitmap);
		missing.showFrame(0, 0);
		missing.update();
		assertFalse("a frame that failed to load is closed too", none.open);
	}

	@Test
	public void virtualQueuesLeaveThePositionAloneAndASwitchByNameKeepsTheFrameInTheQueue() {
		U_surfaceSquareLinker linker = new U_surfaceSquareLinker(RuntimeEnvironment.getApplication(),
				new String[] {"anchor_", "ui/countdown/num_"}, 0, 1, 0, 1, 4, 0);
		// Adding a virtual queue must not change what the numbered queues show: showFrame(1) still
		// gives num_1.
		linker.addVirtualQueue("back", false, 1, 3, 2);
		linker.showFrame(1);
		assertEquals("ui/countdown/num_1.png", linker.getCurrentFrame().pool.src);
		linker.showFrame(1, 3);
		// The built-in queues can also be reached by the names id0 and id1.
		linker.showFrame("id0");
		assertEquals("anchor_1.png", linker.getCurrentFrame().pool.src);

		// As the rects below show, the 96x48 sheet is read as a row of three 32x32 frames over a
		// row of two 16x16 frames starting at y 32.
		U_surfaceSquareDisplay player = new U_surfaceSquareDisplay(solid(96, 48, Color.RED), true, 32, 32, 3, 1, 16, 16, 2, 0);
		player.showFrame(1, 0);
		player.addVirtualQueue("back", false, 0, 2, 1);
		player.showFrame(0);
		assertEquals(new Rect(0, 0, 32, 32), player.getCurrentFrame().rect);
		player.showFrame(0, 2);
		player.showFrame("id1");
		assertEquals(new Rect(16, 32, 32, 48), player.getCurrentFrame().rect);
	}

	@Test
	public void aStoppedRepeatThreadIsNotStartedAgain() throws Exception {
		U_repeatThread repeat = new U_repeatThread();
		repeat.play();
		repeat.is_refrush = false;
		repeat.join();
		// After its loop has ended, play() must not start the thread again, so it stays dead.
		repeat.play();
		assertFalse(repeat.isAlive());
	}

	@Test
	public void theLoopingStripWrapsAcrossItsBitmaps() {
		Bitmap red = solid(100, 10, Color.RED), blue = solid(150, 10, Color.BLUE);
		Bitmap out = Bitmap.createBitmap(200, 10, Bitmap.Config.ARGB_8888);
		U_surfaceLoopDisplay strip = new U_surfaceLoopDisplay(new Bitmap[] {red, blue}, new Rect(0, 0, 200, 10), true);
		strip.autoSize = true;
		// The red and blue strip is 250 px wide; with a scroll of 320, out x 10 shows strip 80
		// (red), x 100 shows 170 (blue), and x 190 shows 510 mod 250 = 10 (red again).
		strip.onDraw(new Canvas(out), 320);
		assertEquals(Color.RED, out.getPixel(10, 5));
		assertEquals(Color.BLUE, out.getPixel(100, 5));
		assertEquals(Color.RED, out.getPixel(190, 5));
		// Once isDestroy is set, the next draw recycles the strip's bitmaps.
		strip.isDestroy = true;
		strip.onDraw(new Canvas(out), 0);
		assertTrue(red.isRecycled());
	}

	@Test
	public void theSheetPlayerStepsItsQueuesAndTheLimitOneSlowsIt() {
		Bitmap sheet = solid(96, 48, Color.RED);
		// Only the second 32x32 frame is green, so a pixel check shows which frame was drawn.
		new Canvas(sheet).drawRect(32, 0, 64, 32, paint(Color.GREEN));
		U_surfaceSquareDisplay player = new U_surfaceSquareDisplay(sheet, true, 32, 32, 3, 1, 16, 16, 2, 0);
		assertEquals(new Rect(0, 0, 32, 32), player.getCurrentFrame().rect);
		assertTrue(player.nextFrame());
		Bitmap out = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		player.onDraw(new Canvas(out));
		assertEquals(Color.GREEN, out.getPixel(5, 5));
		player.nextFrame();
		// From the third frame of the looping row, nextFrame wraps back to frame 0 and still
		// reports true.
		assertTrue("a looping queue wraps", player.nextFrame());
		assertEquals(new Rect(0, 0, 32, 32), player.getCurrentFrame().rect);
		player.showFrame(1, 1);
		assertEquals(new Rect(16, 32, 32, 48), player.getCurrentFrame().rect);
		// The 16x16 row's last frame does not advance, and nextFrame reports false.
		assertFalse("the last frame of a queue that does not loop", player.nextFrame());
		player.addVirtualQueue("back", false, 0, 2, 1);
		player.showFrame("back", 0);
		// The virtual queue "back" opens on row 0's third frame, (64, 0) to (96, 32).
		assertEquals(new Rect(64, 0, 96, 32), player.getCurrentFrame().rect);

		// With false, queues are laid out as columns: the second 16x16 frame of the second queue
		// sits at (32, 16) to (48, 32).
		U_surfaceSquareDisplay columns = new U_surfaceSquareDisplay(sheet, false, 32, 16, 3, 1, 16, 16, 2, 0);
		columns.showFrame(1, 1);
		assertEquals(new Rect(32, 16, 48, 32), columns.getCurrentFrame().rect);

		// With a limit of 2, the first two nextFrame calls stay on frame 0 and the third moves to
		// frame 1.
		U_surfaceSquareDisplayLimit slow = new U_surfaceSquareDisplayLimit(2, sheet, true, new int[] {32, 32, 3, 1});
		slow.nextFrame();
		slow.nextFrame();
		assertEquals(new Rect(0, 0, 32, 32), slow.getCurrentFrame().rect);
		slow.nextFrame();
		assertEquals(new Rect(32, 0, 64, 32), slow.getCurrentFrame().rect);
		U_surfaceSquareDisplayLimit copy = slow.getShortClone();
		copy.preFrame();
		copy.preFrame();
		copy.preFrame();
		// The short clone has its own position: three preFrame calls bring it back to frame 0
		// while the original stays on frame 1.
		assertEquals(new Rect(0, 0, 32, 32), copy.getCurrentFrame().rect);
		assertEquals(new Rect(32, 0, 64, 32), slow.getCurrentFrame().rect);
	}

	static android.graphics.Paint paint(int color) {
		android.graphics.Paint p = new android.graphics.Paint();
		p.setColor(color);
		return p;
	}
}
