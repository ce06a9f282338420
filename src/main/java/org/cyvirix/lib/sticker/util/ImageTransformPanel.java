/*
 * Draws a frame around one selected sticker and turns touch gestures into changes to its placement
 * matrix. ACTION_DOWN picks a mode from where the finger lands: the transform button, inside the
 * box, or neither. ACTION_MOVE applies the finger's step since the previous event to the matrix it
 * shares with the sticker. Up, cancel or a second finger ends the gesture. The frame and the
 * button hits are both computed from the sticker's mapped corners, so they follow every move,
 * scale and turn.
 */
package org.cyvirix.lib.sticker.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import org.cyvirix.lib.sticker.core.StickerRenderable;

/**
 * Selection frame of the current sticker. Dragging the sticker moves it; dragging the transform
 * button (right-bottom corner) scales and turns it about its centre. The edit button sits on the
 * left-top corner. Stickers marked no-drag stay where they are.
 */
public class ImageTransformPanel {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int TRANSFORM = 2;

    public boolean isVisible = true;

    private final Context mContext;
    /**
     * The matrix here is the sticker's own, so changes made by this panel move the sticker
     * wherever it is drawn.
     */
    private StickerRenderable sprite;
    private final float buttonRadius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = NONE;
    private float lastX;
    private float lastY;

    public ImageTransformPanel(Context context) {
        this.mContext = context;
        float density = context.getResources().getDisplayMetrics().density;
        // The radius is 12 dp, so at density 3.0 a touch within 36 px of the corner counts as a
        // button hit.
        buttonRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        buttonPaint.setColor(Color.WHITE);
    }

    public Context getmContext() {
        return mContext;
    }

    public StickerRenderable getSprite() {
        return sprite;
    }

    public void setStickerRenderable(StickerRenderable sprite) {
        this.sprite = sprite;
        mode = NONE;
    }

    /**
     * Index 4 is the x of the right-bottom corner in getMappedCorners, and index 0 is the x of
     * left-top.
     */
    public boolean isTransformButtonClicked(int x, int y) {
        return isCornerHit(4, x, y);
    }

    public boolean isEditButtonClicked(int x, int y) {
        return isCornerHit(0, x, y);
    }

    /**
     * Moves, or scales and turns, the current sticker. Returns false when there is none.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (sprite == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mode = NONE;
            // The edit button is checked first, so a touch on it never starts a drag even though
            // the point lies inside the box; no-drag stickers stay in NONE and ignore moves.
            if (!sprite.getSticker().getisNoDrag() && !isEditButtonClicked((int) x, (int) y)) {
                if (isTransformButtonClicked((int) x, (int) y)) {
                    mode = TRANSFORM;
                } else if (sprite.containsPt(x, y)) {
                    mode = DRAG;
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            Matrix matrix = sprite.getMatrix();
            if (mode == DRAG) {
                // lastX and lastY hold the previous event's point, so each move adds only its own
                // step.
                matrix.postTranslate(x - lastX, y - lastY);
            } else if (mode == TRANSFORM) {
                // The box centre is mapped to canvas coordinates, and scale and rotation pivot
                // there so the centre stays put.
                float[] center = { sprite.width / 2f, sprite.height / 2f };
                matrix.mapPoints(center);
                float x0 = lastX - center[0];
                float y0 = lastY - center[1];
                float x1 = x - center[0];
                float y1 = y - center[1];
                float d0 = (float) Math.hypot(x0, y0);
                float d1 = (float) Math.hypot(x1, y1);
                // The step is skipped when either point lies exactly on the centre, which would
                // divide by zero. Moving from 100 px to 150 px away scales by 1.5, and going from
                // right of the centre to straight below it turns 90 degrees.
                if (d0 > 0 && d1 > 0) {
                    float scale = d1 / d0;
                    float degrees = (float) Math.toDegrees(Math.atan2(y1, x1) - Math.atan2(y0, x0));
                    matrix.postScale(scale, scale, center[0], center[1]);
                    matrix.postRotate(degrees, center[0], center[1]);
                }
            }
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mode = NONE;
            break;
        }
        // The point is stored on every event, so the first move after ACTION_DOWN measures from
        // the down point.
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * The frame around the current sticker with its two buttons.
     */
    public void draw(Canvas canvas) {
        if (!isVisible || sprite == null || !sprite.isVisible) {
            return;
        }
        float[] c = sprite.getMappedCorners();
        Path frame = new Path();
        frame.moveTo(c[0], c[1]);
        frame.lineTo(c[2], c[3]);
        frame.lineTo(c[4], c[5]);
        frame.lineTo(c[6], c[7]);
        frame.close();
        canvas.drawPath(frame, framePaint);
        canvas.drawCircle(c[0], c[1], buttonRadius, buttonPaint);
        canvas.drawCircle(c[4], c[5], buttonRadius, buttonPaint);
    }

    /**
     * Whether (x, y) is on the button at the mapped corner whose x sits at index.
     */
    private boolean isCornerHit(int index, int x, int y) {
        if (!isVisible || sprite == null) {
            return false;
        }
        float[] c = sprite.getMappedCorners();
        float dx = x - c[index];
        float dy = y - c[index + 1];
        return dx * dx + dy * dy <= buttonRadius * buttonRadius;
    }
}
