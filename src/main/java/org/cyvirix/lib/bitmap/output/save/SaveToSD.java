/*
 * Writes a bitmap into a per-app folder under the public Pictures directory and reports the file.
 * saveImage starts a thread that runs writeFile, then posts either onSaveDone or onSavingException
 * to the main looper. writeFile names the file by timestamp, compresses into it, deletes it if
 * encoding failed, and hands it to the media scanner.
 */
package org.cyvirix.lib.bitmap.output.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves a bitmap as an image file in the gallery. The work runs on a background thread; the
 * listener is called on the main thread. The bitmap is never recycled here, but it must stay
 * valid until the listener is called.
 */
public class SaveToSD {

    public static void saveImage(Context context, final Bitmap bitmap, final SaveDIR dir,
            final Bitmap.CompressFormat format, final SaveDoneListener listener) {
        // The application context is used so the thread does not hold on to a closing activity.
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception from writeFile, including the IOExceptions it throws for a missing
                // bitmap, an uncreatable folder or failed encoding, goes to onSavingException
                // instead.
                try {
                    final File file = writeFile(appContext, bitmap, dir, format);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSaveDone(file.getAbsolutePath(), Uri.fromFile(file));
                            }
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSavingException(e);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /** Pictures/&lt;app name&gt; for PICTURESAPPDIR. */
    private static File folder(Context context, SaveDIR dir) {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // Keeps only the ASCII letters, digits and underscores of the app label, and falls back to
        // the package name when nothing remains.
        String name = label == null ? "" : label.toString().replaceAll("[^A-Za-z0-9_]", "");
        if (name.length() == 0) {
            name = context.getPackageName();
        }
        return new File(pictures, name);
    }

    private static File writeFile(Context context, Bitmap bitmap, SaveDIR dir,
            Bitmap.CompressFormat format) throws IOException {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new IOException("no bitmap to save");
        }
        File folder = folder(context, dir);
        // Another save may make the folder at the same time, so only its presence afterwards counts.
        if (!folder.mkdirs() && !folder.isDirectory()) {
            throw new IOException("cannot create " + folder);
        }
        // Only PNG gets a .png name and the image/png type; every other format, WEBP included, is
        // named and scanned as JPEG.
        boolean png = format == Bitmap.CompressFormat.PNG;
        // The millisecond stamp uses Locale.US so its digits are always ASCII.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File file = new File(folder, "IMG_" + stamp + (png ? ".png" : ".jpg"));
        FileOutputStream out = new FileOutputStream(file);
        boolean written;
        try {
            // PNG ignores the quality value; JPEG uses 95.
            written = bitmap.compress(format, png ? 100 : 95, out);
            out.flush();
        } finally {
            out.close();
        }
        // compress returns false when encoding failed, so the partial file is removed before the
        // error is reported.
        if (!written) {
            file.delete();
            throw new IOException("cannot encode image");
        }
        // Scanning makes the file show up in the gallery; the null callback means completion is
        // not awaited.
        MediaScannerConnection.scanFile(context, new String[] {file.getAbsolutePath()},
                new String[] {png ? "image/png" : "image/jpeg"}, null);
        return file;
    }
}
