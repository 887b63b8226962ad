/*
 * Represents a node in a tree of drawable sprites, each with an optional bitmap, a position, a
 * pivot, a scale and a rotation. On each onDraw a sprite applies anchor and parent-relative
 * alignment, builds its matrix, appends its parent's matrix, draws its bitmap and then draws its
 * children. Because children are drawn from inside the parent's draw, a child always concatenates
 * the parent matrix computed in the same frame. The draw also stores the transformed corners and
 * pivot, which getFrame, hitSprite, drawPath and the size getters read later, so these reflect the
 * last draw. One static Paint is shared by every sprite.
 */
package com.beldavan.d9.usersurfacedisplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;

public class U_surfaceSpriteDisplay {
    /**
     * Created by the first sprite constructed and shared by all; it paints bitmaps and, being a
     * stroke style, the outlines from drawPath.
     */
    public static Paint defaultPaint;
    protected Context context;
    /**
     * Where the pivot is placed, in the parent's local pixels (or the canvas for a root sprite).
     */
    public float x, y;
    /**
     * Pivot point in the sprite's own bitmap pixels; rotation and scale turn around it.
     */
    public float px, py;
    public float scaleX, scaleY;
    public float rotation;
    public Matrix matrix;
    /**
     * Nine entries of matrix as of the last draw; getWidth and getHeight read the x and y scale
     * entries.
     */
    public float[] values;
    /**
     * Bitmap corners after the full transform, parents included, stored as top-left, top-right,
     * bottom-right, bottom-left pairs; all zero until a draw with a bitmap.
     */
    public float[] framePts;
    public float[] ownerPts;
    private Bitmap bmd;
    /**
     * Bitmap captured at the start of onDraw; children read their parent's copy to align
     * themselves.
     */
    private Bitmap frameT;
    private RectF frame;
    private Path framePath;
    private ArrayList<U_surfaceSpriteDisplay> children;
    public U_surfaceSpriteDisplay parent;
    public int align;
    public int anchorAlign;

    public U_surfaceSpriteDisplay(Bitmap bmd) {
        this.bmd = bmd;
        init();
    }

    /**
     * Leaves bmd null, so nothing is drawn and the size getters fail unless a subclass overrides
     * getBmd.
     */
    public U_surfaceSpriteDisplay(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        if (defaultPaint == null) {
            defaultPaint = new Paint();
            defaultPaint.setColor(0xFFFF9900);
            defaultPaint.setTextSize(24f);
            defaultPaint.setStyle(Paint.Style.STROKE);
            defaultPaint.setStrokeWidth(2f);
            defaultPaint.setAntiAlias(true);
            defaultPaint.setFilterBitmap(true);
            defaultPaint.setDither(true);
        }

        this.x = 0f;
        this.y = 0f;

        this.px = 0f;
        this.py = 0f;

        this.scaleX = 1f;
        this.scaleY = 1f;

        this.rotation = 0f;
        this.matrix = new Matrix();
        this.values = new float[9];
        this.framePts = new float[4 * 2];
        this.ownerPts = new float[2];
        this.frame = new RectF();
        this.children = new ArrayList<U_surfaceSpriteDisplay>();
    }

    /**
     * Axis-aligned bounding box of the four transformed corners: it starts from two opposite
     * corners, then widens to every corner. The same RectF is returned each call and is
     * overwritten by the next.
     */
    public RectF getFrame() {
        frame.set(framePts[0], framePts[1], framePts[4], framePts[5]);
        for (int i = 0; i < 8; i += 2) {
            frame.left = frame.left < framePts[i] ? frame.left : framePts[i];
            frame.right = frame.right > framePts[i] ? frame.right : framePts[i];
            frame.top = frame.top < framePts[i + 1] ? frame.top : framePts[i + 1];
            frame.bottom = frame.bottom > framePts[i + 1] ? frame.bottom : framePts[i + 1];
        }

        return frame;
    }

    /**
     * Recycles this sprite's bitmap and, recursively, every child's.
     */
    public void destroy() {
        if (this.bmd != null) {
            this.bmd.recycle();
            this.bmd = null;
        }
        for (int i = 0; i < children.size(); i++) {
            children.get(i).destroy();
        }
    }

    /**
     * Returns the parent so calls can be chained.
     */
    public U_surfaceSpriteDisplay addChild(U_surfaceSpriteDisplay child) {
        child.parent = this;
        children.add(child);
        return this;
    }

