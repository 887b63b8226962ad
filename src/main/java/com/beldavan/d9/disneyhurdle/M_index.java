/*
 * Loads one bitmap from a raw resource at construction and draws it over a white-filled canvas
 * with an identity matrix.
 */
package com.beldavan.d9.disneyhurdle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.IOException;
import java.io.InputStream;

public class M_index {

	Bitmap bitmap;
	Paint paint=new Paint();
	Matrix matrix;
	public M_index(Context context){
		// The stream is closed on exit; an IOException there is only printed.
		try (InputStream in=context.getResources().openRawResource(R.drawable.v_hurdle)) {
			bitmap=BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		matrix=new Matrix();
	}
	public void onDraw(Canvas canvas){
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bitmap, matrix, paint);
	}
}
