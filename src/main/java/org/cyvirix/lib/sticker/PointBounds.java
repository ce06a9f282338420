package org.cyvirix.lib.sticker;

import android.graphics.RectF;

/**
 * Bounding box of a list of points.
 */
class PointBounds {

    /**
     * xyPairs holds x0, y0, x1, y1, ...; returns the smallest rect containing every point.
     */
    static RectF boundingRect(float[] xyPairs) {
        RectF rect = new RectF(xyPairs[0], xyPairs[1], xyPairs[0], xyPairs[1]);
        for (int i = 2; i + 1 < xyPairs.length; i += 2) {
            rect.union(xyPairs[i], xyPairs[i + 1]);
        }
        return rect;
    }
}
