package org.cyvirix.lib.bitmap.output.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import org.cyvirix.lib.otherapp.OtherApp;
import org.cyvirix.lib.packages.OtherAppPackages;

/**
 * Sends an image to Instagram, or opens Instagram's store page when it is not installed.
 */
public class ShareToInstagram {

    /**
     * inLocker: the image lies in the app's own storage, so the receiver is granted read access
     * to the Uri.
     */
    public static void shareImageFromUri(Activity activity, Uri uri, boolean inLocker) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setPackage(OtherAppPackages.instagramPackage);
        if (inLocker) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            OtherApp.openInMarket(activity, OtherAppPackages.instagramPackage);
        }
    }
}
