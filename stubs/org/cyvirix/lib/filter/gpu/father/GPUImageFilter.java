/*
 * STAND-IN for org.cyvirix.lib.filter.gpu.father.GPUImageFilter, the base GL shader filter of the
 * in-house GPU renderer, which is not rebuilt here. It renders no shader: its output is a plain
 * copy of the input.
 */
package org.cyvirix.lib.filter.gpu.father;

import android.graphics.Bitmap;

public class GPUImageFilter {

    /**
     * Returns a new mutable ARGB_8888 bitmap; src is left as it is.
     */
    public Bitmap render(Bitmap src) {
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }
}
