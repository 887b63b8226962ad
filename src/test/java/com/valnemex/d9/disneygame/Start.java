package com.valnemex.d9.disneygame;

import android.graphics.Bitmap;

import org.junit.Test;

import java.io.FileOutputStream;

/**
 * The app's start in its host: launches the launcher activity, lets its own code run until the
 * pick screen is up, and writes what the screen shows to target/screen.png.
 */
public class Start extends Host {
	@Test
	public void launch() throws Exception {
		start();
		// screen() has nothing to show until the view has drawn a frame.
		waitFor("a drawn frame", () -> CanvasSurfaceShadow.frameOf(activity.loaderView) != null);
		Bitmap screen = screen();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality value 100 has no effect.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The pick screen is up (state " + Constant.state + "), written to target/screen.png");
	}
}
