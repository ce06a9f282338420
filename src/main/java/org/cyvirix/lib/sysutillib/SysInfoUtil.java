package org.cyvirix.lib.sysutillib;

import android.content.Context;
import android.content.pm.PackageManager;

import org.cyvirix.lib.otherapp.OtherApp;

/**
 * Device checks: WebView availability and installed packages.
 */
public class SysInfoUtil {

    /** True when the device declares no WebView, so web-based views (banner ads) may fail. */
    public static boolean isWebViewMayNotOpen(Context context) {
        return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return OtherApp.isInstalled(context, packageName);
    }
}
