/*
 * Drives HomeActivity's camera choice under Robolectric. With permissions granted, the system
 * camera's capture intent targets capture.jpg, and its result leads to CropFaceActivity carrying
 * the mode. With permissions refused, the test checks the permission request, and a later grant
 * starts the same capture. With OpenGL ES 2.0 reported and JpegCamera installed as a shadow and
 * given the test's JPEG, Home opens CameraActivity, whose shutter saves a square, upright face.jpg
 * and opens FaceGradientActivity. The helpers start Home with external storage mounted, tap a mode
 * button and then the dialog's camera entry, and consume and check the next capture request.
 */
package com.brirotra.instafunnyface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.brirotra.instafunnyface.activity.CameraActivity;
import com.brirotra.instafunnyface.activity.CropFaceActivity;
import com.brirotra.instafunnyface.activity.HomeActivity;
import com.brirotra.instafunnyface.activity.main.FaceGradientActivity;

import org.cyvirix.lib.io.BitmapIoCache;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Job 12, the camera: Home's camera choice with permissions granted and refused, the system
 * camera route to the crop, and CameraActivity's shutter to the editor.
 */
public class CameraJobsTest extends AppTestBase {

    /**
     * The order matters: assertArrayEquals compares this array with the one Home requests, element
     * by element.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * One result per entry of PERMISSIONS, in the same order.
     */
    private static final int[] ALL_GRANTED = {PackageManager.PERMISSION_GRANTED,
            PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    private static File capture() {
        // The file the capture intent's EXTRA_OUTPUT must name; the test writes the photo there
        // itself.
        return new File(Environment.getExternalStorageDirectory(), ".tmpb/capture.jpg");
    }

    private static HomeActivity startHome() {
        // Storage is marked mounted before the activity is built, so the state holds from onCreate
        // on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Taps the mode button and the camera of the dialog it opens; returns the dialog. */
    private static Dialog chooseCamera(HomeActivity home, int mode) {
        home.findViewById(mode).performClick();
        // The mode button's click must open the dialog synchronously, because the latest dialog is
        // read right after it.
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.choose_camera).performClick();
        return choose;
    }

    private static ShadowActivity.IntentForResult assertCaptureRequest(HomeActivity home, int code) {
        // Consumes the request, so a later call sees only what was started after it.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        assertEquals(code, started.requestCode);
        return started;
    }

    @Test
    public void grantedSystemCameraCapturesToCropWithMode() throws Exception {
        // Permissions are granted on the application before Home starts, so tapping the camera
        // entry goes straight to the capture, with no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        HomeActivity home = startHome();
        Dialog choose = chooseCamera(home, R.id.layout_splitface);
        assertFalse(choose.isShowing());

        // no GLES 2 reported under Robolectric: the system camera writes capture.jpg
        ShadowActivity.IntentForResult camera = assertCaptureRequest(home, 4);
        assertEquals(Uri.fromFile(capture()), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The JPEG is written before the result is delivered, standing in for what the camera app
        // would have saved.
        photoFile(capture(), 640, 480);
        // The result intent is empty: the picture must come from the file named in EXTRA_OUTPUT,
        // not from the result's data.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(CropFaceActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Uri.fromFile(capture()).toString(), crop.getStringExtra("uri"));
        assertEquals("FACE_SPLIT", crop.getStringExtra("mode"));
        // the crop reads the captured file
        final CropFaceActivity cropper =
                Robolectric.buildActivity(CropFaceActivity.class, crop).setup().get();
        // Loading happens off the main thread, so the test runs the looper until the field is set
        // instead of reading it once.
        waitFor(() -> ReflectionHelpers.getField(cropper, "currentBitmap") != null);
        // A width of 640 shows that the crop decoded the file written above.
        assertEquals(640, ReflectionHelpers.<Bitmap>getField(cropper, "currentBitmap").getWidth());
    }

    @Test
    public void refusedPermissionPromptsAndGrantingLaterRunsTheSameStep() {
        // With permissions denied, the camera tap must request them rather than capture.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        HomeActivity home = startHome();
        Dialog choose = chooseCamera(home, R.id.layout_faceblend);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Face blend asks with request code 6, and the dialog stays open while the answer is
        // pending.
        assertEquals(6, asked.requestCode);
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);
        assertTrue(choose.isShowing());
        // Robolectric records the permission prompt as a started activity with this action;
        // consuming it lets the next line prove that nothing else was started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());

        // refused again in the system prompt: nothing starts
        home.onRequestPermissionsResult(6, PERMISSIONS,
                new int[]{ALL_GRANTED[0], PackageManager.PERMISSION_DENIED, ALL_GRANTED[2]});
        assertNull(shadowOf(home).getNextStartedActivity());
        // granted: the camera step runs
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Permissions are granted on the application as well as in the result array, so both agree
        // when the step runs again.
        home.onRequestPermissionsResult(6, PERMISSIONS, ALL_GRANTED);
        assertFalse(choose.isShowing());
        // The face blend capture uses request code 4, the same code the split-face capture used in
        // the first test.
        assertCaptureRequest(home, 4);

        // Face Off asks with its own code and captures for request 3
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        chooseCamera(home, R.id.layout_faceoff);
        // Face Off asks with request code 5 instead of 6.
        assertEquals(5, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        home.onRequestPermissionsResult(5, PERMISSIONS, ALL_GRANTED);
        assertEquals(Uri.fromFile(capture()),
                assertCaptureRequest(home, 3).intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    @Config(shadows = JpegCamera.class)
    public void shutterSavesSquareFaceAndOpensTheEditor() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // Android keeps the OpenGL ES major version in the upper 16 bits, so 0x20000 reads as 2.0,
        // which makes Home open CameraActivity instead of the system camera.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        HomeActivity home = startHome();
        chooseCamera(home, R.id.layout_face);
        // Here the screen is started directly, not for a result, and with the mode already in the
        // intent.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), open.getComponent().getClassName());

        // without a mode the screen closes before its views exist, and is destroyed cleanly
        assertTrue(Robolectric.buildActivity(CameraActivity.class).create().destroy().get().isFinishing());
        // without a camera the screen closes
        ShadowCamera.clearCameraInfo();
        // The intent from Home is reused, so the mode is present and only the missing camera can
        // close the screen.
        assertTrue(Robolectric.buildActivity(CameraActivity.class, open).setup().get().isFinishing());

        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a single back-facing camera with id 0.
        ShadowCamera.addCameraInfo(0, back);
        // the sensor's landscape picture: left half red, right half blue
        Bitmap shot = Bitmap.createBitmap(960, 720, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        Canvas left = new Canvas(shot);
        // The clip limits drawColor to x < 480, so only the left half turns red over the blue
        // fill.
        left.clipRect(0, 0, 480, 720);
        left.drawColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        // The JPEG is handed to the shadow camera, which the shutter then receives as the picture.
        JpegCamera.jpeg = jpeg.toByteArray();
        // Clearing the cache entry means the getBitmap below cannot return a face left there by an
        // earlier test.
        BitmapIoCache.remove("face.jpg");

        final CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, open).setup().get();
        camera.findViewById(R.id.camera_shutter).performClick();
        // Waits until the screen finishes; the test treats that as the point where the file is
        // saved and the editor has started.
        waitFor(() -> camera.isFinishing());

        Intent editor = shadowOf(camera).getNextStartedActivity();
        assertEquals(FaceGradientActivity.class.getName(), editor.getComponent().getClassName());
        Bitmap face = BitmapIoCache.getBitmap("face.jpg");
        // The 960x720 picture comes out as a 720x720 square, the size of its shorter side.
        assertEquals(720, face.getWidth());
        assertEquals(720, face.getHeight());
        // turned upright: the picture's left half is now the top
        assertEquals(Color.RED, nearest(face.getPixel(360, 100)));
        assertEquals(Color.BLUE, nearest(face.getPixel(360, 620)));
    }

    private static int nearest(int pixel) {
        // Snaps a JPEG pixel to pure red or blue when that channel is above 200 and the other is
        // below 60. For example, 0xFFF80305 has red 248 and blue 5, so it becomes Color.RED. Any
        // other pixel is returned unchanged, which makes the assertEquals fail.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60 ? Color.RED
                : Color.blue(pixel) > 200 && Color.red(pixel) < 60 ? Color.BLUE : pixel;
    }
}
