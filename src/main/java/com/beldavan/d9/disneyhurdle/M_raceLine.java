package com.beldavan.d9.disneyhurdle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.beldavan.d9.usersurfacedisplay.U_surfaceSpriteDisplay;

public class M_raceLine extends U_surfaceSpriteDisplay {

	private U_surfaceSpriteDisplay v_innerAnchor;
	private U_surfaceSpriteDisplay v_outerAnchor;
	private Paint hurdle_bar_paint;
	private Path hurdle_bar_path;
	public boolean showLine;
	public M_raceLine(Context context) {
		super(context);
		
	}
	/**
	 * First call wins, as in M_hurdleBar; anchors cannot be replaced later.
	 */
	public void setAnchors(U_surfaceSpriteDisplay inner,U_surfaceSpriteDisplay outer){
		if(v_innerAnchor!=null||v_outerAnchor!=null)return;
		v_innerAnchor=inner;
		v_outerAnchor=outer;
		
		hurdle_bar_path=new Path();
		hurdle_bar_paint=new Paint();
		hurdle_bar_paint.setColor(0xFFFFFBB4);
		hurdle_bar_paint.setStyle(Paint.Style.FILL);
		hurdle_bar_paint.setAntiAlias(true);
		
		
	}
	@Override
	public void onDraw(Canvas canvas) {
		// Needs both anchors, because path and paint are created in setAnchors.
		if(showLine&&v_innerAnchor!=null&&v_outerAnchor!=null){
			
			hurdle_bar_path.reset();

			// Uses corner points 0/1 and 2/3 of each anchor, forming a band between the inner and
			// outer edges.
			hurdle_bar_path.moveTo(v_innerAnchor.framePts[0]   , v_innerAnchor.framePts[1]);
			hurdle_bar_path.lineTo(v_innerAnchor.framePts[2]   , v_innerAnchor.framePts[3]);
			hurdle_bar_path.lineTo(v_outerAnchor.framePts[2]   , v_outerAnchor.framePts[3]);
			hurdle_bar_path.lineTo(v_outerAnchor.framePts[0]   , v_outerAnchor.framePts[1]);
			hurdle_bar_path.close();
			canvas.drawPath(hurdle_bar_path, hurdle_bar_paint);
		}
		
	}
	@Override
	public void onUpdate() {
		
	}

}
