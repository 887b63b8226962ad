/*
 * Cuts one sprite-sheet bitmap into frame rectangles grouped in queues, links each queue's frames
 * into a chain through pre and next, and draws the current frame at a set position. showFrame
 * chooses a queue and frame, nextFrame and preFrame walk the chain, and onDraw copies that frame's
 * rectangle from the bitmap. posQ and posF track currentFrame, and every getValidBase call
 * overwrites them.
 */
package com.beldavan.d9.usersurfacedisplay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

public class U_surfaceSquareDisplay {
	protected Bitmap _bmd;
	protected ArrayList<QueueConfig> queues;
	protected Paint _paint;
	protected int _x, _y;
	protected int posQ = 0, posF = 0;
	protected FrameBase currentFrame;
	protected Rect _dstRect;

	protected U_surfaceSquareDisplay() {
		
	}
	// configs holds four values per queue: frame width, frame height, frame count, loop flag (non-zero loops)
	public U_surfaceSquareDisplay(Bitmap bmd,boolean isHorizontal, int... configs) {
		this._bmd = bmd;
		this._paint = new Paint();
		this._dstRect = new Rect();
		int spaceY = 0, width, height, x, y;
		queues = new ArrayList<U_surfaceSquareDisplay.QueueConfig>();
		// configs.length must be a multiple of four, otherwise configs[i + 3] reads past the end
		// and throws.
		for (int i = 0; i < configs.length; i += 4) {
			queues.add(new QueueConfig(configs[i], configs[i + 1], configs[i + 2], configs[i + 3]!=0));
		}
		FrameBase f;
		// Horizontal layout: each queue is a row whose frames run left to right from x 0, and each
		// row starts below the previous one. With configs 32,32,4,1,16,16,2,0, queue 0 fills
		// (0,0)-(128,32) in four 32-wide cells, and queue 1 starts at y 32 with cells (0,32,16,48)
		// and (16,32,32,48).
		if (isHorizontal) {
			for (int q = 0; q < queues.size(); q++) {
				queues.get(q).name="id"+q;
				queues.get(q).bases = new U_surfaceSquareDisplay.FrameBase[queues.get(q).count];
				width = queues.get(q).width;
				height = queues.get(q).height;
				x = 0;
				for (int i = 0; i < queues.get(q).count; i++) {
					f = new U_surfaceSquareDisplay.FrameBase();
					f.parent = queues.get(q);
					y = spaceY;
					f.rect = new Rect(x, y, x + width, y + height);
					queues.get(q).bases[i] = f;
					if (i > 0) {
						queues.get(q).bases[i - 1].next = f;
						f.pre = queues.get(q).bases[i - 1];
					}
					x = f.rect.right;
				}
				spaceY += height;
			}
		} else {
			// Vertical layout: each queue is a column whose frames run downwards from y 0, and
			// each column starts to the right of the previous one, so x grows by each queue's
			// width.
			spaceY=0;
			x=0;
			for (int q = 0; q < queues.size(); q++) {
				queues.get(q).name="id"+q;
				queues.get(q).bases = new U_surfaceSquareDisplay.FrameBase[queues.get(q).count];
				width = queues.get(q).width;
				height = queues.get(q).height;
				y = 0;
				for (int i = 0; i < queues.get(q).count; i++) {
					f = new U_surfaceSquareDisplay.FrameBase();
					f.parent = queues.get(q);
					spaceY = y;
					f.rect = new Rect(x, spaceY, x + width, spaceY + height);
					queues.get(q).bases[i] = f;
					if (i > 0) {
						queues.get(q).bases[i - 1].next = f;
						f.pre = queues.get(q).bases[i - 1];
					}
					y = f.rect.bottom;							
				}
				x += width;					
			}
		}
		// Needs at least one queue with a frame; with none, getValidBase indexes queue or frame -1
		// and throws.
		showFrame(0, 0);
		setPosition(0,0);
	}

	public final Bitmap getBmd() {
		return _bmd;
	}
	public final int getQueueIndex(){
		return posQ;
	}
	public final FrameBase getCurrentFrame(){
		return currentFrame;
	}

	class QueueConfig {
		String name;
		int width, height, count;
		boolean isLoop ;
		FrameBase[] bases;

