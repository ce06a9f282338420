package org.cyvirix.lib.bitmap.output.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Sends an image to Instagram, or opens Instagram's store page when it is not installed.
 */
public class ShareToInstagram {

    private static final String INSTAGRAM_PACKAGE = "com.instagram.android";

    /**
     * inLocker: the image lies in the app's own storage, so the receiver is granted read access
     * to the Uri.
     */
    public static void shareImageFromUri(Activity activity, Uri uri, boolean inLocker) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setPackage(INSTAGRAM_PACKAGE);
        if (inLocker) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openInMarket(activity);
        }
    }

    private static void openInMarket(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + INSTAGRAM_PACKAGE)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + INSTAGRAM_PACKAGE)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
