/*
 * Slows frame stepping: nextFrame and preFrame move the frame only on every (limit + 1)th call and
 * otherwise return true without moving.
 */
package com.beldavan.d9.usersurfacedisplay;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class U_surfaceSquareDisplayLimit extends
		U_surfaceSquareDisplay {
	public int limit;
	protected int t_timer;
	protected U_surfaceSquareDisplayLimit() {
		super();
	}
	public U_surfaceSquareDisplayLimit(int _limit, Bitmap bmd, boolean isHorizontal,
			int[] configs) {
		super(bmd, isHorizontal, configs);
		limit=_limit;
		t_timer=0;
	}

	@Override
	public boolean nextFrame() {
		// Both directions share t_timer. With limit 2, calls one and two only count, and the third
		// moves the frame and resets the count; limit 0 moves on every call.
		t_timer++;
		if(t_timer>limit){
			t_timer=0;
			return super.nextFrame();
		}
		return true;
	}

	@Override
	public boolean preFrame() {
		t_timer++;
		if(t_timer>limit){
			t_timer=0;
			return super.preFrame();
		}
		return true;
	}

	@Override
	public U_surfaceSquareDisplayLimit getShortClone() {
		U_surfaceSquareDisplayLimit q=new U_surfaceSquareDisplayLimit();
		q.queues=queues;
		q._bmd=_bmd;
		q._paint=_paint;
		q._x=_x;
		q._y=_y;
		q.posF=posF;
		q.posQ=posQ;
		q._dstRect=new Rect(_dstRect);
		q.currentFrame= q.new FrameBase();
		q.currentFrame.parent=currentFrame.parent;
		q.currentFrame.next=currentFrame.next;
		q.currentFrame.pre=currentFrame.pre;
		q.currentFrame.rect=new Rect(currentFrame.rect);
		// The timer is copied too, so the clone keeps the same stepping phase.
		q.limit=limit;
		q.t_timer=t_timer;
		return q;
	}
	
}
