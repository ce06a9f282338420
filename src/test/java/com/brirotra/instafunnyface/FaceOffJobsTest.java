/*
 * Runs the Face Off flow under Robolectric: Home's chooser dialog and gallery request,
 * FaceOffActivity with its sticker view, the Jsk_FaceOffActivity material picker and the share to
 * ShareActivity. pickFromHome returns whatever Home starts after the gallery answers, openFaceOff
 * holds until the picture and sticker view are laid out, and pickMaterial returns the picker's
 * result intent, which the test hands back to FaceOffActivity as the picker's answer. The first
 * test runs materials, square mode, backgrounds and share in that order because later checks
 * compare against sizes set earlier, such as the 300-high blur and the square side. The second
 * covers empty picks, a missing image and an ONLINE item with no network.
 */
package com.brirotra.instafunnyface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirotra.instafunnyface.activity.HomeActivity;
import com.brirotra.instafunnyface.activity.ShareActivity;
import com.brirotra.instafunnyface.activity.applist.Jsk_FaceOffActivity;
import com.brirotra.instafunnyface.activity.applist.adapter.ViewFaceOffListPagerItem;
import com.brirotra.instafunnyface.activity.main.FaceOffActivity;
import com.brirotra.instafunnyface.application.InstaFaceApplication;
import com.brirotra.instafunnyface.view.FaceOffStickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 5, Face Off: the gallery pick from Home, the material picker (bundled and ONLINE items),
 * the blurred, animal and square backgrounds, and the share to a saved JPEG and ShareActivity.
 */
public class FaceOffJobsTest extends AppTestBase {

    /** Home -> Face Off -> gallery (request 2): the intent Home starts FaceOffActivity with. */
    static Intent pickFromHome(HomeActivity home, Intent result, int resultCode) {
        // The Face Off button opens a chooser dialog, and its gallery entry starts ACTION_PICK
        // with request code 2.
        home.findViewById(R.id.layout_faceoff).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.choose_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(2, pick.requestCode);
        // The pick was also recorded as a plain started intent; dropping it here means the intent
        // read after receiveResult is Home's reply, or null when Home starts nothing, which the
        // second test relies on.
        shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(pick.intent, resultCode, result);
        return shadowOf(home).getNextStartedActivity();
    }

    static FaceOffActivity openFaceOff(Intent intent) throws Exception {
        final FaceOffActivity faceOff = Robolectric.buildActivity(FaceOffActivity.class, intent).setup().get();
        final ImageView picture = (ImageView) faceOff.findViewById(R.id.img_pic);
        // The sticker view's width matters because the square checks read its layout sizes.
        waitFor(() -> picture.getDrawable() != null && faceOff.findViewById(R.id.facesticker).getWidth() > 0);
        return faceOff;
    }

