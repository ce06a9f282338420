package org.cyvirix.lib.camera.util;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.view.Surface;

/**
 * Which cameras the device has, and how their pictures turn on the activity's screen.
 */
@SuppressWarnings("deprecation")
public class CameraHelper {

    private final Activity activity;

    public CameraHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean hasFrontCamera() {
        return getCameraId(CameraInfo.CAMERA_FACING_FRONT) >= 0;
    }

    public boolean hasBackCamera() {
        return getCameraId(CameraInfo.CAMERA_FACING_BACK) >= 0;
    }

    /**
     * The id of the first camera facing that way (CameraInfo.CAMERA_FACING_*), or -1.
     */
    public int getCameraId(int facing) {
        CameraInfo info = new CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Degrees the camera image turns clockwise to stand upright on the current display rotation.
     * Mirroring of the front camera is left to the caller.
     */
    public int getCameraDisplayOrientation(int cameraId) {
        CameraInfo info = new CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
        case Surface.ROTATION_90:
            degrees = 90;
            break;
        case Surface.ROTATION_180:
            degrees = 180;
            break;
        case Surface.ROTATION_270:
            degrees = 270;
            break;
        }
        if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + degrees) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
