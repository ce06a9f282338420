package com.brirotra.instafunnyface;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Robolectric's camera, handing the picture callback a real JPEG as a device camera does (its
 * own hands over no bytes), and focusing at once.
 */
@Implements(Camera.class)
public class JpegCamera extends ShadowCamera {
    static byte[] jpeg;
    @RealObject
    Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback picture) {
        picture.onPictureTaken(jpeg, camera);
    }

    @Implementation
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        callback.onAutoFocus(true, camera);
    }
}
