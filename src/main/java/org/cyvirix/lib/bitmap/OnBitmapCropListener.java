package org.cyvirix.lib.bitmap;

import android.graphics.Bitmap;

/**
 * Receives the result of an asynchronous crop, on the main thread; null when it failed.
 */
public interface OnBitmapCropListener {

    void onBitmapCropFinish(Bitmap bitmap);
}
