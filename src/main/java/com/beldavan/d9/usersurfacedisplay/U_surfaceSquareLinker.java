/*
 * Plays frame queues whose frames are separate PNG assets, keeping a bitmap loaded only while
 * something references it. Each frame points at a BitmapPool whose point field counts references;
 * showing a queue adds one to each pool in it and drops the previous queue's. update() then loads
 * pools above zero and frees pools at zero. Virtual queues and virtualClone copies reuse the same
 * pools, so their counts add up on shared frames. A newly shown frame's bitmap may be null until
 * update() runs.
 */
package com.beldavan.d9.usersurfacedisplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class U_surfaceSquareLinker {
	private String[] _srcExps;
	private ArrayList<U_surfaceSquareLinker.QueueConfig> queues;
	/**
	 * One row per constructor queue and one entry per frame; virtual queues reuse these pools, so
	 * update() covers them too.
	 */
	private U_surfaceSquareLinker.BitmapPool bmdPool[][];
	private int posQ = 0, posF = 0;
	private U_surfaceSquareLinker.FrameBase currentFrame;
	/**
	 * The queue whose references this instance holds; refreshPool swaps it.
	 */
	private U_surfaceSquareLinker.QueueConfig currentQueue;
	/**
	 * Set only on copies from virtualClone; null marks the instance that owns the bitmaps.
	 */
	public U_surfaceSquareLinker virtualParent;
	private int configGroupSize = 3;
	private boolean isDestroy;
	public U_surfaceSquareLinker() {

	}

	// configs holds three values per queue: source prefix index, frame count, loop flag (non-zero loops)
	public U_surfaceSquareLinker(Context context, String[] srcExps,
			int... configs) {
		this._srcExps = srcExps;
		queues = new ArrayList<U_surfaceSquareLinker.QueueConfig>();
		// configs.length must be a multiple of configGroupSize, which is 3.
		int qn = configs.length / configGroupSize;
		bmdPool = new BitmapPool[qn][];
		for (int i = 0; i < qn; i++) {
			queues.add(new QueueConfig(
					getValid_srcExp(configs[configGroupSize * i]), configs[configGroupSize * i + 1],
					configs[configGroupSize * i + 2] != 0));
			bmdPool[i] = new BitmapPool[configs[configGroupSize * i + 1]];
			for (int j = 0; j < bmdPool[i].length; j++) {
				bmdPool[i][j] = new BitmapPool();
				// The asset path is the prefix plus the 1-based frame number, so prefix "a" gives
				// "a1.png", "a2.png" and so on. Out-of-range prefix indices are clamped by
				// getValid_srcExp.
				bmdPool[i][j].src = getValid_srcExp(configs[configGroupSize * i]) + (j + 1)+ ".png";
				bmdPool[i][j].context = context;
				bmdPool[i][j].point = 0;
			}
		}
		FrameBase f;
		for (int i = 0; i < queues.size(); i++) {
			queues.get(i).name = "id" + i;
			queues.get(i).bases = new FrameBase[queues.get(i).count];
			for (int j = 0; j < queues.get(i).count; j++) {
				f = new U_surfaceSquareLinker.FrameBase();
				f.parent = queues.get(i);
				f.pool = bmdPool[i][j];
				if (j > 0) {
					queues.get(i).bases[j - 1].next = f;
					f.pre = queues.get(i).bases[j - 1];
				}
				queues.get(i).bases[j] = f;

			}
		}
		// Counts queue 0 as shown, so the first update() loads its bitmaps.
		showFrame(0, 0);
	}

	public class FrameBase {
		public BitmapPool pool;
		public QueueConfig parent;
		public FrameBase pre;
		public FrameBase next;
	}

	public class BitmapPool {
		public String src;
		public boolean open;
		public int point;
		public Bitmap bitmap;
		public Context context;

		public void open() {
			try (InputStream in = context.getAssets().open(src)) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// open becomes true even when the asset failed to load and bitmap stayed null, so
			// update() does not retry it while it stays referenced.
			open = true;
		}

		public void close() {
			// Only call this while open; bitmap is null when the open failed.
			if (bitmap != null) {
				bitmap.recycle();
			}
			bitmap = null;
			open = false;
		}
	}

	public class QueueConfig {
		public String srcExp;
		public String name;
		public int count;
		public boolean isLoop;
		public FrameBase[] bases;

		public QueueConfig(String _srcExp, int _count, boolean _isLoop) {
			srcExp = _srcExp;
			count = _count;
			isLoop = _isLoop;
		}

		public void addPoint() {
			// A frame listed twice in one queue gets two references, and removePoint takes both
			// back, so the counts balance.
			for (int i = 0; i < count; i++) {
				bases[i].pool.point++;
			}
		}

		public void removePoint() {
			for (int i = 0; i < count; i++) {
				bases[i].pool.point = bases[i].pool.point > 0 ? bases[i].pool.point - 1
						: 0;
			}
		}
	}

	public final int getQueuesSize() {
		return queues.size();
	}

	public final FrameBase getCurrentFrame() {
		return currentFrame;
	}

	public void addActiveQueue(int queueIndex) {
		// This reference is separate from the one refreshPool manages. The frames stay counted
		// until a removePoint call or the owner's destroy() clears it.
		queues.get(queueIndex).addPoint();
	}

	public void addVirtualQueue(String name, boolean isLoop, int queueIndex,
			int... framesIndex) {
		QueueConfig q = new QueueConfig("VirtualQueue", framesIndex.length,
				isLoop);
		// getValidBase records the position it clamps; building a queue must not move it.
		int q0 = posQ, f0 = posF;
		q.name = name;
		q.bases = new FrameBase[framesIndex.length];
		for (int i = 0; i < framesIndex.length; i++) {
			FrameBase f = new FrameBase();
			f.parent = q;
			// The pool is shared with the source frame, so showing this queue loads the same
			// assets.
			f.pool = getValidBase(queueIndex, framesIndex[i]).pool;
			q.bases[i] = f;
			if (i > 0) {
				q.bases[i - 1].next = f;
				f.pre = q.bases[i - 1];
			}
		}
		posQ = q0;
		posF = f0;
		queues.add(q);
	}

	// each entry: first element is the source queue index, the rest are frame indices in it
	public void addVirtualQueue(String name, boolean isLoop,
			int[]... framesQueue) {
		int len = 0;
		for (int i = 0; i < framesQueue.length; i++) {
			for (int j = 1; j < framesQueue[i].length; j++) {
				len++;
			}
		}
		QueueConfig q = new QueueConfig("VirtualQueue", len, isLoop);
		q.name = name;
		q.bases = new FrameBase[len];
		len = 0;
		int q0 = posQ, f0 = posF;
		for (int i = 0; i < framesQueue.length; i++) {
			for (int j = 1; j < framesQueue[i].length; j++) {
				FrameBase f = new FrameBase();
				f.parent = q;
				f.pool = getValidBase(framesQueue[i][0], framesQueue[i][j]).pool;
				q.bases[len] = f;
				if (len > 0) {
					q.bases[len - 1].next = f;
					f.pre = q.bases[len - 1];
				}
				len++;
			}
		}
		posQ = q0;
		posF = f0;
		queues.add(q);
	}

	// loads bitmaps that are referenced and releases those no longer referenced
	public void update() {
		if (!isDestroy) {
			for (int i = 0; i < bmdPool.length; i++) {
				for (int j = 0; j < bmdPool[i].length; j++) {
					BitmapPool pool = bmdPool[i][j];
						if (!pool.open) {
							if (pool.point != 0) {
								pool.open();
							}
						}
						if (pool.open) {
							if(pool.point==0){
								pool.close();
							}
						}
				}
			}
		}
	}

	/**
	 * Only the owner releases bitmaps. Clones from virtualClone share bmdPool and only drop their
	 * own references, which the owner's update() then frees.
	 */
	public void destroy() {	
		if (virtualParent == null) {
			isDestroy = true;
			for (int i = 0; i < bmdPool.length; i++) {
				for (int j = 0; j < bmdPool[i].length; j++) {
					// Clears every count, including references held by clones and by
					// addActiveQueue.
					bmdPool[i][j].point = 0;
					if (bmdPool[i][j].open) {
						bmdPool[i][j].close();
					}
				}
			}
		} else if (currentQueue != null) {
			// A clone drops only the references it added for its current queue.
			currentQueue.removePoint();
			currentQueue = null;
		}
	}

	public String getValid_srcExp(int qid) {
		if (qid > _srcExps.length - 1) {
			qid = _srcExps.length - 1;
		} else if (qid < 0) {
			qid = 0;
		}
		return _srcExps[qid];
	}

	public U_surfaceSquareLinker.FrameBase getValidBase(int qid, int fid) {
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

	public U_surfaceSquareLinker.QueueConfig getValidQueue(int qid) {
		if (qid > queues.size() - 1) {
			qid = queues.size() - 1;
		} else if (qid < 0) {
			qid = 0;
		}
		return queues.get(qid);
	}

	/**
	 * The new queue is counted before the old one is released, so frames shared by both keep a
	 * count above zero throughout. When q is already current, the net change is nothing.
	 */
	private void refreshPool(U_surfaceSquareLinker.QueueConfig q) {
		q.addPoint();
		if (currentQueue != null) {
			currentQueue.removePoint();
		}
		currentQueue = q;
	}

	/**
	 * posQ is stored unclamped first, then getValidQueue and getValidBase clamp it; posF carries
	 * over, clamped to the new queue.
	 */
	public void showFrame(int qid) {
		if (qid != posQ) {
			posQ = qid;
			refreshPool(getValidQueue(posQ));
			currentFrame = getValidBase(posQ, posF);
		}
	}

	public void showFrame(String name) {
		if (!currentFrame.parent.name.equals(name)) {
			for (int i = 0; i < queues.size(); i++) {
				if (queues.get(i).name.equals(name)) {
					posQ = i;
					refreshPool(getValidQueue(i));
					// getValidBase clamps posF to the target queue's length.
					currentFrame = getValidBase(i, posF);
					return;
				}
			}
			refreshPool(getValidQueue(0));
			currentFrame = queues.get(0).bases[0];
		}
	}

	public void showFrame(int qid, int fid) {
		posQ = qid;
		posF = fid;
		refreshPool(getValidQueue(qid));
		currentFrame = getValidBase(qid, fid);
	}

	public void showFrame(String name, int fid) {
		int i = 0;
		for (; i < queues.size(); i++) {
			if (queues.get(i).name.equals(name)) {
				posQ = i;
				posF = fid;
				refreshPool(getValidQueue(i));
				// fid is not clamped here, so it must lie within the named queue.
				currentFrame = queues.get(i).bases[fid];
				break;
			}
		}
		if (i == queues.size()) {
			refreshPool(getValidQueue(0));
			currentFrame = queues.get(0).bases[0];
		}
	}

	/**
	 * Stepping changes no counts: the whole queue was counted when shown, so its neighbouring
	 * frames are loaded once update() has run.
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
	 * The copy shares queues, pools and prefixes, so an addVirtualQueue on either is seen by both.
	 * It starts with no currentQueue, and its showFrame adds its own references to the queue it
	 * starts on.
	 */
	public U_surfaceSquareLinker virtualClone() {
		U_surfaceSquareLinker s = new U_surfaceSquareLinker();
		s.virtualParent = this;
		s.queues = queues;
		s._srcExps = _srcExps;
		s.bmdPool = bmdPool;
		s.posF = posF;
		s.posQ = posQ;
		s.configGroupSize = configGroupSize;
		s.showFrame(posQ, posF);
		return s;
	}
}
