package org.cyvirix.lib.net.onlineImag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * Loads images from URLs through a file cache in the app's cache folder. Every call decodes a new
 * bitmap, so callers may recycle what they get.
 */
public class AsyncImageLoader {

    public interface ImageCallback {
        void imageLoaded(Bitmap bitmap);

        void imageLoadedError(Exception e);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns the image at once when it is cached, and then calls nothing. Otherwise returns null,
     * downloads it on a background thread and calls imageLoaded or imageLoadedError on the main
     * thread.
     */
    public Bitmap loadImageBitmap(Context context, final String url, final ImageCallback callback) {
        final File file = new File(context.getCacheDir(), "img_" + Integer.toHexString(url.hashCode()) + "_"
                + url.length());
        if (file.exists()) {
            Bitmap cached = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (cached != null) {
                return cached;
            }
            file.delete();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AsyncDownloadFileLoad.download(url, file, null);
                    final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap == null) {
                        file.delete();
                        throw new IOException("not an image: " + url);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.imageLoaded(bitmap);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.imageLoadedError(e);
                        }
                    });
                }
            }
        }).start();
        return null;
    }
}
