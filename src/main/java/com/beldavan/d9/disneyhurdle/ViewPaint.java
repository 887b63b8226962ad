/*
 * Lazily creates three shared Paint objects used together to mask bitmaps: CLEAR erases a canvas,
 * a plain fill draws the mask shape, and SRC_IN then keeps a drawn bitmap only where the mask has
 * pixels. Each getter returns the same instance every time, so changing one affects every caller.
 */
package com.beldavan.d9.disneyhurdle;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class ViewPaint {
	private static Paint clearPaint;
	private static Paint maskPaint;
	private static Paint comFillPaint;
	
	public static Paint getClearPaint(){
		if(clearPaint==null){
			clearPaint=new Paint();
			clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}
		return clearPaint;
	}
	public static Paint getMaskedPaint(){
		if(maskPaint==null){
			maskPaint=new Paint();
			maskPaint.setColor(0xFFFF9900);
			maskPaint.setStyle(Paint.Style.FILL);
			maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		}
		return maskPaint;
	}
	public static Paint getComFillPaint(){
		if(comFillPaint==null){
			comFillPaint=new Paint();
			comFillPaint.setColor(0xFFFF9900);
			comFillPaint.setStyle(Paint.Style.FILL);
		}
		return comFillPaint;
	}
	
	
}
