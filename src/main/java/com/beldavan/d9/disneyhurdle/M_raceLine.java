/*
 * Fills a quadrilateral between the two anchor sprites given to setAnchors. setAnchors works only
 * once and creates the path and an anti-aliased paint. While showLine is set, onDraw rebuilds the
 * path from framePts 0 to 3 of both anchors each frame, so the shape tracks them.
 */
package com.beldavan.d9.disneyhurdle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.beldavan.d9.usersurfacedisplay.U_surfaceSpriteDisplay;

public class M_raceLine extends U_surfaceSpriteDisplay {

	private U_surfaceSpriteDisplay v_innerAnchor;
	private U_surfaceSpriteDisplay v_outerAnchor;
	private Paint race_line_paint;
	private Path race_line_path;
	public boolean showLine;
	public M_raceLine(Context context) {
		super(context);
		
	}
	public void setAnchors(U_surfaceSpriteDisplay inner,U_surfaceSpriteDisplay outer){
		if(v_innerAnchor!=null||v_outerAnchor!=null)return;
		v_innerAnchor=inner;
		v_outerAnchor=outer;
		
		race_line_path=new Path();
		race_line_paint=new Paint();
		race_line_paint.setColor(0xFFFFFBB4);
		race_line_paint.setStyle(Paint.Style.FILL);
		race_line_paint.setAntiAlias(true);
		
		
	}
	@Override
	public void onDraw(Canvas canvas) {
		// Both anchors must be set, which also means the path and paint exist, before anything is
		// drawn; super.onDraw is not called.
		if(showLine&&v_innerAnchor!=null&&v_outerAnchor!=null){
			
			race_line_path.reset();

			race_line_path.moveTo(v_innerAnchor.framePts[0]   , v_innerAnchor.framePts[1]);
			race_line_path.lineTo(v_innerAnchor.framePts[2]   , v_innerAnchor.framePts[3]);
			race_line_path.lineTo(v_outerAnchor.framePts[2]   , v_outerAnchor.framePts[3]);
			race_line_path.lineTo(v_outerAnchor.framePts[0]   , v_outerAnchor.framePts[1]);
			race_line_path.close();
			canvas.drawPath(race_line_path, race_line_paint);
		}
		
	}
	@Override
	public void onUpdate() {
		
	}

}
