/*
 * Drives the home activity under Robolectric and checks what its controls do: the promo slider
 * filled from a remote feed, the rate and policy links, and the back key with and without a list
 * of recommended apps. Each test builds a fresh activity through startHome. It reads results from
 * Robolectric shadows, such as the next started intent or the latest dialog. The slider tests
 * first null the static AppConstant slider lists, and one swaps the static feed address and puts
 * it back in a finally block, because these statics outlive a single test. The exit test sets up
 * Wi-Fi and an installed package before the activity starts, since the recommended apps are
 * fetched on resume.
 */
package com.brirotra.instafunnyface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirotra.instafunnyface.activity.AppPolicy;
import com.brirotra.instafunnyface.activity.HomeActivity;
import com.brirotra.instafunnyface.exitdailog.ExitAppDialog;
import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Home screen jobs: the promo slider from the feed (job 2), rate (3), policy (4) and the exit key
 * with and without recommended apps (14).
 */
public class HomeJobsTest extends AppTestBase {

    /**
     * setup() creates, starts, resumes and shows the activity in one step, so the work begun on
     * resume is already under way when the test gets it.
     */
    private static HomeActivity startHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Reads the slider's private mSliderAdapter by reflection, because the tests need the count
     * and the views of the slides; the field name has to match the library's exactly.
     */
    private static SliderAdapter slides(HomeActivity home) {
        SliderLayout slider = (SliderLayout) home.findViewById(R.id.slider);
        return ReflectionHelpers.getField(slider, "mSliderAdapter");
    }

    @Test
    public void sliderFilledFromFeedOnFirstStartAndClickOpensUrl() throws Exception {
        // Nulls the three static slider lists, which keep their values between tests in one JVM,
        // so this activity starts from empty lists as on a first start and must load the feed.
        AppConstant.sliderimageUrls = AppConstant.sliderimagename = AppConstant.slidermarketlink = null;
        final HomeActivity home = startHome();
        // The feed yields three slides, and by then the loading dialog must be closed.
        waitFor(() -> slides(home).getCount() == 3);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // "Loading Progress..."

        BaseSliderView stickers = null;
        // Finds the slide by its description rather than by index, so the test does not depend on
        // the order of the slides.
        for (int i = 0; i < 3; i++) {
            if ("Sample Stickers".equals(slides(home).getSliderView(i).getDescription())) {
                stickers = slides(home).getSliderView(i);
            }
        }
        assertEquals("http://ads.example/img/slide2.png", stickers.getUrl());
        // Clicking the slide's view must start a VIEW intent on the store page paired with that
        // slide.
        stickers.getView().performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.samplestickers",
                open.getDataString());
    }

    @Test
    public void failedFeedLeavesSliderEmptyAndClosesLoading() throws Exception {
        AppConstant.sliderimageUrls = AppConstant.sliderimagename = AppConstant.slidermarketlink = null;
        // Saves the feed address and points it at a file that does not exist; the finally block
        // restores it so later tests see the normal feed.
        String feed = AppConstant.pagarlink;
        AppConstant.pagarlink = "http://ads.example/sliderads/missing.xml";
        try {
            HomeActivity home = startHome();
            // Waits for the loading dialog to close rather than for slides, because a failed feed
            // adds none; the activity must stay open with zero slides.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(0, slides(home).getCount());
            assertFalse(home.isFinishing());
        } finally {
            AppConstant.pagarlink = feed;
        }
    }

    @Test
    public void rateOpensStorePageOfOwnPackage() {
        HomeActivity home = startHome();
        // Rate must open the store page built from the app's own package id.
        home.findViewById(R.id.ratetxt).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.brirotra.instafunnyface",
                rate.getDataString());
    }

    @Test
    public void policyOpensAppPolicy() {
        HomeActivity home = startHome();
        home.findViewById(R.id.policytxt).performClick();
        Intent policy = shadowOf(home).getNextStartedActivity();
        // Checks the explicit component, then launches AppPolicy with that same intent to show it
        // starts without finishing itself.
        assertEquals(AppPolicy.class.getName(), policy.getComponent().getClassName());
        AppPolicy screen = Robolectric.buildActivity(AppPolicy.class, policy).setup().get();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void exitKeyWithoutRecommendedAppsFinishes() {
        // not on Wi-Fi (Robolectric's default network is mobile): nothing is fetched
        HomeActivity home = startHome();
        // another key, here volume up, is not the exit key
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Volume up leaves the activity running; back with no recommended list must finish it at
        // once and show no exit dialog.
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ExitAppDialog);
    }

    @Test
    public void exitKeyShowsAppsFetchedOnResumeAndEachButtonWorks() throws Exception {
        // Makes the active network a connected Wi-Fi one, so the activity fetches the recommended
        // apps on resume.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Installs one of the recommended packages so the list holds both cases: an app that can
        // be opened and an app that must be found in the store.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.samplestickers";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        HomeActivity home = startHome();
        // The fetch writes into this folder on external storage; waiting for the list file and all
        // three icon files ensures the dialog has its data before back is pressed.
        final File folder = new File(Environment.getExternalStorageDirectory(), ".instaface2/rec_button");
        // the resume fetch: the list and the three icons
        waitFor(() -> new File(folder, "recButInfo.tdata").exists()
                && new File(folder, "rec_icon1.png.pdata").exists()
                && new File(folder, "rec_icon2.png.pdata").exists()
                && new File(folder, "rec_icon3.png.pdata").exists());

        // With a list on hand, back shows ExitAppDialog instead of finishing the activity.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ExitAppDialog dialog = (ExitAppDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(home.isFinishing());
        ListView list = (ListView) dialog.findViewById(R.id.exit_app_list);
        assertEquals(3, list.getAdapter().getCount());
        // A row's child 0 is the icon and child 1 the name, so row 1 must show the name and a
        // loaded icon.
        LinearLayout row = (LinearLayout) list.getAdapter().getView(1, null, list);
        assertEquals("Sample Stickers", ((TextView) row.getChildAt(1)).getText().toString());
        assertNotNull(((ImageView) row.getChildAt(0)).getDrawable());

        // not installed: its market page
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // A row click closes the dialog; row 0 is not installed, so its market scheme link opens.
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.example.samplecollage",
                shadowOf(home).getNextStartedActivity().getDataString());
        // installed: the app itself
        dialog.show();
        list.performItemClick(row, 1, 1);
        assertEquals("com.example.samplestickers.MainActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(home.isFinishing());

        dialog.show();
        // The exit button finishes home and starts nothing else.
        dialog.findViewById(R.id.exit_app_exit).performClick();
        assertTrue(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
