package org.cyvirix.lib.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cyvirix.lib.otherapp.OtherApp;

/**
 * Saves bitmaps into the device's pictures folder and hands text to other apps.
 */
public class ShareOtherApp {

    /**
     * Saves the bitmap as img&lt;ms&gt;.png under Pictures/folderName.
     */
    public static boolean saveToCameraRoll(Context context, String folderName, Bitmap bitmap) {
        return saveToCameraRoll(context, folderName, "img" + System.currentTimeMillis() + ".png", bitmap,
                Bitmap.CompressFormat.PNG);
    }

    /**
     * Writes Pictures/dir/fileName in the given format and asks the media scanner to add it to
     * the gallery. Returns false, leaving no file, when the folder or the file cannot be written.
     */
    public static boolean saveToCameraRoll(Context context, String dir, String fileName, Bitmap bitmap,
            Bitmap.CompressFormat format) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dir);
        // Another save may make the folder at the same time, so only its presence afterwards counts.
        if (!folder.mkdirs() && !folder.isDirectory()) {
            return false;
        }
        File file = new File(folder, fileName);
        boolean saved;
        try (FileOutputStream out = new FileOutputStream(file)) {
            saved = bitmap.compress(format, 100, out);
        } catch (IOException e) {
            saved = false;
        }
        if (!saved) {
            file.delete();
            return false;
        }
        MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
        return true;
    }

    public static boolean isAppInstall(Context context, String packageName) {
        return OtherApp.isInstalled(context, packageName);
    }

    /**
     * Shares plain text through ACTION_SEND. With a null packageName the user picks the app;
     * otherwise only that app is offered.
     */
    public static void toOtherApp(Activity activity, String packageName, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
