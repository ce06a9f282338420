package com.brirotra.permissionsdispatcher;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions for one activity: set the permissions and a request code, check them,
 * prompt, and forward the activity's result here; the listener hears when all were granted.
 */
public class PermissionsDispatcher {

    private Activity activity;
    private String[] permissions;
    private int requestCode;
    private PermissionRquestListener listener;

    public PermissionsDispatcher(Activity activity) {
        this.activity = activity;
    }

    public void setPermissionStringArray(String[] permissions, int requestCode) {
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    /**
     * True when every permission is granted; always true before Android 6.0.
     */
    public boolean hasSelfPermissionsWithCheck() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void showPermissionPrompt() {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void setPermissionRquestListener(PermissionRquestListener listener) {
        this.listener = listener;
    }

    /**
     * Calls permissionGranted when the request came back with every permission granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        listener.permissionGranted(requestCode);
    }

    public interface PermissionRquestListener {
        void permissionGranted(int requestCode);
    }
}
