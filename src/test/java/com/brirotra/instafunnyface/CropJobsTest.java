/*
 * Drives the crop step. homeToCrop taps a mode button on a fresh HomeActivity, picks the gallery,
 * feeds back a gallery result and returns the intent that starts CropFaceActivity. cropAndAccept
 * starts that crop, waits for its picture, clicks the chosen edit-bar items and accept, and
 * returns the intent of the editor it starts. The tests check face.jpg after a quadrant photo is
 * flipped, turned, zoomed and moved, then cover what happens when the pick gives no image, only a
 * thumbnail, or, after a thumbnail pick, when Face Off's own-photo pick returns nothing.
 * EditorJobsTest reuses both helpers.
 */
package com.brirotra.instafunnyface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirotra.instafunnyface.activity.CropFaceActivity;
import com.brirotra.instafunnyface.activity.HomeActivity;
import com.brirotra.instafunnyface.activity.main.FaceGradientActivity;
import com.brirotra.instafunnyface.activity.main.FaceOffActivity;
import com.brirotra.instafunnyface.activity.main.FaceSplitActivity;
import com.brirotra.instafunnyface.application.InstaFaceApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 6, the crop: a mode button on Home, the gallery's result, the edit bar, accept -> face.jpg
 * -> the editor of the mode.
 */
public class CropJobsTest extends AppTestBase {

    static File face() {
        // The file the crop is expected to write on accept, which the editors then read.
        return new File(Environment.getExternalStorageDirectory(), ".tmpb/cache/face.jpg");
    }

    /** Home: the mode button, the gallery of ChooseGCDialog, the picked image -> the crop's intent. */
    static Intent homeToCrop(int modeButton, Intent galleryResult) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(modeButton).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.choose_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The result decides the crop's input: a data uri, a "data" thumbnail extra, or nothing at
        // all.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, galleryResult);
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(CropFaceActivity.class.getName(), crop.getComponent().getClassName());
        return crop;
    }

    /** Starts the crop, waits for the picture, optionally clicks edit-bar items, accepts. */
    static Intent cropAndAccept(Intent crop, int... editItems) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Deleting first means a face.jpg left by an earlier test cannot pass the checks that
        // follow.
        face().delete();
        CropFaceActivity activity = Robolectric.buildActivity(CropFaceActivity.class, crop).setup().get();
        ImageView picture = (ImageView) activity.findViewById(R.id.facecrop).findViewById(R.id.img_pic);
        // The picture is loaded asynchronously; clicking the edit bar before it arrives would act
        // on an empty view.
        waitFor(() -> picture.getDrawable() != null);
        ViewGroup items = (ViewGroup) activity.findViewById(R.id.ImageLayout);
        for (int item : editItems) {
            // Each number is a child index in ImageLayout, so reordering that layout changes what
            // the tests click.
            items.getChildAt(item).performClick();
        }
        activity.findViewById(R.id.layout_accept).performClick();
        // Lets the work posted by accept run before the started intent is read; the result is null
        // if nothing started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** 720x720: red, green / blue, yellow quadrants. */
    static Uri quadrantPhoto() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            // i % 2 picks the column and i / 2 the row. Red fills (0,0)-(360,360), green
            // (360,0)-(720,360), blue (0,360)-(360,720) and yellow (360,360)-(720,720).
            canvas.drawRect(i % 2 * 360, i / 2 * 360, i % 2 * 360 + 360, i / 2 * 360 + 360, paint);
        }
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/quadrants.jpg");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return Uri.fromFile(file);
    }

    @Test
    public void galleryPhotoCroppedWithEditBarOpensEditor() throws Exception {
        Intent crop = homeToCrop(R.id.layout_face, new Intent().setData(quadrantPhoto()));
        assertEquals("FACE_GRADIENT", crop.getStringExtra("mode"));
        // edit bar: 10 flip left-right, 12 rotate right 90, 1 zoom, 6 move right x3
        Intent editor = cropAndAccept(crop, 10, 12, 1, 6, 6, 6);
        assertEquals(FaceGradientActivity.class.getName(), editor.getComponent().getClassName());
        Bitmap face = BitmapFactory.decodeFile(face().getPath());
        assertEquals(720, face.getWidth());
        assertEquals(720, face.getHeight());
        // flipped and turned: yellow, green / blue, red; zoomed 1/0.9 about the centre, moved
        // 3 x 10 view px (67.5 px here): the photo's left edge leaves a black strip of 27.5 px.
        EditorJobsTest.assertColor("moved: black strip", Color.BLACK, face, 10 / 720f, 0.25f);
        EditorJobsTest.assertColor("zoomed: narrower strip", Color.YELLOW, face, 45 / 720f, 0.25f);
        EditorJobsTest.assertColor("moved: the border is right of the centre", Color.YELLOW, face, 400 / 720f, 0.25f);
        EditorJobsTest.assertColor("top right", Color.GREEN, face, 0.75f, 0.25f);
        EditorJobsTest.assertColor("bottom left", Color.BLUE, face, 0.25f, 0.75f);
        EditorJobsTest.assertColor("bottom right", Color.RED, face, 0.75f, 0.75f);
    }

    @Test
    public void galleryResultWithoutImageClosesCrop() throws Exception {
        // Clears the application's swap bitmap, so nothing left by an earlier test can give the
        // crop a picture.
        InstaFaceApplication.setSwapBitmap(null);
        Intent crop = homeToCrop(R.id.layout_splitface, new Intent());
        assertEquals(null, crop.getStringExtra("uri"));
        // With neither a uri nor a thumbnail, the crop finishes at once.
        assertTrue(Robolectric.buildActivity(CropFaceActivity.class, crop).setup().get().isFinishing());
    }

    @Test
    public void thumbnailOnlyPickKeepsTheModeOfTheButton() throws Exception {
        Intent crop = homeToCrop(R.id.layout_splitface,
                new Intent().putExtra("data", photo(160, 120, Color.RED, Color.GREEN)));
        assertEquals(null, crop.getStringExtra("uri"));
        // No uri is passed, yet the crop still shows a picture and accepts, and the editor follows
        // the split-face button.
        Intent editor = cropAndAccept(crop);
        assertEquals(FaceSplitActivity.class.getName(), editor.getComponent().getClassName());
    }

    @Test
    public void ownPhotoWithoutImageAfterThumbnailPickCropsTheSwapBitmap() throws Exception {
        Bitmap thumb = photo(160, 120, Color.RED, Color.GREEN);
        homeToCrop(R.id.layout_splitface, new Intent().putExtra("data", thumb));
        FaceOffActivity faceOff = OwnFaceJobsTest.openFaceOff();
        ((ViewGroup) faceOff.findViewById(R.id.horizontalListView2)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(faceOff).getNextStartedActivityForResult();
        // Face Off's own-photo pick returns an empty result.
        shadowOf(faceOff).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(faceOff).getNextStartedActivityForResult().intent;
        // The uri extra is present as an empty string, unlike the null of the gallery cases.
        assertEquals("", crop.getStringExtra("uri"));
        CropFaceActivity activity = Robolectric.buildActivity(CropFaceActivity.class, crop).setup().get();
        ImageView picture = (ImageView) activity.findViewById(R.id.facecrop).findViewById(R.id.img_pic);
        // The crop shows the thumbnail from the earlier Home pick.
        assertEquals(thumb, ((BitmapDrawable) picture.getDrawable()).getBitmap());
    }
}
