/*
 * Makes bitmaps of bounded size from images. cropCenterScaleBitmap fills a fixed size from the
 * centre of a bitmap. CropItemImage decodes a Uri in two passes, bounds first and then with a
 * power-of-two sample size, then scales and rotates it in one matrix step with the angle from
 * readOrientation.
 */
package org.cyvirix.lib.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * Centre crops and size-limited decoding of images.
 */
public class BitmapCrop {

    /**
     * A new width x height bitmap showing the centre of src, scaled to cover the whole area; src
     * is left untouched. Null when it cannot be made.
     */
    public static Bitmap cropCenterScaleBitmap(Bitmap src, int width, int height) {
        if (src == null || src.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        try {
            // Max makes the image cover the whole area. For example, 400x200 into 100x100 gives
            // max(0.25, 0.5) = 0.5, so a 200x100 image is drawn shifted by -50 on x and its sides
            // are cut off.
            float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postTranslate((width - src.getWidth() * scale) / 2f,
                    (height - src.getHeight() * scale) / 2f);
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(result).drawBitmap(src, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            return result;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Decodes the image at uri, upright (EXIF or MediaStore orientation applied), with its longer
     * side at most maxSize. The result is mutable. Null when the image cannot be read.
     */
    public static Bitmap CropItemImage(Context context, Uri uri, int maxSize) throws Exception {
        ContentResolver resolver = context.getContentResolver();
        // The stream is opened twice because the bounds pass consumes it.
        InputStream in = resolver.openInputStream(uri);
        BitmapFactory.Options bounds;
        try {
            bounds = BitmapUtil.bitmapOptionFromStream(in);
        } finally {
            in.close();
        }
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        // No bounds means the stream did not decode as an image.
        if (longer <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while the next halving still leaves at least maxSize. For
        // example, with longer 4000 and maxSize 1000, 4000/2=2000 and 4000/4=1000 pass but
        // 4000/8=500 stops, so inSampleSize is 4 and about 1000 pixels remain.
        while (longer / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inMutable = true;
        in = resolver.openInputStream(uri);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        int bitmapLonger = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Sampling only gets within a factor of two, so the rest is scaled exactly. For example,
        // 3000 sampled by 2 is 1500, and with maxSize 1000 it is scaled by 0.667.
        if (bitmapLonger > maxSize) {
            float scale = (float) maxSize / bitmapLonger;
            matrix.postScale(scale, scale);
        }
        int degrees = readOrientation(context, uri);
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        // When nothing needs changing, the decoded bitmap itself is returned with no copy.
        if (matrix.isIdentity()) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        // createBitmap may return the same object, so the source is recycled only when a new one
        // was made.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /** Rotation in degrees stored for the image: EXIF for files, MediaStore for content Uris. */
    private static int readOrientation(Context context, Uri uri) {
        try {
            // File Uris read EXIF and map only 90, 180 and 270; flipped orientations count as 0.
            if ("file".equals(uri.getScheme())) {
                int exif = new ExifInterface(uri.getPath()).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                if (exif == ExifInterface.ORIENTATION_ROTATE_90) {
                    return 90;
                } else if (exif == ExifInterface.ORIENTATION_ROTATE_180) {
                    return 180;
                } else if (exif == ExifInterface.ORIENTATION_ROTATE_270) {
                    return 270;
                }
                return 0;
            }
            // Other Uris ask MediaStore for its orientation column; any failure or empty result
            // gives 0.
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[] {MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getInt(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }
}
