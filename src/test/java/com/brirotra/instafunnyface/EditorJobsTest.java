/*
 * Carries a photo from Home through the crop into each editor. For each one it clicks the menus,
 * picks animal faces (downloading ONLINE ones from the replacement server), applies a filter and a
 * frame, and erases where the editor has an eraser. It then shares and checks colours of the saved
 * JPEG at fractional positions. openEditor chains CropJobsTest's helpers; pick and filterAndFrame
 * click resource lists; stroke sends touch events; share waits for ShareActivity and decodes the
 * file its uri names. assertColor compares each RGB channel with a margin for JPEG loss.
 */
package com.brirotra.instafunnyface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.brirotra.instafunnyface.activity.ShareActivity;
import com.brirotra.instafunnyface.activity.utils.BitmapUtil;
import com.brirotra.instafunnyface.activity.main.FaceBlendActivity;
import com.brirotra.instafunnyface.activity.main.FaceGradientActivity;
import com.brirotra.instafunnyface.activity.main.FaceMaskActivity;
import com.brirotra.instafunnyface.activity.main.FaceSplitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * Jobs 7-10: from the crop to each editor, its menus clicked as a user would, share -> a JPEG in
 * the app's pictures folder -> ShareActivity. The photo is blue with a yellow disc; the animal
 * faces are the pink tiger1 (bundled) and the green tiger3 (ONLINE, from the replacement server).
 */
public class EditorJobsTest extends AppTestBase {

    /**
     * 24-bit RGB values without alpha, because assertColor compares only the low three bytes.
     */
    static final int BLUE = 0x0000ff, YELLOW = 0xffff00, GREEN = 0x1c8c1c, PINK = 0xe55151, FRAME = 0xe55050;

