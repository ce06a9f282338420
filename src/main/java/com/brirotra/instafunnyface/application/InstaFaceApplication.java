package com.brirotra.instafunnyface.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.ads.AdView;

/**
 * The application: the app-wide context, a bitmap hand-off between screens, the shared banner and
 * the device memory class flags.
 */
public class InstaFaceApplication extends Application {

    private static Context context;

    private static Bitmap swapBitmap;

    /** Shared banner shown on resume and hidden on pause by the screens; nothing creates it here. */
    public static AdView adView;

    /** Exactly one of the three is true after onCreate. */
    public static boolean isLowMemoryDevice = false;
    public static boolean isMiddleMemoryDevice = false;
    public static boolean islargeMemoryDevice = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        // The per-app heap limit in MB.
        int memoryClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        isLowMemoryDevice = memoryClass <= 64;
        isMiddleMemoryDevice = memoryClass > 64 && memoryClass <= 128;
        islargeMemoryDevice = memoryClass > 128;
    }

    public static Context getContext() {
        return context;
    }

    public static Bitmap getSwapBitmap() {
        return swapBitmap;
    }

    /**
     * Only keeps the reference; the previous bitmap is not recycled, the callers own it.
     */
    public static void setSwapBitmap(Bitmap bitmap) {
        swapBitmap = bitmap;
    }
}
