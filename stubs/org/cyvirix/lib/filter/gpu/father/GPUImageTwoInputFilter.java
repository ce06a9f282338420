/*
 * STAND-IN for org.cyvirix.lib.filter.gpu.father.GPUImageTwoInputFilter, the two-input blend
 * shader of the in-house GPU renderer, which is not rebuilt here. Its output is the first input
 * with the second one (setBitmap) drawn over it, scaled to the first one's size.
 */
package org.cyvirix.lib.filter.gpu.father;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class GPUImageTwoInputFilter extends GPUImageFilter {

    private Bitmap secondBitmap;

    public void setBitmap(Bitmap bitmap) {
        this.secondBitmap = bitmap;
    }

    @Override
    public Bitmap render(Bitmap src) {
        Bitmap result = super.render(src);
        if (secondBitmap != null) {
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(secondBitmap, null, new Rect(0, 0, result.getWidth(), result.getHeight()),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return result;
    }
}
