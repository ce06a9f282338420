/*
 * Base for custom views that draw everything in drawView, which onDraw calls after the View's own
 * drawing. onSizeChanged records the new size in canvasWidth, canvasHeight and canvasRect before
 * subclasses draw. The shared paint and the CLEAR transfer mode are there for subclasses to use.
 */
package org.cyvirix.lib.view.redraw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that redraws itself through drawView. Subclasses share one paint and read the current
 * size from canvasWidth, canvasHeight and canvasRect, kept up to date in onSizeChanged.
 */
public abstract class ReDrawView extends View {

    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected int canvasWidth;
    protected int canvasHeight;
    protected Rect canvasRect = new Rect();
    /**
     * A paint set to this mode erases the pixels it covers to transparent instead of painting over
     * them.
     */
    protected Xfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    public ReDrawView(Context context) {
        super(context);
    }

    public ReDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReDrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        canvasWidth = w;
        canvasHeight = h;
        // The rect spans the whole view from the origin, for example 0, 0, 1080, 1920 for a 1080 x
        // 1920 px view.
        canvasRect.set(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawView(canvas);
    }

    public abstract void drawView(Canvas canvas);
}
