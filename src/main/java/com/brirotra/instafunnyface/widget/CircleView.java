/*
 * Draws a filled circle centered in the drawing area, with the shorter side as its diameter. It
 * uses a beige default color that setColor replaces.
 */
package com.brirotra.instafunnyface.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import org.cyvirix.lib.view.redraw.ReDrawView;

public class CircleView extends ReDrawView {

    private int color = Color.parseColor("#eec885");

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setColor(int ncolor) {
        color = ncolor;
        // The paint is shared, so drawView sets this color again on every draw.
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    public void drawView(Canvas canvas) {
        int w = canvasWidth;
        int h = canvasHeight;
        // r is the diameter: for 200x100 the circle is centered at (100, 50) with radius 50.
        int r = w < h ? w : h;

        mPaint.setColor(color);
        canvas.drawCircle(w / 2, h / 2, r / 2, mPaint);
    }
}
