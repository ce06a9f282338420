/*
 * Drives the Face Join screens under Robolectric, from the home screen's scene buttons through a
 * gallery pick answered with a generated photo, to FaceJoinActivity's editing, its rules check and
 * its share. The helpers chain: pickPhoto answers the pending ACTION_PICK and returns the intent
 * of the screen that follows, openJoin builds FaceJoinActivity from that intent and holds until
 * its picture is shown, and share clicks the share layout and checks the send intent. The
 * preference files facejoin_justjoin and facejoin_kissme are read to see the counts the screens
 * write, and the last test seeds the join count so that the times limit is reached.
 */
package com.brirotra.instafunnyface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.brirotra.instafunnyface.activity.facemixer.FaceJoinActivity;
import com.brirotra.instafunnyface.activity.facemixer.FaceJoinExpActivity;
import com.brirotra.instafunnyface.activity.facemixer.FaceJoinHomeActivity;
import com.brirotra.instafunnyface.resource.res.FaceJoinRes;
import com.brirotra.instafunnyface.view.FaceJoinView;

import org.cyvirix.lib.resource.WBRes;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Issue 11, job 3: Face Join. Supply: the gallery pick -> FaceJoinActivity -> the accepted rules ->
 * Instagram with the scene's caption; join: the screen's own failure, the user pick and the times
 * limit.
 */
public class FaceJoinJobsTest extends AppTestBase {

