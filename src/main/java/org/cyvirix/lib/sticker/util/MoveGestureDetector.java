package org.cyvirix.lib.sticker.util;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the focus point (the mean of all fingers) moves between touch events. When a
 * finger goes down or up the focus jumps, so it is measured afresh from that event on.
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        /**
         * Return true when the delta was used; false lets it grow until it is.
         */
        boolean onMove(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final OnMoveGestureListener listener;
    private final PointF focusDelta = new PointF();
    private final PointF prevFocus = new PointF();
    private boolean tracking;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            focus(event, -1, prevFocus);
            tracking = true;
            return true;
        case MotionEvent.ACTION_POINTER_UP:
            // The lifting finger is still in this event; the focus of the others counts.
            focus(event, event.getActionIndex(), prevFocus);
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!tracking) {
                return false;
            }
            PointF current = new PointF();
            focus(event, -1, current);
            focusDelta.set(current.x - prevFocus.x, current.y - prevFocus.y);
            if (listener.onMove(this)) {
                prevFocus.set(current);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            tracking = false;
            return true;
        }
        return false;
    }

    /**
     * Movement of the focus point since the last consumed move, in pixels.
     */
    public PointF getFocusDelta() {
        return focusDelta;
    }

    private static void focus(MotionEvent event, int skipIndex, PointF out) {
        float x = 0;
        float y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        out.set(x / count, y / count);
    }
}
