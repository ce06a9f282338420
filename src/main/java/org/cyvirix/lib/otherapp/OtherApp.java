package org.cyvirix.lib.otherapp;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens another app, or its store page when it is not installed.
 */
public class OtherApp {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts startActivityName of the package (its launcher activity when the name is empty) if
     * the package is installed. Otherwise, or when that start fails, opens the store page.
     */
    public static void openIntentOrInMarket(Context context, String packageName, String startActivityName) {
        if (isInstalled(context, packageName)) {
            Intent intent;
            if (startActivityName != null && startActivityName.length() > 0) {
                intent = new Intent(Intent.ACTION_MAIN);
                intent.setComponent(new ComponentName(packageName, startActivityName));
            } else {
                intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            }
            if (intent != null) {
                try {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return;
                } catch (Exception e) {
                }
            }
        }
        openInMarket(context, packageName);
    }

    /**
     * market://details?id= first, the web store page when no app handles market:. Other failures
     * are ignored.
     */
    public static void openInMarket(Context context, String packageName) {
        try {
            startView(context, "market://details?id=" + packageName);
        } catch (ActivityNotFoundException e) {
            try {
                startView(context, "http://play.google.com/store/apps/details?id=" + packageName);
            } catch (Exception e1) {
            }
        } catch (Exception e) {
        }
    }

    private static void startView(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
