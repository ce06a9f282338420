/*
 * Decodes an image Uri off the main thread. A new thread calls BitmapCrop.CropItemImage and posts
 * the bitmap, or null on any error, back to the main looper for the listener.
 */
package org.cyvirix.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs BitmapCrop.CropItemImage on a background thread and reports on the main thread.
 */
public class AsyncBitmapCropExecute {

    public static void asyncBitmapCrop(Context context, final Uri uri, final int maxSize,
            final OnBitmapCropListener listener) {
        // The application context is kept so the thread does not hold on to the caller's context.
        // The caller's own context is used only when it has no application context.
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap result;
                // Throwable is caught so that even an OutOfMemoryError becomes a null result
                // instead of ending the thread.
                try {
                    result = BitmapCrop.CropItemImage(appContext, uri, maxSize);
                } catch (Throwable e) {
                    result = null;
                }
                final Bitmap bitmap = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null listener the result is dropped.
                        if (listener != null) {
                            listener.onBitmapCropFinish(bitmap);
                        }
                    }
                });
            }
        }).start();
    }
}
