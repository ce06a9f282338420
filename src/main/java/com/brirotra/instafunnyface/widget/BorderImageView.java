/*
 * Draws an optional rectangular outline on top of the normal ImageView content, in a gray 2-pixel
 * stroke. setShowBorder toggles the outline, and onDraw paints it after the image.
 */
package com.brirotra.instafunnyface.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BorderImageView extends ImageView {

    int borderColor = Color.GRAY;
    float borderWidth = 2f;

    RectF borderRect = new RectF();

    boolean showBorder = false;

    Paint borderPaint = new Paint();

    public BorderImageView(Context context) {
        super(context);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Only stores the flag, so the border appears or disappears on the next draw of the view.
     */
    public void setShowBorder(boolean toshow) {
        showBorder = toshow;
    }

    public boolean isShowBorder() {
        return showBorder;
    }


    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBorder) {
            borderRect.left = 0;
            borderRect.top = 0;
            // The stroke is centered on the rectangle edges. In a 100-pixel-wide view the right
            // edge spans x 97 to 99 and the left edge x -1 to 1.
            borderRect.right = getWidth() - borderWidth;
            borderRect.bottom = getHeight() - borderWidth;

            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawRect(borderRect, borderPaint);
        }


    }
}
