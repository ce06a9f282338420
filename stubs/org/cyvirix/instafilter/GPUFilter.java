/*
 * STAND-IN for org.cyvirix.instafilter.GPUFilter, the entry point of the in-house GPU renderer,
 * which is not rebuilt here. A filter run renders through the stand-in filters (a copy, or a
 * blend drawn over the picture) and posts the NEW bitmap on the main thread. The source is never
 * recycled: callers filter the same source again and recycle only old results.
 */
package org.cyvirix.instafilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.cyvirix.lib.filter.gpu.GPUFilterFactory;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;

public class GPUFilter {

    public static void asyncFilterForType(Context context, Bitmap src, GPUFilterType type,
                                          OnPostFilteredListener listener) {
        asyncFilterForFilterNotRecycle(src, GPUFilterFactory.createFilterForType(context, type), listener);
    }

    public static void asyncFilterForFilterNotRecycle(Bitmap src, GPUImageFilter filter,
                                                      final OnPostFilteredListener listener) {
        final Bitmap result = filter.render(src);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.postFiltered(result);
            }
        });
    }
}
