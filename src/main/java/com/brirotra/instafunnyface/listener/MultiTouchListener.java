/*
 * Lets the user scale, rotate and drag the image in an ImageView with touch gestures. The
 * transform is kept as four numbers (scale, rotation and the image centre's x and y), and the
 * view's image matrix is rebuilt from them on every touch event. The constructor places the bitmap
 * at 2.5 times its size, centred at half the screen width and a quarter of the screen height.
 * Three gesture detectors each update one part of that shared state through their listeners.
 * onTouch feeds each event to all three before it recomputes the matrix, so the matrix always
 * shows the latest values. The matrix only shows if the view uses ScaleType.MATRIX.
 */
package com.brirotra.instafunnyface.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import org.cyvirix.lib.sticker.util.MoveGestureDetector;
import org.cyvirix.lib.sticker.util.RotateGestureDetector;

public class MultiTouchListener implements View.OnTouchListener {

    private Matrix matrix = new Matrix();


    private ScaleGestureDetector scaleDetector;
    private RotateGestureDetector rotateDetector;
    private MoveGestureDetector moveDetector;


    /**
     * Starts at 2.5. The scale listener keeps it between 0.1 and 10 once pinching begins.
     */
    private float scale = 2.5f;
    private float rotation = 0.0f;
    /**
     * translateX and translateY mark where the image centre goes in view coordinates, not where
     * its top-left corner goes.
     */
    private float translateX = 0.0f;
    private float translateY = 0.0f;

    /**
     * These defaults remain if reading the bitmap's size throws, for example a
     * NullPointerException when the bitmap is null.
     */
    private int imageHeight = 300;
    private int imageWidth = 200;

    public MultiTouchListener(Context context, DisplayMetrics dm, ImageView imageView, Bitmap bitmap) {
        // With a 1080x1920 screen, the centre starts at (540, 480).
        translateX = dm.widthPixels / 2.0f;
        translateY = dm.heightPixels / 4.0f;

        try {
            imageHeight = bitmap.getHeight();
            imageWidth = bitmap.getWidth();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Half the scaled width and height. A 200x300 bitmap at scale 2.5 gives wc=250 and hc=375,
        // so with the centre at (540, 480) the top-left corner lands at (290, 105).
        float wc = imageWidth * scale / 2;
        float hc = imageHeight * scale / 2;
        matrix.postScale(scale, scale);
        matrix.postTranslate(translateX - wc, translateY - hc);
        imageView.setImageMatrix(matrix);

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        rotateDetector = new RotateGestureDetector(context, new RotateListener());
        moveDetector = new MoveGestureDetector(context, new MoveListener());

    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // Adding the movement of the fingers' focus point makes the image centre follow the
            // fingers.
            PointF d = detector.getFocusDelta();
            translateX += d.x;
            translateY += d.y;
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {


        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scale *= detector.getScaleFactor();

            scale = Math.max(0.1f, Math.min(scale, 10.0f));
            return true;
        }


    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {


        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The detector's delta is subtracted, so the stored angle turns opposite to the sign
            // the detector reports.
            rotation -= detector.getRotationDegreesDelta();

            return true;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every action feeds the detectors and rebuilds the matrix
        switch (event.getAction()) {
            default:
                scaleDetector.onTouchEvent(event);
                rotateDetector.onTouchEvent(event);
                moveDetector.onTouchEvent(event);
                // Recomputed from the current scale, so the pivot and offset match the size after
                // any pinch in this event.
                float wc = imageWidth * scale / 2;
                float hc = imageHeight * scale / 2;

                // The order matters. Scaling first puts the image at (0,0)-(2wc,2hc), so rotating
                // about (wc,hc) turns it about its own centre. The translation then moves that
                // centre to (translateX, translateY).
                matrix.reset();
                matrix.postScale(scale, scale);
                matrix.postRotate(rotation, wc, hc);
                matrix.postTranslate(translateX - wc, translateY - hc);
                ((ImageView) v).setImageMatrix(matrix);


                break;
        }

        // Consuming every event keeps the rest of each gesture coming to this listener and its
        // detectors.
        return true;
    }
}