    /**
     * Opens the app's private preferences of the given name, the same store the screens use, so a
     * test can seed counts before a click and read them after it.
     */
    private static SharedPreferences store(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The gallery hands back a photo, red on the left and green on the right; returns the next screen. */
    private static Intent pickPhoto(Activity screen) throws Exception {
        // Each call consumes one for-result entry; if the entries run out before an ACTION_PICK
        // turns up, the null entry's field access throws and the test fails.
        Intent pick;
        do { // skips the screens started without a result
            pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_PICK.equals(pick.getAction()));
        // The photo is 400x400 green; setPixels then writes the red array into columns 0 to 199 of
        // all 400 rows, with stride 200 equal to the written width, so exactly the left half turns
        // red.
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        int[] red = new int[200 * 400];
        Arrays.fill(red, Color.RED);
        photo.setPixels(red, 0, 200, 0, 0, 200, 400);
        // Saved as lossless PNG in the cache folder so the colours survive exactly; its file Uri
        // is the data of the pick's result.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The result must be delivered before the next started intent is read, since the screen
        // starts the join screen in reply to it.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * setup runs the lifecycle up to resume, but the picture arrives later, so the condition asks
     * for both a drawable and a laid-out width.
     */
    private static ActivityController<FaceJoinActivity> openJoin(Intent intent) throws Exception {
        ActivityController<FaceJoinActivity> controller = Robolectric.buildActivity(FaceJoinActivity.class, intent)
                .setup();
        ImageView pic1 = (ImageView) controller.get().findViewById(R.id.img_pic);
        waitFor(() -> pic1.getDrawable() != null && pic1.getWidth() > 0);
        return controller;
    }

    private static Intent share(FaceJoinActivity join) throws Exception {
        // Called first so that the intent taken afterwards comes from the share click and not from
        // an earlier start.
        forgetStarted(join);
        join.findViewById(R.id.layout_share).performClick();
        Intent[] sent = new Intent[1];
        // A one-slot array carries the found intent out of the lambda, which can only capture
        // effectively final locals.
        waitFor(() -> (sent[0] = shadowOf(join).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND, sent[0].getAction());
        assertEquals("com.instagram.android", sent[0].getPackage());
        return sent[0];
    }

    @Test
    public void supplyPicksAPhotoAcceptsTheRulesAndSharesToInstagram() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        installApp("com.instagram.android");
        FaceJoinHomeActivity home = Robolectric.buildActivity(FaceJoinHomeActivity.class).setup().get();
        home.findViewById(R.id.scene2supply).performClick();
        Intent intent = pickPhoto(home);
        // The supply scene's button marks the picked photo with the property "supply"; the join
        // path below gets "join".
        assertEquals("supply", intent.getStringExtra("property"));

        ActivityController<FaceJoinActivity> controller = openJoin(intent);
        FaceJoinActivity join = controller.get();
        // the edit bar's left-right flip brings the photo's green half to the left
        FaceJoinView view = (FaceJoinView) join.findViewById(R.id.size);
        // Pixel (60, 320) lies in the red left half; after the tenth child of ImageLayout is
        // clicked the same pixel is green, which shows a left-right mirror. The index follows the
        // layout's child order.
        assertEquals(Color.RED, view.getBitmap(FaceJoinActivity.property.supply).getPixel(60, 320));
        ((ViewGroup) join.findViewById(R.id.ImageLayout)).getChildAt(10).performClick(); // edit_upturn
        assertEquals(Color.GREEN, view.getBitmap(FaceJoinActivity.property.supply).getPixel(60, 320));

        // not accepted yet: the alert leads to the rules, whose accept ticks the box
        join.findViewById(R.id.layout_share).performClick();
        // Without the rules accepted, the share click shows an alert; its positive button only
        // starts the rules screen once the main looper has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent rules = shadowOf(join).getNextStartedActivity();
        assertEquals(FaceJoinExpActivity.class.getName(), rules.getComponent().getClassName());
        Activity exp = Robolectric.buildActivity(FaceJoinExpActivity.class, rules).setup().get();
        exp.findViewById(R.id.exp_accept_layout).performClick();
        // The pause and resume give the join screen a fresh resume after the rules screen
        // accepted, and the box is checked only after that.
        controller.pause().resume();
        assertTrue(((CheckBox) join.findViewById(R.id.checkexp)).isChecked());

        Intent sent = share(join);
        // The caption belongs to the supply scene; the shared image is 640 wide and its pixel (60,
        // 320) is near pure green, the flipped half, with slack for scaling and encoding.
        assertEquals("#instaface2 #facejoin4likes", sent.getStringExtra(Intent.EXTRA_TEXT));
        Bitmap image = BitmapFactory.decodeFile(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(640, image.getWidth());
        int pixel = image.getPixel(60, 320);
        assertTrue(Color.red(pixel) < 30 && Color.green(pixel) > 225 && Color.blue(pixel) < 30);
        // A shared supply is recorded as the string "1" under "supply" in facejoin_justjoin.
        assertEquals("1", store("facejoin_justjoin").getString("supply", null));
    }

    @Test
    public void joinButtonsGiveTheScreensOwnFailureAndAnUnreadablePhotoCloses() throws Exception {
        // With network(-1) the join button only shows the connect-net warning and home stays open;
        // with Wi-Fi, scene3join shows the face-join warning and home finishes.
        network(-1);
        FaceJoinHomeActivity home = Robolectric.buildActivity(FaceJoinHomeActivity.class).setup().get();
        home.findViewById(R.id.scene1join).performClick();
        assertEquals(home.getString(R.string.warning_failed_connectnet), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        network(ConnectivityManager.TYPE_WIFI);
        home.findViewById(R.id.scene3join).performClick();
        assertEquals(home.getString(R.string.warning_failed_getfacejoin), ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());

        Intent gone = new Intent().putExtra("uri", "file:///sdcard/none.jpg").putExtra("scene", "kissme")
                .putExtra("property", "supply");
        // The file in the uri does not exist, so loading fails; the screen finishes with the same
        // face-join warning.
        FaceJoinActivity join = Robolectric.buildActivity(FaceJoinActivity.class, gone).setup().get();
        waitFor(join::isFinishing);
        assertEquals(join.getString(R.string.warning_failed_getfacejoin), ShadowToast.getTextOfLatestToast());

        // without a property the screen closes before building its layout, and is destroyed cleanly
        Intent noProperty = new Intent().putExtra("uri", "file:///sdcard/none.jpg").putExtra("scene", "kissme");
        // Create followed by destroy must not throw even though the screen finished before
        // building its layout.
        assertTrue(Robolectric.buildActivity(FaceJoinActivity.class, noProperty).create().destroy().get().isFinishing());
    }

    @Test
    public void aChosenUserIsJoinedWithWatermarkAndCountsTowardsTheTimesLimit() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        installApp("com.instagram.android");
        SharedPreferences counts = store("facejoin_kissme");
        // Counts are kept as strings; "3" joins here becomes "4" after one pick.
        counts.edit().putString("join", "3").commit();
        FaceJoinHomeActivity home = Robolectric.buildActivity(FaceJoinHomeActivity.class).setup().get();
        FaceJoinRes user = new FaceJoinRes();
        user.setContext(home);
        user.setName("face.user.kissme.kate(facejoin2)");
        user.setIconFileName("face/dog/dog1_icon.jpg");
        // The ONLINE location type makes the pick fetch the user's picture before the gallery is
        // opened.
        user.setImageType(WBRes.LocationType.ONLINE);
        // the user list's pick downloads the user's picture, counts the join and opens the gallery
        home.userClick(user);
        // peek leaves the pick entry queued, so pickPhoto can still consume it.
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        assertEquals("4", counts.getString("join", null));
        Intent intent = pickPhoto(home);
        assertEquals("join", intent.getStringExtra("property"));

        FaceJoinActivity join = openJoin(intent).get();
        FaceJoinView view = (FaceJoinView) join.findViewById(R.id.size);
        // The pixel at (500, 300) leaves the photo's green once the user's picture has been drawn
        // into the join bitmap.
        waitFor(() -> view.getBitmap(FaceJoinActivity.property.join).getPixel(500, 300) != Color.GREEN);
        // A pixel near the bottom-left corner is tested by colour range only, as the watermark's
        // mark.
        int mark = view.getBitmap(FaceJoinActivity.property.join).getPixel(5, 636);
        assertTrue(Color.green(mark) > 80 && Color.green(mark) < 120 && Color.blue(mark) > 40);
        Intent sent = share(join);
        // The user name face.user.kissme.kate(facejoin2) gives both #facejoin2like and @kate in
        // the caption.
        assertEquals("#instaface2 #facejoin2like #thanks #for #kiss @kate", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith(".png"));

        // four joins and no supply: the limit dialog sends to a supply pick
        home.userClick(user);
        // With four joins and no supply stored, the click shows the times-limit dialog instead of
        // a pick.
        AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.warning_failed_timeslimit), shadowOf(limit).getTitle().toString());
        limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("supply", pickPhoto(home).getStringExtra("property"));
        // once a supply is shared the user's (now local) picture opens the gallery at once
        counts.edit().putString("supply", "1").commit();
        home.userClick(user);
        // With supply set to "1" the click opens the gallery directly, no dialog shows, and the
        // join count stays at "4".
        assertFalse(limit.isShowing());
        assertNotNull(shadowOf(home).getNextStartedActivityForResult());
        assertEquals("4", counts.getString("join", null));
    }
}
