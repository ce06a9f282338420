/*
 * Runs the own-face flow of the Face Off editor: the background's animal list offers a gallery
 * item and a camera item, each starting another activity for a result, and an accepted result must
 * leave customface.jpg in BitmapIoCache and show it as the background. Results are handed back by
 * hand with receiveResult, so each started intent is taken from the shadow, then the next screen
 * is built from that same intent and its result is passed back. The class-wide JpegCamera shadow
 * makes the shutter return the bytes placed in its static field. The second test feeds a cancelled
 * pick, an empty answer and a missing cache file.
 */
package com.brirotra.instafunnyface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirotra.instafunnyface.activity.CameraActivity;
import com.brirotra.instafunnyface.activity.CropFaceActivity;
import com.brirotra.instafunnyface.activity.main.FaceOffActivity;
import com.brirotra.instafunnyface.application.InstaFaceApplication;

import org.cyvirix.lib.io.BitmapIoCache;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 11, own face: the gallery and camera items of an editor's animal list (here Face Off's
 * background) -> Crop or Camera in CUSTOM mode -> customface.jpg -> the background shows it.
 */
@Config(shadows = JpegCamera.class)
public class OwnFaceJobsTest extends AppTestBase {

    /**
     * Prepares an 800 by 600 photo file and opens Face Off on its file uri, then taps the
     * background tab. It waits until the horizontal list holds more than two children, so that the
     * gallery item at 0 and the camera item at 1 exist before a test clicks them.
     */
    static FaceOffActivity openFaceOff() throws Exception {
        File jpeg = photoFile(new File(Environment.getExternalStorageDirectory(), "DCIM/pick.jpg"), 800, 600);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceOffActivity.class)
                .putExtra("uri", Uri.fromFile(jpeg).toString());
        final FaceOffActivity faceOff = Robolectric.buildActivity(FaceOffActivity.class, intent).setup().get();
        faceOff.findViewById(R.id.ly_faceoff_bottom_bg).performClick();
        waitFor(() -> animalList(faceOff).getChildCount() > 2);
        return faceOff;
    }

    private static ViewGroup animalList(Activity activity) {
        return (ViewGroup) activity.findViewById(R.id.horizontalListView2);
    }

    /**
     * Returns null when the background view has no drawable; the failure test relies on this to
     * show that nothing was set.
     */
    private static Bitmap background(Activity activity) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_bg)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    @Test
    public void ownFaceFromGalleryAndCameraBecomesTheBackground() throws Exception {
        FaceOffActivity faceOff = openFaceOff();

        // gallery item -> the picker (request 3) -> Crop in CUSTOM mode (request 4)
        animalList(faceOff).getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(faceOff).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(3, pick.requestCode);
        // The picked photo is 600 by 800 in red and green. After the crop, the assertions below
        // expect a 720-wide face whose centre pixel at (360, 360) is strongly green with little
        // red.
        File own = new File(Environment.getExternalStorageDirectory(), "DCIM/own.jpg");
        try (FileOutputStream out = new FileOutputStream(own)) {
            photo(600, 800, Color.RED, Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(faceOff).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(own)));
        ShadowActivity.IntentForResult crop = shadowOf(faceOff).getNextStartedActivityForResult();
        assertEquals(CropFaceActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals("CUSTOM", crop.intent.getStringExtra("mode"));
        assertEquals(4, crop.requestCode);

        // Both storage permissions are granted on the application before Crop is built from the
        // intent that Face Off started.
        shadowOf(faceOff.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final CropFaceActivity cropFace = Robolectric.buildActivity(CropFaceActivity.class, crop.intent).setup().get();
        final ImageView cropPicture = (ImageView) cropFace.findViewById(R.id.facecrop).findViewById(R.id.img_pic);
        // Accepting is only done once the crop view holds a drawable, so the accept tap always
        // works on the loaded picture.
        waitFor(() -> cropPicture.getDrawable() != null);
        cropFace.findViewById(R.id.layout_accept).performClick();
        waitFor(cropFace::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropFace).getResultCode());
        // The saved face is read back from the cache under customface.jpg and must be 720 wide.
        // Face Off's background must then match it in width and in the centre pixel, which shows
        // that the cached file is what gets displayed.
        Bitmap custom = BitmapIoCache.getBitmap("customface.jpg");
        assertEquals(720, custom.getWidth());
        shadowOf(faceOff).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropFace).getResultIntent());
        Bitmap shown = background(faceOff);
        assertEquals(720, shown.getWidth());
        assertEquals(custom.getPixel(360, 360), shown.getPixel(360, 360));
        assertTrue(Color.green(shown.getPixel(360, 360)) > 200 && Color.red(shown.getPixel(360, 360)) < 60);

        // camera item -> CameraActivity in CUSTOM mode (request 4) -> its shutter
        animalList(faceOff).getChildAt(1).performClick();
        ShadowActivity.IntentForResult shoot = shadowOf(faceOff).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), shoot.intent.getComponent().getClassName());
        assertEquals("CUSTOM", shoot.intent.getStringExtra("mode"));
        assertEquals(4, shoot.requestCode);
        // Registers a back-facing camera at id 0 so CameraActivity has one to open. The 1440 by
        // 1080 blue and magenta JPEG set in JpegCamera.jpeg is what the shutter is expected to
        // deliver.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        photo(1440, 1080, Color.BLUE, Color.MAGENTA).compress(Bitmap.CompressFormat.JPEG, 95, bytes);
        JpegCamera.jpeg = bytes.toByteArray();
        shadowOf(faceOff.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shoot.intent).setup().get();
        camera.findViewById(R.id.camera_shutter).performClick();
        waitFor(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        shadowOf(faceOff).receiveResult(shoot.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        // The camera result replaces the gallery face as the background. It too comes out 720
        // wide, and its centre must be magenta: high red and blue, low green.
        shown = background(faceOff);
        assertEquals(720, shown.getWidth());
        int centre = shown.getPixel(360, 360);
        assertTrue(Color.red(centre) > 200 && Color.blue(centre) > 200 && Color.green(centre) < 60);
    }

    @Test
    public void noOwnPhotoPickedOrSaved() throws Exception {
        // Clears the application's swap bitmap first, so the final check for a missing background
        // starts from no bitmap.
        InstaFaceApplication.setSwapBitmap(null);
        FaceOffActivity faceOff = openFaceOff();
        // the gallery is cancelled: nothing opens
        animalList(faceOff).getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(faceOff).getNextStartedActivityForResult();
        // A cancelled pick with null data must start no further activity.
        shadowOf(faceOff).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(faceOff).getNextStartedActivityForResult());
        // the gallery answers without an image: Crop gets no uri and closes without a result
        shadowOf(faceOff).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult crop = shadowOf(faceOff).getNextStartedActivityForResult();
        assertEquals("", crop.intent.getStringExtra("uri"));
        CropFaceActivity cropFace = Robolectric.buildActivity(CropFaceActivity.class, crop.intent).setup().get();
        assertTrue(cropFace.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropFace).getResultCode());
        // a crop or camera reporting success without customface.jpg: a toast, no background
        BitmapIoCache.remove("customface.jpg");
        shadowOf(faceOff).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals("No Enough Storage !", ShadowToast.getTextOfLatestToast());
        assertNull(background(faceOff));
    }
}