		public QueueConfig(int _width, int _height, int _count, boolean _isLoop) {
			width = _width;
			height = _height;
			count = _count;
			isLoop = _isLoop;
		}
	}
	class FrameBase {
		Rect rect;
		QueueConfig parent;
		FrameBase pre;
		FrameBase next;
	}
	/**
	 * Builds a named queue from frames of one existing queue, sharing their Rect objects.
	 * Out-of-range indices are clamped, so frames 0, 2, 9 of a four-frame queue give frames 0, 2,
	 * 3. Width and height stay 0, since only count and bases are read for a queue after layout.
	 */
	public void addVirtualQueue(String name,boolean isLoop,int queueIndex,int... framesIndex){
		QueueConfig q=new QueueConfig(0, 0, framesIndex.length, isLoop);
		q.name=name;
		q.bases=new FrameBase[framesIndex.length];
		// getValidBase clamps indices and also overwrites posQ/posF, so the display position is
		// put back once the queue is built.
		int q0=posQ,f0=posF;
		for(int i=0;i<framesIndex.length;i++){
			FrameBase f=new FrameBase();
			f.parent=q;
			f.rect=getValidBase(queueIndex, framesIndex[i]).rect;
			q.bases[i]=f;
			if(i>0){
				q.bases[i-1].next=f;
				f.pre=q.bases[i-1];
			}
		}
		posQ=q0;
		posF=f0;
		queues.add(q);
	}
	// each entry: first element is the source queue index, the rest are frame indices in it
	public void addVirtualQueue(String name,boolean isLoop,int[]... framesQueue){
		// Counts frames first to size the array, skipping each entry's leading queue index. For
		// {0,1,2} and {1,0}, len is 3: frames 1 and 2 of queue 0, then frame 0 of queue 1. An
		// entry of length one adds nothing.
		int len=0;
		for(int i=0;i<framesQueue.length;i++){
			for(int j=1;j<framesQueue[i].length;j++){
				len++;
			}
		}
		QueueConfig q=new QueueConfig(0,0,len,isLoop);
		q.name=name;
		q.bases=new FrameBase[len];
		len=0;
		int q0=posQ,f0=posF;
		for(int i=0;i<framesQueue.length;i++){
			for(int j=1;j<framesQueue[i].length;j++){
				FrameBase f=new FrameBase();
				f.parent=q;
				f.rect=getValidBase(framesQueue[i][0], framesQueue[i][j]).rect;
				q.bases[len]=f;
				if(len>0){
					q.bases[len-1].next=f;
					f.pre=q.bases[len-1];
				}
				len++;
			}
		}
		posQ=q0;
		posF=f0;
		queues.add(q);
	}
	public void onDraw(Canvas canvas) {
		// The frame is drawn at its own size, unscaled, with _x and _y as its top-left corner.
		_dstRect.set(_x, _y, _x+currentFrame.rect.width(), _y+currentFrame.rect.height());
		canvas.drawBitmap(_bmd, currentFrame.rect,_dstRect,_paint);
	}

	public void setPosition(int x,int y){
		_x=x;
		_y=y;
	}
	/**
	 * Keeps posF across the switch, clamped to the new queue's last frame; asking for the queue
	 * already shown does nothing.
	 */
	public void showFrame(int qid){
		if(qid!=posQ){
			posQ=qid;
			currentFrame = getValidBase(posQ, posF);
		}
	}
	public void showFrame(String name){
		// Returns at once if the current frame already belongs to the named queue; an unknown name
		// lands on queue 0 frame 0.
		if(!currentFrame.parent.name.equals(name)){
			for(int i=0;i<queues.size();i++){
				if(queues.get(i).name.equals(name)){
					posQ=i;
					// getValidBase clamps posF to the target queue's length.
					currentFrame=getValidBase(i, posF);
					return;
				}
			}
			currentFrame = queues.get(0).bases[0];
		}
	}
	public void showFrame(int qid, int fid) {
		posQ = qid;
		posF = fid;
		currentFrame = getValidBase(qid, fid);
	}
	public void showFrame(String name,int fid){
		int i=0;
		for(;i<queues.size();i++){
			if(queues.get(i).name.equals(name)){
				posQ=i;
				posF=fid;
				// fid is not clamped here, so it must lie within the named queue or the array
				// access throws.
				currentFrame=queues.get(i).bases[fid];
				break;
			}
		}
		if(i==queues.size()){
			currentFrame = queues.get(0).bases[0];
		}
	}
	/**
	 * Clamps qid into the queue list and fid into that queue, then records both as the current
	 * position. With three queues, qid 5 becomes 2 and fid -1 becomes 0.
	 */
	public FrameBase getValidBase(int qid, int fid) {
		if (qid > queues.size() - 1) {
			qid = queues.size() - 1;
		} else if (qid < 0) {
			qid = 0;
		}
		if (fid > queues.get(qid).count - 1) {
			fid = queues.get(qid).count - 1;
		} else if (fid < 0) {
			fid = 0;
		}
		posQ = qid;
		posF = fid;
		return queues.get(qid).bases[fid];
	}
	/**
	 * At the last frame, a looping queue wraps to frame 0; otherwise the frame stays put and false
	 * is returned.
	 */
	public boolean nextFrame() {
		if (currentFrame.next != null) {
			currentFrame = currentFrame.next;
			posF++;
			return true;
		} else {
			if (currentFrame.parent.isLoop) {
				posF = 0;
				currentFrame = currentFrame.parent.bases[posF];
				return true;
			}
			return false;
		}
	}
	public boolean preFrame() {
		if (currentFrame.pre != null) {
			currentFrame = currentFrame.pre;
			posF--;
			return true;
		} else {
			if (currentFrame.parent.isLoop) {
				posF = currentFrame.parent.count - 1;
				currentFrame = currentFrame.parent.bases[posF];
				return true;
			}
			return false;
		}
	}
	/**
	 * Shares queues, bitmap and paint with q, but copies rect values into a detached currentFrame
	 * of this display's own, so the queue frame it stood on is left untouched.
	 */
	public U_surfaceSquareDisplay copyValue(U_surfaceSquareDisplay q){
		queues=q.queues;
		_bmd=q._bmd;
		_paint=q._paint;
		_x=q._x;
		_y=q._y;
		posF=q.posF;
		posQ=q.posQ;
		_dstRect.set(q._dstRect);
		currentFrame=new FrameBase();
		currentFrame.parent=q.currentFrame.parent;
		currentFrame.next=q.currentFrame.next;
		currentFrame.pre=q.currentFrame.pre;
		currentFrame.rect=new Rect(q.currentFrame.rect);
		return this;
	}
	/**
	 * The detached frame still links to the shared queue's frames, so the clone's first nextFrame
	 * or preFrame moves it onto them.
	 */
	public U_surfaceSquareDisplay getShortClone(){
		U_surfaceSquareDisplay q=new U_surfaceSquareDisplay();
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
		return q;
	}
}
