package org.cyvirix.lib.sticker.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A sticker placed on a canvas: its bitmap is drawn into the box (0, 0, width, height), which the
 * matrix moves, scales and turns into canvas coordinates.
 */
public class StickerRenderable implements Cloneable {

    public int width;
    public int height;
    public boolean isVisible = true;

    private Sticker sticker;
    private Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Starts at the canvas origin with the bitmap's own size.
     */
    public StickerRenderable(Sticker sticker) {
        this.sticker = sticker;
        Bitmap bitmap = sticker.getBitmap();
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
    }

    public Sticker getSticker() {
        return sticker;
    }

    /**
     * The live placement matrix; changes to it move the sticker.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Corners of the box in canvas coordinates: left-top, right-top, right-bottom, left-bottom,
     * as x, y pairs.
     */
    public float[] getMappedCorners() {
        float[] corners = { 0, 0, width, 0, width, height, 0, height };
        matrix.mapPoints(corners);
        return corners;
    }

    /**
     * Whether the canvas point lies inside the placed box.
     */
    public boolean containsPt(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] pt = { x, y };
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[0] <= width && pt[1] >= 0 && pt[1] <= height;
    }

    public void draw(Canvas canvas) {
        Bitmap bitmap = sticker.getBitmap();
        if (!isVisible || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, null, new RectF(0, 0, width, height), paint);
        canvas.restore();
    }

    /**
     * Same sticker and size, with its own copy of the matrix.
     */
    @Override
    public StickerRenderable clone() throws CloneNotSupportedException {
        StickerRenderable copy = (StickerRenderable) super.clone();
        copy.matrix = new Matrix(matrix);
        return copy;
    }
}