    private static <T extends Activity> T openEditor(int modeButton, Class<T> editor) throws Exception {
        // A 720x720 blue photo with a yellow disc of radius 180 at its centre.
        File photo = photoFile(new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg"), 720, 720);
        Intent started = CropJobsTest.cropAndAccept(CropJobsTest.homeToCrop(modeButton, new Intent().setData(Uri.fromFile(photo))));
        assertEquals(editor.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(editor, started).setup().get();
        // Advances the main looper's clock by 200 ms, so tasks the editor posts with a delay up to
        // then also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after each click runs whatever the click posted before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks an item of a resource list (animals, frames, masks); an ONLINE one is downloaded first. */
    private static void pick(Activity activity, int bar, int position, String onlineName) throws Exception {
        // position is a child index of the list inside the given bar.
        final View item = ((ViewGroup) activity.findViewById(bar).findViewById(R.id.horizontalListView2))
                .getChildAt(position);
        startServer(); // again: another test JVM that held port 80 may have ended
        item.performClick();
        // For an ONLINE item, the first click starts the download. Once the file exists under
        // wbres, a second click applies it.
        if (onlineName != null) {
            final File file = new File(activity.getFilesDir(), "wbres/" + onlineName);
            waitFor(() -> file.exists());
            item.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The filter bar's second entry (the GPU stand-in: a copy replaces the photo), then frame1. */
    private static void filterAndFrame(Activity activity, int filterItem, int frameItem) throws Exception {
        click(activity, filterItem);
        ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.toolbar);
        // The filter rows are expected as the toolbar's last child.
        ViewGroup filters = (ViewGroup) toolbar.getChildAt(toolbar.getChildCount() - 1);
        View view = activity.findViewById(R.id.size);
        // The public field "human" of the size view is read by reflection, to compare before and
        // after the filter.
        Object before = view.getClass().getField("human").get(view);
        ((ViewGroup) filters.getChildAt(0)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // assertNotSame compares identity, so the field must hold a different object once the
        // filter runs.
        assertNotSame("the filtered copy is shown", before, view.getClass().getField("human").get(view));
        click(activity, frameItem);
        // Frame1 is child 1 of the frame bar's list, and it needs no download.
        pick(activity, R.id.frame_bar, 1, null);
    }

    /** A finger stroke across the eraser layer at the height fraction fy, from fx1 to fx2. */
    static void stroke(View view, float fy, float fx1, float fx2) {
        float y = view.getHeight() * fy;
        long t = SystemClock.uptimeMillis();
        // Every event uses the same time t for down time and event time, with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * fx1, y, 0));
        // Moves step by 0.05 of the width. Float sums may stop just short of fx2, which is why the
        // ACTION_UP is sent at fx2 itself.
        for (float fx = fx1; fx <= fx2; fx += 0.05f) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, view.getWidth() * fx, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, view.getWidth() * fx2, y, 0));
    }

    /** Share -> the saved JPEG in Pictures/<app> -> ShareActivity with its uri; returns the image. */
    private static Bitmap share(final Activity activity) throws Exception {
        // Drains earlier started intents, so the peek below sees only what the share click starts.
        forgetStarted(activity);
        activity.findViewById(R.id.layout_share).performClick();
        // Saving is not finished when the click returns, so the test polls until an activity is
        // started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        File file = new File(Uri.parse(intent.getStringExtra("uri")).getPath());
        // The file's grandparent must be the public Pictures folder, so the image sits in a
        // subfolder of it.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                file.getParentFile().getParentFile());
        assertTrue(file.getName().endsWith(".jpg"));
        return BitmapFactory.decodeFile(file.getPath());
    }

    /** The colour at the fractions (fx, fy) of the image, within a JPEG's tolerance. */
    static void assertColor(String what, int rgb, Bitmap image, float fx, float fy) {
        // Fractions are multiplied by the size and truncated, e.g. 0.99 of 720 gives pixel 712.
        int pixel = image.getPixel((int) (image.getWidth() * fx), (int) (image.getHeight() * fy));
        // Shifts 0, 8 and 16 pick blue, green and red. Each channel must be within 40: a pixel
        // 0xf0f81a passes for yellow 0xffff00 with differences 15, 7 and 26.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(what + String.format(": %06x", pixel & 0xffffff),
                    Math.abs((pixel >> shift & 0xff) - (rgb >> shift & 0xff)) < 40);
        }
    }

    @Test
    public void faceGradient() throws Exception {
        FaceGradientActivity activity = openEditor(R.id.layout_face, FaceGradientActivity.class);
        click(activity, R.id.ly_face_bottom_edit);
        // img_a2hh is chosen in the edit menu before the blur and transparency bars are set.
        click(activity, R.id.img_a2hh);
        ((SeekBar) activity.findViewById(R.id.blur_bar)).setProgress(0);
        ((SeekBar) activity.findViewById(R.id.trans_bar)).setProgress(30);
        click(activity, R.id.ly_face_bottom_face);
        // Item 2 is tiger1, which is bundled, so no download is needed; it is checked on the view
        // before the ONLINE animal replaces it.
        pick(activity, R.id.animal_bar, 2, null);
        assertColor("bundled tiger1 on the left", PINK, BitmapUtil.getImageBitmap(activity.findViewById(R.id.size)), 0.2f, 0.5f);
        pick(activity, R.id.animal_bar, 4, "face.big.tiger.tiger3");
        filterAndFrame(activity, R.id.ly_face_bottom_filter, R.id.ly_face_bottom_frame);
        Bitmap saved = share(activity);
        assertColor("frame", FRAME, saved, 0.99f, 0.99f);
        // With trans_bar at 30, x=0.2 (144 px) is in the animal's part. x=0.4 (288 px) lies inside
        // the yellow disc, which spans 180 to 540 on the middle row, while y=0.1 is above the disc
        // and shows blue.
        assertColor("animal first, up to 30%", GREEN, saved, 0.2f, 0.5f);
        assertColor("then the photo", YELLOW, saved, 0.4f, 0.5f);
        assertColor("photo", BLUE, saved, 0.4f, 0.1f);
    }

    @Test
    public void splitFace() throws Exception {
        FaceSplitActivity activity = openEditor(R.id.layout_splitface, FaceSplitActivity.class);
        click(activity, R.id.split_style_ll);
        activity.findViewById(R.id.bmenu_style).findViewById(R.id.img_1).performClick();
        click(activity, R.id.ly_eyes_bottom_split);
        // Six strips of 720/6 = 120 px, so the first and last centres are at 60 and 660, which are
        // 1/12 and 11/12 of the height.
        activity.findViewById(R.id.bmenu_count).findViewById(R.id.img_6).performClick();
        click(activity, R.id.ly_eyes_bottom_eyes);
        pick(activity, R.id.animal_bar, 4, "face.big.tiger.tiger3");
        filterAndFrame(activity, R.id.ly_eyes_bottom_filter, R.id.ly_eyes_bottom_frame);
        Bitmap saved = share(activity);
        assertEquals(720, saved.getWidth());
        assertColor("frame", FRAME, saved, 0.99f, 0.99f);
        // x=1/12 is 60 px from the left, outside the strips, where white is expected.
        assertColor("6 eye strips leave the sides", 0xffffff, saved, 1 / 12f, 0.5f);
        assertColor("first strip: the photo", YELLOW, saved, 0.5f, 1 / 12f);
        assertColor("last strip: the animal", GREEN, saved, 0.5f, 11 / 12f);
    }

    @Test
    public void faceBlend() throws Exception {
        FaceBlendActivity activity = openEditor(R.id.layout_faceblend, FaceBlendActivity.class);
        click(activity, R.id.ly_face_bottom_edit);
        click(activity, R.id.img_h2av);
        SeekBar opacity = (SeekBar) activity.findViewById(R.id.trans_bar);
        // Choosing img_h2av sets the opacity bar to 65 before the test raises it to 100.
        assertEquals("hard light's opacity", 65, opacity.getProgress());
        opacity.setProgress(100);
        click(activity, R.id.ly_face_bottom_face);
        pick(activity, R.id.animal_bar, 4, "face.big.tiger.tiger3");
        filterAndFrame(activity, R.id.ly_face_bottom_filter, R.id.ly_face_bottom_frame);
        click(activity, R.id.ly_face_bottom_eraser);
        click(activity, R.id.size5);
        // A stroke across the middle row, from 10% to 90% of the eraser layer's width.
        stroke(activity.findViewById(R.id.size).findViewById(R.id.img_fg), 0.5f, 0.1f, 0.9f);
        Bitmap saved = share(activity);
        assertEquals(720, saved.getWidth());
        assertColor("frame", FRAME, saved, 0.99f, 0.99f);
        assertColor("erased: the photo", YELLOW, saved, 0.5f, 0.5f);
        // At (300, 540) the point lies 190 px from the disc's centre, outside the erased row, so
        // the unerased animal shows there.
        assertColor("the animal at full opacity", GREEN, saved, 300 / 720f, 0.75f);
    }

    @Test
    public void faceMask() throws Exception {
        FaceMaskActivity activity = openEditor(R.id.layout_facepart, FaceMaskActivity.class);
        click(activity, R.id.ly_face_bottom_edit);
        // Picks control-bar item 1, the second in the list, without a download.
        pick(activity, R.id.control_bar, 1, null);
        click(activity, R.id.ly_face_bottom_face);
        pick(activity, R.id.animal_bar, 4, "face.big.tiger.tiger3");
        filterAndFrame(activity, R.id.ly_face_bottom_filter, R.id.ly_face_bottom_frame);
        click(activity, R.id.ly_face_bottom_eraser);
        click(activity, R.id.size5);
        // Erases the row at 37.5% height only from 10% to 50% across, leaving the right part of
        // the band untouched.
        stroke(activity.findViewById(R.id.size).findViewById(R.id.img_fg), 0.375f, 0.1f, 0.5f);
        Bitmap saved = share(activity);
        assertEquals(720, saved.getWidth());
        assertColor("frame", FRAME, saved, 0.99f, 0.99f);
        assertColor("inside mask 2's band", GREEN, saved, 0.75f, 0.375f);
        // At (180, 270) the point lies outside the disc, so the erased spot shows the photo's
        // blue.
        assertColor("erased in the band", BLUE, saved, 0.25f, 0.375f);
        // At (360, 450) the point lies inside the yellow disc, below the band.
        assertColor("below the band: the photo", YELLOW, saved, 0.5f, 0.625f);
    }

    @Test
    public void editorWithoutFaceJpgFinishes() throws Exception {
        CropJobsTest.face().delete();
        // Starts the editor directly, without a crop, so face.jpg is missing.
        FaceBlendActivity activity = Robolectric.buildActivity(FaceBlendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FaceBlendActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
        // The toast text must match exactly, including its spacing and punctuation.
        assertEquals("No Enough Storage !", ShadowToast.getTextOfLatestToast());
    }
}
