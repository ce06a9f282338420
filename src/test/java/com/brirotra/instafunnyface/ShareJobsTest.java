/*
 * Drives the share screen under Robolectric. Each test opens ShareActivity through openShare on a
 * freshly written JPEG, then clicks its buttons and reads what was started from the shadow
 * activity's queue of started intents. The shared static saved holds that file's Uri, so the toast
 * text and the EXTRA_STREAM of sent intents can be compared against it. The grid test waits for an
 * adapter filled from the network feed and for an icon loaded in the background. The Instagram
 * test registers activities in the shadow package manager so intent resolution picks either the
 * send or the market path, and the interstitial test reads a stored flag that changes on each
 * opening.
 */
package com.brirotra.instafunnyface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirotra.instafunnyface.activity.HomeActivity;
import com.brirotra.instafunnyface.activity.ShareActivity;

import org.cyvirix.lib.store.StoreUtil;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Job 13, the share screen as the editors open it: save toast, Instagram, other apps, home, the
 * app grid from the feed, and the interstitial on every second visit.
 */
public class ShareJobsTest extends AppTestBase {

    /**
     * Set by each openShare call and read after it. A test's assertions therefore see the Uri of
     * its latest opening.
     */
    private static Uri saved;

    /**
     * The grid's names are selected marquees: with Robolectric's default Choreographer every idle
     * would draw their frames on and on; vsyncs now wait for the clock to move (nothing here
     * depends on layout).
     */
    @Before
    public void holdFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Opens the share screen on a JPEG saved in the app's pictures folder, as shareWithUri does. */
    private static ShareActivity openShare() throws Exception {
        // Every call passes the same path. The assertions below expect the 600 x 600 image to be
        // blue near its corner and red at its centre.
        saved = Uri.fromFile(photoFile(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "InstaFunnyFace/IMG_1.jpg"), 600, 600));
        // The screen is given the Uri as a String extra named uri, not as a Parcelable.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("uri", saved.toString());
        // setup() runs create, start, post-create, resume and visible, so views and any listeners
        // set in onCreate are ready when this returns.
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void showsImageSavesSharesGoesHomeAndOpensGridApps() throws Exception {
        final ShareActivity share = openShare();
        ImageView image = (ImageView) share.findViewById(R.id.img_share);
        // The drawable is cast to BitmapDrawable. A width of 600 shows the full-size file was
        // shown without being scaled down.
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(600, shown.getWidth());
        // Pixel 5, 5 lies in the blue border and 300, 300 in the red centre. Thresholds are used
        // instead of exact colours, which allows for JPEG loss.
        assertTrue(Color.blue(shown.getPixel(5, 5)) > 200 && Color.red(shown.getPixel(5, 5)) < 60);
        assertTrue(Color.red(shown.getPixel(300, 300)) > 200 && Color.blue(shown.getPixel(300, 300)) < 60);
        share.findViewById(R.id.ly_save).performClick();
        // The toast text is SaveTo: followed by the file's path, so the save is checked only
        // through its message.
        assertEquals("SaveTo:" + saved.getPath(), ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.ly_more).performClick();
        // getNextStartedActivity removes and returns the oldest unread started intent. Reading
        // right after each click keeps clicks and intents paired, and a leftover intent would
        // shift every later assertion.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT. Its stream must be the
        // same Uri that was opened.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.ly_home).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP is checked by mask, so other flags may be set as well.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // the grid: names and icons (<link>) from the feed; a tap opens the app's store page (<url>)
        final GridView grid = (GridView) share.findViewById(R.id.adsgrid);
        // The feed arrives in the background. waitFor polls until the adapter exists and holds the
        // three entries this test expects.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // getView is called directly with no convertView, which gives a fresh cell for position 1
        // apart from the grid's own children. Its icon still loads in the background.
        final View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("Sample Stickers", ((TextView) cell.findViewById(R.id.app_name)).getText().toString());
        waitFor(() -> { // Picasso batches its results 200 ms on the clock
            // Each poll sleeps 100 ms on SystemClock, which moves Robolectric's clock forward. Two
            // polls therefore pass the 200 ms batch delay.
            SystemClock.sleep(100);
            return ((ImageView) cell.findViewById(R.id.appicon)).getDrawable() != null;
        });
        assertEquals(144, ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.appicon)).getDrawable())
                .getBitmap().getWidth());
        // Position 1 and id 1 fire the grid's item click listener for the same entry whose name
        // was checked above.
        grid.performItemClick(cell, 1, 1);
        Intent store = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is the https page URL, unlike the market: URI used in the Instagram
        // fallback.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.samplestickers",
                store.getDataString());
    }

    @Test
    public void instagramGetsTheImageOrItsStorePageWhenMissing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // checkActivities(true) makes startActivity fail for intents that no registered activity
        // resolves. The screen's choice of target then depends on what the package manager holds.
        shadowOf(app).checkActivities(true);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // At first only a store activity with a market: VIEW filter is registered, so no activity
        // in the Instagram package exists yet.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Store");
        pm.addActivityIfNotPresent(store);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        pm.addIntentFilterForActivity(store, market);
        ShareActivity share = openShare();

        // With no Instagram activity present, the click opens the market details page for that
        // package.
        share.findViewById(R.id.ly_instagram).performClick();
        assertEquals("market://details?id=com.instagram.android",
                shadowOf(share).getNextStartedActivity().getDataString());

        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.Share");
        pm.addActivityIfNotPresent(instagram);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "image/*");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(instagram, send);
        share.findViewById(R.id.ly_instagram).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The send intent names the package, so only that app resolves it.
        assertEquals("com.instagram.android", sent.getPackage());
        assertEquals(saved, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // Only one intent is started for this click: no chooser or market intent follows the send.
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void interstitialOnEverySecondVisit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each pass opens a new screen. In this test the stored flag reads 1, 0, 1 on the three
        // openings, and the activity holds an interstitialAd exactly when the flag is 1.
        for (String pop : new String[]{"1", "0", "1"}) {
            ShareActivity share = openShare();
            assertEquals(pop, StoreUtil.get(context, "AdmobPop", "pop"));
            // The field is read by reflection under this name, so renaming it in the activity
            // breaks this test.
            Object ad = ReflectionHelpers.getField(share, "interstitialAd");
            assertEquals(pop.equals("1"), ad != null);
        }
    }

    @Test
    public void offlineNoFeedRequestAndTheScreenStillWorks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means the device is offline, and the test expects no feed request
        // to be made.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The value is cleared first, so a non-null value afterwards could only come from a
        // request made during this test.
        AppConstant.homeimageUrls = null;
        ShareActivity offline = openShare();
        // A real 500 ms sleep gives any background request time to run before the checks.
        Thread.sleep(500);
        waitFor(() -> true);
        assertNull(AppConstant.homeimageUrls);
        // With no adapter, the grid was never filled.
        assertNull(((GridView) offline.findViewById(R.id.adsgrid)).getAdapter());
        // Saving still works without a network.
        offline.findViewById(R.id.ly_save).performClick();
        assertEquals("SaveTo:" + saved.getPath(), ShadowToast.getTextOfLatestToast());
    }
}
