/*
 * A drawable sticker that also draws as an icon at a stored (x, y). drawIcon paints a circle of
 * iconRadius with the caller's paint, then the drawable through the sticker's matrix.
 * iconExtraRadius is only stored and returned here.
 */
package org.cyvirix.lib.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class BitmapStickerIcon extends DrawableSticker {
    private float x;
    private float y;
    private float iconRadius = 30f;
    private float iconExtraRadius = 10f;

    BitmapStickerIcon(final Drawable drawable) {
        super(drawable);
    }

    void drawIcon(Canvas canvas, Paint paint) {
        // The circle goes first so the drawable is painted over it.
        canvas.drawCircle(x, y, iconRadius, paint);
        super.draw(canvas);
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getIconRadius() {
        return iconRadius;
    }

    public void setIconRadius(float iconRadius) {
        this.iconRadius = iconRadius;
    }

    public float getIconExtraRadius() {
        return iconExtraRadius;
    }

    public void setIconExtraRadius(float iconExtraRadius) {
        this.iconExtraRadius = iconExtraRadius;
    }
}
