/*
 * Fills a quadrilateral between two hurdle sprites so that a bar appears joining them. setHurdles,
 * which works only once, gives each hurdle a child anchor sprite at the same offset, with both
 * sharing one blank 10x25 bitmap, and builds the path and paint. While showBar is set, onDraw
 * reads framePts from both anchors each frame and fills the shape, so the bar follows the hurdles
 * as they move.
 */
package com.beldavan.d9.disneyhurdle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.beldavan.d9.usersurfacedisplay.U_surfaceSpriteDisplay;

public class M_hurdleBar extends U_surfaceSpriteDisplay {

	private U_surfaceSpriteDisplay v_hurdleInner;
	private U_surfaceSpriteDisplay v_hurdleOuter;
	private Paint hurdle_bar_paint;
	private Path hurdle_bar_path;
	private Bitmap hurdle_bar_anchor_bmd;
	private U_surfaceSpriteDisplay hurdle_bar_anchor1;
	private U_surfaceSpriteDisplay hurdle_bar_anchor2;
	public boolean showBar;
	public M_hurdleBar(Context context) {
		super(context);
		
	}
	public void setHurdles(U_surfaceSpriteDisplay inner,U_surfaceSpriteDisplay outer){
		// Returns if either hurdle is already set, so later calls cannot add anchors again.
		if(v_hurdleInner!=null||v_hurdleOuter!=null)return;
		v_hurdleInner=inner;
		v_hurdleOuter=outer;
		
		hurdle_bar_anchor_bmd=Bitmap.createBitmap(10, 25, Bitmap.Config.ARGB_8888);
		
		hurdle_bar_anchor1=new U_surfaceSpriteDisplay(hurdle_bar_anchor_bmd);
		hurdle_bar_anchor2=new U_surfaceSpriteDisplay(hurdle_bar_anchor_bmd);
		
		hurdle_bar_anchor1.x=105;
		hurdle_bar_anchor1.y=5;
		
		hurdle_bar_anchor2.x=105;
		hurdle_bar_anchor2.y=5;
		
		v_hurdleInner.addChild(hurdle_bar_anchor1);
		v_hurdleOuter.addChild(hurdle_bar_anchor2);
		
		hurdle_bar_path=new Path();
		hurdle_bar_paint=new Paint();
		hurdle_bar_paint.setColor(0xFFFF9900);
		hurdle_bar_paint.setStyle(Paint.Style.FILL);
		
		
	}
	@Override
	public void onDraw(Canvas canvas) {
		// Nothing is drawn until setHurdles has run, which also creates the path and paint;
		// super.onDraw is never called.
		if(showBar&&v_hurdleInner!=null&&v_hurdleOuter!=null){
			
			hurdle_bar_path.reset();

			hurdle_bar_path.moveTo(hurdle_bar_anchor1.framePts[0]   , hurdle_bar_anchor1.framePts[1]);
			hurdle_bar_path.lineTo(hurdle_bar_anchor1.framePts[6]   , hurdle_bar_anchor1.framePts[7]);
			// The second anchor's points go in reverse order so the outline runs out along one
			// anchor and back along the other.
			hurdle_bar_path.lineTo(hurdle_bar_anchor2.framePts[6]   , hurdle_bar_anchor2.framePts[7]);
			hurdle_bar_path.lineTo(hurdle_bar_anchor2.framePts[0]   , hurdle_bar_anchor2.framePts[1]);
			hurdle_bar_path.close();
			canvas.drawPath(hurdle_bar_path, hurdle_bar_paint);
		}
		
	}
	@Override
	public void onUpdate() {
		
	}

}
