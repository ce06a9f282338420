/*
 * Displays a bitmap and, once setClearable(true) is set, lets the user erase parts of it with
 * finger strokes. Each stroke is tracked twice. path is in view coordinates and is drawn live over
 * the bitmap with clearXfermode. scaledPath is scaled so the view width maps to 720 units, and
 * touchUp draws it into the bitmap itself through maskCanvas, which makes the erase permanent.
 * setImageBitmap must be given a usable bitmap before erasing, since it creates maskCanvas and
 * sets up the blurred round stroke.
 */
package com.brirotra.instafunnyface.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.cyvirix.lib.view.redraw.ReDrawView;

public class EraserView extends ReDrawView {

    private Bitmap bitmap;

    private boolean clearable = false;
    protected PointF mCurPoint = new PointF();
    private float lastX = 0;
    private float lastY = 0;
    private float lastScaledX = 0;
    private float lastScaledY = 0;
    private Canvas maskCanvas;

    private Path scaledPath = new Path();
    private Path path = new Path();

    public EraserView(Context context) {
        super(context);
    }

    public EraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EraserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setClearable(boolean enable) {
        clearable = enable;
    }

    public void setPathWidth(int w) {
        mPaint.setStrokeWidth(w);
    }

    public void setImageBitmap(Bitmap bmp) {
        bitmap = bmp;
        if (bitmap != null && !bitmap.isRecycled()) {
            // Strokes cleared from an opaque bitmap (a decoded JPEG, or a copy of one) turn black.
            bitmap.setHasAlpha(true);
            maskCanvas = new Canvas(bitmap);
        }

        path.reset();
        scaledPath.reset();

        // Each new bitmap resets the stroke to 10 pixels, so setPathWidth only takes effect if it
        // is called afterwards.
        mPaint.setStrokeWidth(10);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setMaskFilter(new BlurMaskFilter(5,
                BlurMaskFilter.Blur.NORMAL));
        invalidate();
    }

    public void setImageAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidate();
    }

    public void drawView(Canvas canvas) {
        // Drawing into an offscreen layer confines the clearXfermode path to the pixels of that
        // layer, not whatever lies underneath the view.
        int count = canvas.saveLayer(0, 0, canvasWidth, canvasHeight,
                null,
                Canvas.ALL_SAVE_FLAG);

        if (bitmap != null && !bitmap.isRecycled()) {
            mPaint.setXfermode(null);
            canvas.drawBitmap(bitmap, null, canvasRect, mPaint);
        }

        mPaint.setXfermode(clearXfermode);
        canvas.drawPath(path, mPaint);
        canvas.restoreToCount(count);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when not clearable lets the touch pass on to other views; otherwise
        // every event is consumed.
        if (!clearable) return false;

        mCurPoint.set(event.getX(), event.getY());
        try {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchDown(mCurPoint);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchMove(mCurPoint);
                    invalidate();
                    break;

                case MotionEvent.ACTION_UP:
                    touchUp();
                    invalidate();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    private void touchDown(PointF p) {
        path.reset();
        path.moveTo(p.x, p.y);
        lastX = p.x;
        lastY = p.y;

        scaledPath.reset();
        PointF scaledP = new PointF();
        float scaledWidth = 720f;
        // The same factor, 720 divided by the view width, scales both axes: in a 360-pixel-wide
        // view, (100, 50) becomes (200, 100).
        scaledP.set(p.x * (scaledWidth / getWidth()), p.y * (scaledWidth / getWidth()));
        scaledPath.moveTo(scaledP.x, scaledP.y);
        lastScaledX = scaledP.x;
        lastScaledY = scaledP.y;
    }

    private void touchMove(PointF p) {
        float dx = Math.abs(p.x - lastX);
        float dy = Math.abs(p.y - lastY);
        // Moves under 4 pixels on both axes are ignored. Each segment curves through the previous
        // point to the midpoint between it and the new point, which smooths the stroke.
        if (dx >= 4 || dy >= 4) {
            path.quadTo(lastX, lastY, (p.x + lastX) / 2f, (p.y + lastY) / 2f);
            lastX = p.x;
            lastY = p.y;


            PointF scaledP = new PointF();
            float scaledWidth = 720f;
            scaledP.set(p.x * (scaledWidth / getWidth()), p.y * (scaledWidth / getWidth()));

            scaledPath.quadTo(lastScaledX, lastScaledY, (scaledP.x + lastScaledX) / 2f, (scaledP.y + lastScaledY) / 2f);
            lastScaledX = scaledP.x;
            lastScaledY = scaledP.y;
        }
    }

    private void touchUp() {
        path.lineTo(lastX, lastY);

        scaledPath.lineTo(lastScaledX, lastScaledY);
        mPaint.setXfermode(clearXfermode);
        // The stroke is committed into the bitmap before the paths are reset, so the erased area
        // stays visible after the live path is cleared.
        maskCanvas.drawPath(scaledPath, mPaint);

        invalidate();

        path.reset();
        scaledPath.reset();
    }


}