    /**
     * The pivot mapped before the parent matrix is added, so it is in parent space; with this
     * matrix it lands at (x, y).
     */
    public float getX() {
        return ownerPts[0];
    }

    public float getY() {
        return ownerPts[1];
    }

    /**
     * values[0] is the matrix's x scale entry from the last draw, including parents; when rotated
     * it also carries the cosine of the angle.
     */
    public float getWidth() {
        return getBmd().getWidth() * values[0];
    }

    public float getHeight() {
        return getBmd().getHeight() * values[4];
    }

    /**
     * All-zero corners mean the sprite has not been drawn with a bitmap yet, so it hits nothing.
     * Otherwise it is a hit when any of the other sprite's corners lies inside this sprite's
     * bounding box.
     */
    public boolean hitSprite(U_surfaceSpriteDisplay sprite, boolean doubleTest) {
        if (framePts[0] == 0f && framePts[1] == 0f && framePts[2] == 0f && framePts[3] == 0f && framePts[4] == 0f && framePts[5] == 0f && framePts[6] == 0f && framePts[7] == 0f) {
            return false;
        }

        RectF cFrame = this.getFrame();
        for (int i = 0; i < 8; i += 2) {
            if (cFrame.contains(sprite.framePts[i], sprite.framePts[i + 1])) {
                return true;
            }
        }

        // The reverse check catches this sprite sitting wholly inside the other; passing false
        // stops the two calls from recursing forever.
        if (doubleTest) {
            if (sprite.hitSprite(this, false)) {
                return true;
            }
        }

        return false;
    }

    protected Bitmap getBmd() {
        return this.bmd;
    }

    public void onUpdate() {
        for (int i = 0; i < children.size(); i++) {
            children.get(i).onUpdate();
        }
    }

    /**
     * Translating by (x - px, y - py) puts the pivot at (x, y), and rotating and scaling about (x,
     * y) keep it there. For example, a 100x50 bitmap anchored CENTER gets pivot (50, 25); at x
     * 200, y 100 the translate is (150, 75).
     */
    public void onDraw(Canvas canvas) {
        frameT = getBmd();

        changeAnchor();

        matrix.setTranslate(x - px, y - py);
        matrix.postRotate(rotation, x, y);
        matrix.postScale(scaleX, scaleY, x, y);


        // Taken before the parent matrix is concatenated, so ownerPts stay in parent coordinates.
        changeOwnerMatrix();

        // parent.matrix is current because a parent draws its children only after building its own
        // matrix.
        if (parent != null) {
            matrix.postConcat(parent.matrix);
        }

        onDraw(canvas, matrix);
    }

    /**
     * Stores the matrix values and transformed corners before drawing, then draws children, which
     * read this sprite's matrix and frameT.
     */
    public void onDraw(Canvas canvas, Matrix matrix) {
        changeMatrixProperty();
        if (frameT != null) {
            canvas.drawBitmap(frameT, matrix, defaultPaint);
        }

        for (int i = 0; i < children.size(); i++) {
            children.get(i).onDraw(canvas);
        }
    }


    /**
     * Outlines the transformed corners with the shared paint; the Path is created once and reset
     * on each call.
     */
    public void drawPath(Canvas canvas) {
        if (framePath == null) {
            framePath = new Path();
        }

        for (int i = 0; i < 8; i += 2) {
            if (i == 0) {
                framePath.reset();
                framePath.moveTo(framePts[i], framePts[i + 1]);
            } else {
                framePath.lineTo(framePts[i], framePts[i + 1]);
            }
        }
        framePath.close();

        canvas.drawPath(framePath, defaultPaint);
    }

    private void changeOwnerMatrix() {
        this.ownerPts[0] = px;
        this.ownerPts[1] = py;
        this.matrix.mapPoints(ownerPts);
    }

    private void changeMatrixProperty() {
        matrix.getValues(values);

        if (frameT != null) {
            resetPts(frameT, matrix);
        }
    }

