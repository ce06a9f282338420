package org.cyvirix.lib.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Bitmap decoding from the assets or from a file. Every method returns null when the image
 * cannot be read.
 */
public class BitmapUtil {

    public static Bitmap getImageFromAssetsFile(Resources resources, String fileName) {
        return getImageFromAssetsFile(resources, fileName, null);
    }

    /** Decodes an asset at 1/sampleSize of its width and height. */
    public static Bitmap getImageFromAssetsFile(Resources resources, String fileName, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return getImageFromAssetsFile(resources, fileName, options);
    }

    public static Bitmap getImageFromAssetsFile(Resources resources, String fileName,
            BitmapFactory.Options options) {
        if (resources == null || fileName == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = resources.getAssets().open(fileName);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static Bitmap getImageFromSDFile(Context context, String filePath) {
        if (filePath == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(filePath);
        } catch (Exception e) {
            return null;
        }
    }

    /** Reads only the image bounds (outWidth, outHeight, outMimeType) from the stream. */
    public static BitmapFactory.Options bitmapOptionFromStream(InputStream stream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, options);
        return options;
    }
}
