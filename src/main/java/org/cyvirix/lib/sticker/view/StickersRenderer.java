package org.cyvirix.lib.sticker.view;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * What a view hosting stickers calls on its renderer: lifecycle, drawing, touches and size.
 */
public abstract class StickersRenderer {

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onShow();

    public abstract void onHide();

    public abstract void drawFrame(Canvas canvas);

    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract void sizeChanged(int w, int h);
}
