package org.cyvirix.lib.camera.util;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;

import java.util.List;

import org.cyvirix.lib.filter.gpu.core.GPUImage;

/**
 * Owns the camera of a capture screen: opens it on resume (the back camera first), shows its
 * preview through GPUImage, and releases it on pause.
 */
@SuppressWarnings("deprecation")
public class CameraLoader {

    /**
     * The open camera, or null while paused or when no camera could be opened.
     */
    public Camera mCameraInstance;

    private final CameraHelper cameraHelper;
    private final GPUImage gpuImage;
    private boolean front = false;

    public CameraLoader(Activity activity, CameraHelper cameraHelper, GPUImage gpuImage) {
        this.cameraHelper = cameraHelper;
        this.gpuImage = gpuImage;
    }

    public void onResume() {
        setUpCamera();
    }

    public void onPause() {
        releaseCamera();
    }

    /**
     * Reopens with the camera on the other side.
     */
    public void switchCamera() {
        releaseCamera();
        front = !front;
        setUpCamera();
    }

    public boolean isFront() {
        return front;
    }

    public Camera.Size getPreviewSize() {
        if (mCameraInstance == null) {
            return null;
        }
        return mCameraInstance.getParameters().getPreviewSize();
    }

    /**
     * Opens the camera on the current side, or the other one when this side has none. Continuous
     * picture focus is switched on where supported. On failure mCameraInstance stays null.
     */
    private void setUpCamera() {
        int cameraId = cameraHelper.getCameraId(front ? CameraInfo.CAMERA_FACING_FRONT : CameraInfo.CAMERA_FACING_BACK);
        if (cameraId < 0) {
            front = !front;
            cameraId = cameraHelper.getCameraId(front ? CameraInfo.CAMERA_FACING_FRONT : CameraInfo.CAMERA_FACING_BACK);
        }
        if (cameraId < 0) {
            return;
        }
        try {
            mCameraInstance = Camera.open(cameraId);
            Parameters parameters = mCameraInstance.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCameraInstance.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            // In use by another app or refused by the system.
            releaseCamera();
            return;
        }
        gpuImage.setUpCamera(mCameraInstance, cameraHelper.getCameraDisplayOrientation(cameraId), front, false);
    }

    private void releaseCamera() {
        if (mCameraInstance != null) {
            mCameraInstance.setPreviewCallback(null);
            mCameraInstance.release();
            mCameraInstance = null;
        }
    }
}
