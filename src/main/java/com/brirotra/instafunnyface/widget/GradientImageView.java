/*
 * Draws one half or all of a bitmap into the matching half or all of the view, chosen by an
 * ImageGravity. setImageBitmap computes the source rectangle from the gravity in force at that
 * moment, while drawView computes the destination from the current gravity on each draw.
 * setImageGravity should therefore come before setImageBitmap.
 */
package com.brirotra.instafunnyface.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import org.cyvirix.lib.view.redraw.ReDrawView;

public class GradientImageView extends ReDrawView {

    private Bitmap bitmap;
    private Rect dstRect = new Rect();
    private ImageGravity gravity = ImageGravity.right;
    private Rect srcRect = new Rect();
    private float gradient;

    public GradientImageView(Context context) {
        super(context);
    }

    public GradientImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public enum ImageGravity {
        top,
        bottom,
        left,
        right,
        all
    }

    public void setImageGravity(ImageGravity g) {
        gravity = g;
    }

    public void setImageBitmap(Bitmap bmp) {
        bitmap = bmp;

        // Only right, left and all set srcRect; with top or bottom it keeps whatever it held
        // before, all zeros on a fresh view. For right and a 400x300 bitmap the source is x
        // 200–400.
        if (bitmap != null && !bitmap.isRecycled()) {
            if (gravity == ImageGravity.right) {
                srcRect.left = bitmap.getWidth() / 2;
                srcRect.top = 0;
                srcRect.right = bitmap.getWidth();
                srcRect.bottom = bitmap.getHeight();
            }

            if (gravity == ImageGravity.left) {
                srcRect.left = 0;
                srcRect.top = 0;
                srcRect.right = bitmap.getWidth() / 2;
                srcRect.bottom = bitmap.getHeight();
            }

            if (gravity == ImageGravity.all) {
                srcRect.left = 0;
                srcRect.top = 0;
                srcRect.right = bitmap.getWidth();
                srcRect.bottom = bitmap.getHeight();
            }
        }
        invalidate();
    }

    public void setImageGradient(float gradient) {
        this.gradient = gradient;
    }

    @Override
    public void drawView(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // With right gravity in a 720x360 view the destination is x 360–720, so the bitmap's
            // right half fills the view's right half, scaled to fit.
            if (gravity == ImageGravity.right) {
                dstRect.left = canvasWidth / 2;
                dstRect.top = 0;
                dstRect.right = canvasWidth;
                dstRect.bottom = canvasHeight;
            }
            if (gravity == ImageGravity.left) {
                dstRect.left = 0;
                dstRect.top = 0;
                dstRect.right = canvasWidth / 2;
                dstRect.bottom = canvasHeight;
            }
            if (gravity == ImageGravity.all) {
                dstRect.left = 0;
                dstRect.top = 0;
                dstRect.right = canvasWidth;
                dstRect.bottom = canvasHeight;
            }
            canvas.drawBitmap(bitmap, srcRect, dstRect, mPaint);
        }
    }
}