    /** Taps a slot of a picker page and returns the picker's result. */
    private static Intent pickMaterial(Intent pickerIntent, int page, int slot) throws Exception {
        // The pages fill in after setup, so the list is cleared and gathered again on every check;
        // in these tests page 0 holds bundled items and page 1 ONLINE ones.
        final Jsk_FaceOffActivity picker = Robolectric.buildActivity(Jsk_FaceOffActivity.class, pickerIntent)
                .setup().get();
        List<ViewFaceOffListPagerItem> pages = new ArrayList<>();
        waitFor(() -> { pages.clear(); collect(picker.getWindow().getDecorView(), pages); return pages.size() > page; });
        pages.get(page).findViewById(slot).performClick();
        // Clicking a slot finishes the picker with RESULT_OK and a result intent that names the
        // chosen item in resName.
        waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    /**
     * Walks the tree depth first, does not descend into a pager item once found, and keeps
     * view-tree order, which the page indices depend on.
     */
    private static void collect(View view, List<ViewFaceOffListPagerItem> pages) {
        if (view instanceof ViewFaceOffListPagerItem) {
            pages.add((ViewFaceOffListPagerItem) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), pages);
            }
        }
    }

    private static Bitmap background(Activity activity) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_bg)).getDrawable();
        // Null when no background is set, as in the non-square mode with nothing chosen.
        return drawable == null ? null : drawable.getBitmap();
    }

    @Test
    public void faceOffFromGalleryWithMaterialsBackgroundsAndShare() throws Exception {
        File jpeg = photoFile(new File(Environment.getExternalStorageDirectory(), "DCIM/pick.jpg"), 800, 600);
        Intent start = pickFromHome(Robolectric.buildActivity(HomeActivity.class).setup().get(),
                new Intent().setData(Uri.fromFile(jpeg)), Activity.RESULT_OK);
        assertEquals(FaceOffActivity.class.getName(), start.getComponent().getClassName());
        final FaceOffActivity faceOff = openFaceOff(start);
        final FaceOffStickerView stickerView = (FaceOffStickerView) faceOff.findViewById(R.id.facesticker);
        // An intrinsic width of 800 shows the 800x600 JPEG was loaded at full size.
        assertEquals(800, ((ImageView) faceOff.findViewById(R.id.img_pic)).getDrawable().getIntrinsicWidth());

        // the material picker: an ONLINE item (downloaded from the server), then a bundled one
        faceOff.findViewById(R.id.ly_faceoff_bottom_sticker).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(faceOff).getNextStartedActivityForResult();
        assertEquals(Jsk_FaceOffActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The ONLINE item is stored under files/wbres/faceoff.big.wolf before the picker returns.
        Intent online = pickMaterial(picker.intent, 1, R.id.imageView1);
        assertEquals("faceoff.big.wolf", online.getStringExtra("resName"));
        assertTrue(new File(faceOff.getFilesDir(), "wbres/faceoff.big.wolf").exists());
        shadowOf(faceOff).receiveResult(picker.intent, Activity.RESULT_OK, online);
        // Each returned material adds one sticker, so the count goes to 1 here and to 2 after the
        // bundled item.
        waitFor(() -> stickerView.getSfcView_faces().getStickerCount() == 1);
        Intent bundled = pickMaterial(picker.intent, 0, R.id.imageView1);
        assertEquals("faceoff.big.w_tiger", bundled.getStringExtra("resName"));
        shadowOf(faceOff).receiveResult(picker.intent, Activity.RESULT_OK, bundled);
        waitFor(() -> stickerView.getSfcView_faces().getStickerCount() == 2);

        // square: the picture's 4:3 aspect (no background; a blur there keeps that aspect), then the square
        View square = faceOff.findViewById(R.id.ly_faceoff_bottom_square);
        // For a 4:3 picture the non-square height is side * 3 / 4; with side 720 that is 540.
        int side = stickerView.getLayoutParams().width;
        square.performClick();
        assertEquals(side * 3 / 4, stickerView.getLayoutParams().height);
        assertNull(background(faceOff));
        // The edit button sets a blurred background, 300 high in this non-square mode.
        faceOff.findViewById(R.id.ly_faceoff_bottom_edit).performClick();
        assertEquals(300, background(faceOff).getHeight());
        square.performClick();
        assertEquals(side, stickerView.getLayoutParams().height);

        // animal background: the bundled tiger1 of the animal list
        faceOff.findViewById(R.id.ly_faceoff_bottom_bg).performClick();
        assertEquals(View.VISIBLE, faceOff.findViewById(R.id.animal_bar).getVisibility());
        final ViewGroup animals = (ViewGroup) faceOff.findViewById(R.id.horizontalListView2);
        waitFor(() -> animals.getChildCount() > 2);
        // Child 2 of the animal list is the bundled tiger1; a height other than 300 shows the blur
        // was replaced.
        animals.getChildAt(2).performClick();
        waitFor(() -> background(faceOff).getHeight() != 300);
        InputStream in = faceOff.getAssets().open("face/big/tiger/tiger1.jpg");
        // The background is as wide as the decoded asset, so it is shown without scaling.
        assertEquals(BitmapFactory.decodeStream(in).getWidth(), background(faceOff).getWidth());
        in.close();

        // blurred background: a 400 px crop of the photo whose circle edge is smoothed
        faceOff.findViewById(R.id.ly_faceoff_bottom_edit).performClick();
        Bitmap blur = background(faceOff);
        assertEquals(400, blur.getWidth());
        // The pixel 98 px right of the crop's centre (200, 200) sits at the circle edge; neither
        // red nor blue near 0 or 255 means the two sides were blended.
        int edge = blur.getPixel(200 + 98, 200);
        assertTrue(Color.red(edge) > 40 && Color.red(edge) < 215 && Color.blue(edge) > 40 && Color.blue(edge) < 215);

        // share: a JPEG in Pictures/<app folder> -> ShareActivity shows it
        waitFor(() -> stickerView.getHeight() == side);
        forgetStarted(faceOff);
        faceOff.findViewById(R.id.layout_share).performClick();
        final Intent[] shared = new Intent[1];
        waitFor(() -> (shared[0] = shadowOf(faceOff).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), shared[0].getComponent().getClassName());
        File saved = new File(Uri.parse(shared[0].getStringExtra("uri")).getPath());
        // The saved file's grandparent is the public Pictures folder, so it sits one folder below
        // it.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                saved.getParentFile().getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        Bitmap out = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(side, out.getWidth());
        // the last face in the middle, the blurred (blue) background above the 4:3 photo
        in = faceOff.getAssets().open("faceoff/big/w_tiger.png");
        Bitmap face = BitmapFactory.decodeStream(in);
        in.close();
        // Centre pixels of the output and of the last face, w_tiger, must agree within 40 in each
        // channel.
        int expected = face.getPixel(face.getWidth() / 2, face.getHeight() / 2);
        int got = out.getPixel(side / 2, side / 2);
        assertTrue(Math.abs(Color.red(expected) - Color.red(got)) < 40
                && Math.abs(Color.green(expected) - Color.green(got)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(got)) < 40);
        // At y = 5 the square output shows the blurred background above the 4:3 photo, strongly
        // blue.
        int top = out.getPixel(side / 2, 5);
        assertTrue(Color.blue(top) > 200 && Color.red(top) < 60 && Color.green(top) < 60);

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shared[0]).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.img_share)).getDrawable()).getBitmap();
        // ShareActivity shows a bitmap as wide as the saved file.
        assertEquals(out.getWidth(), shown.getWidth());
    }

    @Test
    public void noPhotoNoNetworkAndNoPicture() throws Exception {
        // nothing picked: the gallery is cancelled, or answers without an image
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A cancelled pick, an OK without data and an empty result intent all leave Home starting
        // nothing.
        assertNull(pickFromHome(home, null, Activity.RESULT_CANCELED));
        assertNull(pickFromHome(home, null, Activity.RESULT_OK));
        assertNull(pickFromHome(home, new Intent(), Activity.RESULT_OK));
        // a result with only a thumbnail goes to FaceOffActivity as the swap bitmap
        Bitmap thumb = photo(160, 120, Color.RED, Color.GREEN);
        // A result carrying only the bitmap in the "data" extra starts FaceOffActivity with no uri
        // extra; the picture then comes from that bitmap.
        Intent start = pickFromHome(home, new Intent().putExtra("data", thumb), Activity.RESULT_OK);
        assertNull(start.getStringExtra("uri"));
        FaceOffActivity faceOff = openFaceOff(start);
        Bitmap shown = ((BitmapDrawable) ((ImageView) faceOff.findViewById(R.id.img_pic)).getDrawable()).getBitmap();
        // The pixel at (80, 60) of the 160x120 thumbnail is green in the shown picture.
        assertEquals(Color.GREEN, shown.getPixel(80, 60));

        // neither a uri nor a swap bitmap: a toast and the screen closes
        InstaFaceApplication.setSwapBitmap(null);
        FaceOffActivity empty = Robolectric.buildActivity(FaceOffActivity.class,
                new Intent(faceOff, FaceOffActivity.class)).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals("load image failed", ShadowToast.getTextOfLatestToast());

        // an ONLINE material without a network: a toast, the badge stays and nothing is returned
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Both mobile and Wi-Fi are marked disconnected so no network is reported.
            shadowOf((ConnectivityManager) faceOff.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type,
                    ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        Jsk_FaceOffActivity picker = Robolectric.buildActivity(Jsk_FaceOffActivity.class).setup().get();
        List<ViewFaceOffListPagerItem> pages = new ArrayList<>();
        waitFor(() -> { pages.clear(); collect(picker.getWindow().getDecorView(), pages); return pages.size() > 1; });
        pages.get(1).findViewById(R.id.imageView1).performClick();
        // The main looper is run so the click's toast and any download attempt are processed
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picker.getString(R.string.warning_failed_connectnet), ShadowToast.getTextOfLatestToast());
        // The download badge stays, the picker stays open and no material file is written.
        assertEquals(View.VISIBLE, pages.get(1).findViewById(R.id.imgDownload1).getVisibility());
        assertTrue(!picker.isFinishing());
        assertTrue(!new File(picker.getFilesDir(), "wbres/faceoff.big.wolf").exists());
    }
}
