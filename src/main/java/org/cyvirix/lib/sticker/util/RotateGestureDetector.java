package org.cyvirix.lib.sticker.util;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how far the line through the first two fingers turns between touch events. When a
 * finger goes down or up the line is measured afresh from that event on.
 */
public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        /**
         * Return true when the delta was used; false lets it grow until it is.
         */
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final OnRotateGestureListener listener;
    private float prevAngle;
    private float delta;
    private boolean tracking;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_POINTER_DOWN:
            prevAngle = angle(event, -1);
            tracking = true;
            return true;
        case MotionEvent.ACTION_POINTER_UP:
            // The lifting finger is still in this event; go on only if two others remain.
            tracking = event.getPointerCount() > 2;
            if (tracking) {
                prevAngle = angle(event, event.getActionIndex());
            }
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!tracking) {
                return false;
            }
            float angle = angle(event, -1);
            delta = prevAngle - angle;
            if (delta > 180) {
                delta -= 360;
            } else if (delta <= -180) {
                delta += 360;
            }
            if (listener.onRotate(this)) {
                prevAngle = angle;
            }
            return true;
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            tracking = false;
            return true;
        }
        return false;
    }

    /**
     * Turn since the last consumed rotation, in degrees between -180 and 180. It is positive when
     * the fingers turn counter-clockwise on screen.
     */
    public float getRotationDegreesDelta() {
        return delta;
    }

    /**
     * Screen angle in degrees of the line from the first to the second finger, skipping one index.
     */
    private static float angle(MotionEvent event, int skipIndex) {
        int first = skipIndex == 0 ? 1 : 0;
        int second = first + 1;
        if (second == skipIndex) {
            second++;
        }
        return (float) Math.toDegrees(Math.atan2(event.getY(second) - event.getY(first),
                event.getX(second) - event.getX(first)));
    }
}
