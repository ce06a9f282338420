package com.brirotra.instafunnyface.activity.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Captures views as images (the share output of FaceOffActivity and FaceGradientActivity).
 */
public class BitmapUtil {

    /**
     * Renders the view as currently drawn, background included, into a new ARGB_8888 bitmap of
     * the view's size. The view must be laid out.
     */
    public static Bitmap getImageBitmap(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }
}
