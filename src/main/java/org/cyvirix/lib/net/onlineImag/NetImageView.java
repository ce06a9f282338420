package org.cyvirix.lib.net.onlineImag;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows an image from a URL and owns the bitmap it loaded.
 */
public class NetImageView extends ImageView {

    private AsyncImageLoader imageLoader = new AsyncImageLoader();
    private Bitmap bitmap;

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the image once it is there (at once when cached) and passes the result on to
     * callback. A failed load keeps the current image.
     */
    public void setImageBitmapFromUrl(String url, final AsyncImageLoader.ImageCallback callback) {
        Bitmap cached = imageLoader.loadImageBitmap(getContext(), url, new AsyncImageLoader.ImageCallback() {

            @Override
            public void imageLoaded(Bitmap bitmap) {
                showBitmap(bitmap);
                callback.imageLoaded(bitmap);
            }

            @Override
            public void imageLoadedError(Exception e) {
                callback.imageLoadedError(e);
            }
        });
        if (cached != null) {
            showBitmap(cached);
            callback.imageLoaded(cached);
        }
    }

    private void showBitmap(Bitmap bitmap) {
        // Clear first: clearBitmap recycles the field, so assigning first would recycle the new
        // bitmap.
        clearBitmap();
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
    }

    /**
     * Detaches the image and recycles the bitmap this view loaded. Bitmaps set through
     * setImageBitmap by others are only detached.
     */
    public void clearBitmap() {
        super.setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
