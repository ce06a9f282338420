package org.cyvirix.lib.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * File-backed hand-off of bitmaps between screens, keyed by name. The files live in
 * &lt;external storage&gt;/.tmpb/cache/ (next to the app's camera capture folder .tmpb), so no
 * Context is needed. Nothing here recycles a bitmap it is given.
 */
public class BitmapIoCache {

    private static File cacheFile(String name) {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/cache/");
        return new File(dir, name);
    }

    /** Writes the bitmap as a JPEG (quality 100) under name; failures are ignored. */
    public static void putJPG(String name, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        File file = cacheFile(name);
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /** A new mutable ARGB_8888 bitmap read from the entry, or null when absent or unreadable. */
    public static Bitmap getBitmap(String name) {
        File file = cacheFile(name);
        if (!file.exists()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inMutable = true;
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (Throwable e) {
            return null;
        }
    }

    public static void remove(String name) {
        cacheFile(name).delete();
    }
}
