/*
 * Draws an endless strip of bitmaps laid end to end, horizontally or vertically, into one
 * destination rectangle, scrolled by a distance the caller passes to onDraw. Each draw starts
 * again from the first bitmap and folds the distance into one period of the strip. It then finds
 * the bitmap and offset where that distance lands and fills the frame piece by piece, wrapping
 * back to the first bitmap. With autoSize on, the distance and the pieces are scaled so the
 * strip's cross size fits the frame. Once isDestroy is set, the next onDraw recycles every bitmap
 * once and nothing is drawn again.
 */
package com.beldavan.d9.usersurfacedisplay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class U_surfaceLoopDisplay {

    public boolean isDestroy;
    public boolean autoSize;
    private boolean drawFinish;
    private boolean _isHorizontal;
    private Bitmap bmd;
    private Bitmap[] _bmds;
    private Rect srcRect;
    private Rect dstRect;
    private Rect t_dstRect;
    private int index_bmd;
    private int total_width;
    private int total_height;
    private float scale;

    /**
     * bmds must hold at least one bitmap, since _bmds[0] is read at once. total_width and
     * total_height add up every bitmap in both directions, whatever the orientation, and give the
     * length after which the strip repeats.
     */
    public U_surfaceLoopDisplay(Bitmap[] bmds, Rect frame, boolean isHorizontal) {
        _bmds = bmds;
        dstRect = frame;
        _isHorizontal = isHorizontal;

        srcRect = new Rect();
        t_dstRect = new Rect();

        bmd = _bmds[0];

        total_width = 0;
        total_height = 0;
        index_bmd = 0;

        autoSize = false;

        for (int i = 0; i < _bmds.length; i++) {
            total_width += _bmds[i].getWidth();
            total_height += _bmds[i].getHeight();
        }
    }

    /**
     * Recycles and nulls each slot, so the strip cannot be drawn afterwards; onDraw reaches this
     * only once, through the drawFinish guard.
     */
    private void destroy() {
        for (int i = 0; i < _bmds.length; i++) {
            if (_bmds[i] != null) {
                _bmds[i].recycle();
                _bmds[i] = null;
            }
        }
    }

    /**
     * distance is the scroll offset along the strip; nothing is kept between calls, so a growing
     * offset can be passed every frame.
     */
    public void onDraw(Canvas canvas, float distance) {
        if (isDestroy) {
            if (!drawFinish) {
                drawFinish = true;
                destroy();
            }
        } else {
            if (_isHorizontal) {
                horizontalLoop(canvas, distance);
            } else {
                verticalLoop(canvas, distance);
            }
        }

    }

    /**
     * Protected, so a subclass can change how each piece reaches the canvas.
     */
    protected void Drawing(Canvas c, Bitmap bitmap, Rect srcRect, Rect dstRect) {
        c.drawBitmap(bmd, srcRect, dstRect, null);
    }

    /**
     * Without autoSize, take widths 100, 100, 100 (total 300), distance 450 and a frame from x 0
     * to 120: 450 folds to 150, which skips bitmap 0 and leaves 50 in bitmap 1. Source 50..100
     * goes to screen 0..50, then bitmap 2's source 0..70 goes to 50..120.
     */
    private void horizontalLoop(Canvas canvas, float distance) {
        index_bmd = 0;
        bmd = _bmds[index_bmd];

        if (autoSize) {
            // Source pixels per screen pixel, taken from the first bitmap's height: a 200 px tall
            // bitmap in a 100 px tall frame gives 2, so a screen distance of 30 becomes 60 bitmap
            // pixels.
            scale = (0f + bmd.getHeight()) / (0f + dstRect.height());
            distance *= scale;

            while (distance > total_width) {
                distance -= total_width;
            }
            while (distance > bmd.getWidth()) {
                distance -= bmd.getWidth();
                index_bmd++;
                bmd = _bmds[index_bmd];
            }


            // A zero-width start at the frame's left edge lets the first piece begin there.
            t_dstRect.set(dstRect.left, 0, dstRect.left, 0);
            while (t_dstRect.right < dstRect.right) {
                t_dstRect.set(t_dstRect.right, dstRect.top, dstRect.right + 1, dstRect.bottom);
                // The piece takes what is left of the frame times scale, cut at the bitmap's end;
                // the dest right edge is then recomputed from the source width so the last piece
                // stops at the frame.
                srcRect.set((int) distance, 0, (int) Math.min(distance + t_dstRect.width() * scale, bmd.getWidth()), bmd.getHeight());
                t_dstRect.right = t_dstRect.left + (int) (srcRect.width() / scale);

                Drawing(canvas, bmd, srcRect, t_dstRect);

                // Only the first piece starts mid-bitmap; later ones start at their left edge, and
                // the index wraps to 0 so the strip repeats.
                distance = 0;
                index_bmd++;
                if (index_bmd > _bmds.length - 1) {
                    index_bmd = 0;
                }
                bmd = _bmds[index_bmd];
            }
        } else {
            // Without autoSize one bitmap pixel maps to one screen pixel, so no scale is applied.
            while (distance > total_width) {
                distance -= total_width;
            }
            while (distance > bmd.getWidth()) {
                distance -= bmd.getWidth();
                index_bmd++;
                bmd = _bmds[index_bmd];
            }

            t_dstRect.set(dstRect.left, 0, dstRect.left, 0);
            while (t_dstRect.right < dstRect.right) {
                // The source takes at most the width left in the frame; its height is the frame's
                // height, as the mapping is one to one.
                srcRect.set((int) distance, 0, (int) Math.min(distance + dstRect.right - t_dstRect.right, bmd.getWidth()), dstRect.height());
                t_dstRect.set(t_dstRect.right, dstRect.top, t_dstRect.right + srcRect.width(), dstRect.bottom);

                Drawing(canvas, bmd, srcRect, t_dstRect);

                distance = 0;
                index_bmd++;
                if (index_bmd > _bmds.length - 1) {
                    index_bmd = 0;
                }
                bmd = _bmds[index_bmd];
            }

        }
    }

    /**
     * Mirrors horizontalLoop with the axes swapped: offsets run down the strip and pieces are
     * stacked from the frame's top.
     */
    private void verticalLoop(Canvas canvas, float distance) {

        index_bmd = 0;
        bmd = _bmds[index_bmd];

        if (autoSize) {
            // For a vertical strip the scale comes from the width ratio and acts on the vertical
            // offset, mirroring horizontalLoop.
            scale = (0f + bmd.getWidth()) / (0f + dstRect.width());
            distance *= scale;

            while (distance > total_height) {
                distance -= total_height;
            }
            while (distance > bmd.getHeight()) {
                distance -= bmd.getHeight();
                index_bmd++;
                bmd = _bmds[index_bmd];
            }


            t_dstRect.set(0, dstRect.top, 0, dstRect.top);
            while (t_dstRect.bottom < dstRect.bottom) {
                t_dstRect.set(dstRect.left, t_dstRect.bottom, dstRect.right, dstRect.bottom + 1);
                srcRect.set(0, (int) distance, bmd.getWidth(), (int) Math.min(distance + t_dstRect.height() * scale, bmd.getHeight()));
                t_dstRect.bottom = t_dstRect.top + (int) (srcRect.height() / scale);

                Drawing(canvas, bmd, srcRect, t_dstRect);

                distance = 0;
                index_bmd++;
                if (index_bmd > _bmds.length - 1) {
                    index_bmd = 0;
                }
                bmd = _bmds[index_bmd];
            }
        } else {
            while (distance > total_height) {
                distance -= total_height;
            }
            while (distance > bmd.getHeight()) {
                distance -= bmd.getHeight();
                index_bmd++;
                bmd = _bmds[index_bmd];
            }


            t_dstRect.set(0, dstRect.top, 0, dstRect.top);
            while (t_dstRect.bottom < dstRect.bottom) {
                t_dstRect.set(dstRect.left, t_dstRect.bottom, dstRect.right, dstRect.bottom + 1);
                // The source width is the frame's width and each piece's dest height equals its
                // source height.
                srcRect.set(0, (int) distance, dstRect.width(), (int) Math.min(distance + t_dstRect.height(), bmd.getHeight()));
                t_dstRect.bottom = t_dstRect.top + srcRect.height();

                Drawing(canvas, bmd, srcRect, t_dstRect);

                distance = 0;
                index_bmd++;
                if (index_bmd > _bmds.length - 1) {
                    index_bmd = 0;
                }
                bmd = _bmds[index_bmd];
            }

        }
    }

}