    /**
     * With no bitmap both steps are skipped. anchorAlign moves the pivot to a corner, edge
     * midpoint or centre of the sprite's bitmap; align moves (x, y) to the same kind of point on
     * the parent's bitmap. NORMAL or an unknown value leaves the values set by hand.
     */
    private void changeAnchor() {
        if (frameT == null) return;

        switch (this.anchorAlign) {
            default:
            case SPRITE_ALIGN.NORMAL:
                break;
            case SPRITE_ALIGN.TOP_LEFT:
                this.px = 0f;
                this.py = 0f;
                break;
            case SPRITE_ALIGN.TOP_CENTER:
                this.px = frameT.getWidth() * 0.5f;
                this.py = 0f;
                break;
            case SPRITE_ALIGN.TOP_RIGHT:
                this.px = frameT.getWidth();
                this.py = 0f;
                break;
            case SPRITE_ALIGN.CENTER_LEFT:
                this.px = 0f;
                this.py = frameT.getHeight() * 0.5f;
                break;
            case SPRITE_ALIGN.CENTER:
                this.px = frameT.getWidth() * 0.5f;
                this.py = frameT.getHeight() * 0.5f;
                break;
            case SPRITE_ALIGN.CENTER_RIGHT:
                this.px = frameT.getWidth();
                this.py = frameT.getHeight() * 0.5f;
                break;
            case SPRITE_ALIGN.BOTTOM_LEFT:
                this.px = 0f;
                this.py = frameT.getHeight();
                break;
            case SPRITE_ALIGN.BOTTOM_CENTER:
                this.px = frameT.getWidth() * 0.5f;
                this.py = frameT.getHeight();
                break;
            case SPRITE_ALIGN.BOTTOM_RIGHT:
                this.px = frameT.getWidth();
                this.py = frameT.getHeight();
                break;
        }

        // Needs the parent's frameT, which the parent sets at the start of its own onDraw, before
        // it draws its children.
        if (parent != null && parent.frameT != null) {
            switch (this.align) {
                default:
                case SPRITE_ALIGN.NORMAL:
                    break;
                case SPRITE_ALIGN.CENTER:
                    this.x = parent.frameT.getWidth() * 0.5f;
                    this.y = parent.frameT.getHeight() * 0.5f;
                    break;
                case SPRITE_ALIGN.TOP_LEFT:
                    this.x = 0f;
                    this.y = 0f;
                    break;
                case SPRITE_ALIGN.TOP_CENTER:
                    this.x = parent.frameT.getWidth() * 0.5f;
                    this.y = 0f;
                    break;
                case SPRITE_ALIGN.TOP_RIGHT:
                    this.x = parent.frameT.getWidth();
                    this.y = 0f;
                    break;
                case SPRITE_ALIGN.CENTER_LEFT:
                    this.x = 0f;
                    this.y = parent.frameT.getHeight() * 0.5f;
                    break;
                case SPRITE_ALIGN.CENTER_RIGHT:
                    this.x = parent.frameT.getWidth();
                    this.y = parent.frameT.getHeight() * 0.5f;
                    break;
                case SPRITE_ALIGN.BOTTOM_LEFT:
                    this.x = 0f;
                    this.y = parent.frameT.getHeight();
                    break;
                case SPRITE_ALIGN.BOTTOM_CENTER:
                    this.x = parent.frameT.getWidth() * 0.5f;
                    this.y = parent.frameT.getHeight();
                    break;
                case SPRITE_ALIGN.BOTTOM_RIGHT:
                    this.x = parent.frameT.getWidth();
                    this.y = parent.frameT.getHeight();
                    break;
            }
        }
    }

    /**
     * Loads the untransformed bitmap corners in framePts order, then maps them into canvas space.
     */
    private void resetPts(Bitmap frameT, Matrix matrix) {
        framePts[0] = 0f;
        framePts[1] = 0f;
        framePts[2] = frameT.getWidth();
        framePts[3] = 0f;
        framePts[4] = frameT.getWidth();
        framePts[5] = frameT.getHeight();
        framePts[6] = 0f;
        framePts[7] = frameT.getHeight();

        matrix.mapPoints(framePts);
    }

    /**
     * Values for align and anchorAlign, laid out as a 3x3 grid from 1 to 9, with 0 meaning no
     * change.
     */
    public interface SPRITE_ALIGN {
        int NORMAL = 0;

        int TOP_LEFT = 1;
        int TOP_CENTER = 2;
        int TOP_RIGHT = 3;

        int CENTER_LEFT = 4;
        int CENTER = 5;
        int CENTER_RIGHT = 6;

        int BOTTOM_LEFT = 7;
        int BOTTOM_CENTER = 8;
        int BOTTOM_RIGHT = 9;
    }
}
