/*
 * Checks the recommended-app popups and the recommend-button cache that HomeActivity sets up on
 * resume when the network is wifi. Popup timing is driven through two SharedPreferences files
 * whose last-request values lastRequestAgo rewrites, and pausing then resuming the controller
 * triggers each new check. The popups helper collects the popup intents that the home screen
 * starts, and those intents are then used to build the popup screens and test their store taps.
 * The button test compares the cached JSON with the server data file and checks the icon files and
 * the exit dialog built from them.
 */
package com.brirotra.instafunnyface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirotra.instafunnyface.activity.HomeActivity;

import org.cyvirix.lib.recapp.RecommendAppActivity_Dynamic;
import org.cyvirix.lib.recapp.RecommendAppActivity_Dynamic2;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Issue 11, jobs 1 and 2: the recommended-app popups and the recommend-button data that
 * HomeActivity's resume asks the replacement rec server for.
 */
public class RecAppJobsTest extends AppTestBase {

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Makes the last request of both popup schedules lie the given hours ago. */
    private static void lastRequestAgo(double hours) {
        String then = String.valueOf(System.currentTimeMillis() - (long) (hours * 3600 * 1000));
        prefs("rec_apps_new").edit().putString("last_time_dy_new", then).commit();
        prefs("rec_apps_new_2").edit().putString("last_time_dy_new_2", then).commit();
    }

    /** Idles up to ms and returns the popups that the home screen started meanwhile, by class. */
    private static Map<String, Intent> popups(Activity home, long ms) throws Exception {
        Map<String, Intent> started = new HashMap<String, Intent>();
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && started.size() < 2) {
            waitFor(() -> true);
            for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().contains("RecommendApp")) {
                    started.put(next.getComponent().getClassName(), next);
                }
            }
            Thread.sleep(20);
        }
        return started;
    }

    @Test
    public void popupsShowTheFirstAppNotInstalledAndOpenItsStorePage() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // With samplecollage installed, both popups are expected to offer Sample Stickers instead.
        installApp("com.example.samplecollage");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // the first call only records the time; the next asks after two hours
        assertNotNull(prefs("rec_apps_new").getString("last_time_dy_new", null));
        assertNotNull(prefs("rec_apps_new_2").getString("last_time_dy_new_2", null));
        assertTrue(popups(controller.get(), 1000).isEmpty());
        // 1.9 hours is under the two-hour gap, so this resume must start no popup. At 2.01 hours
        // both popups must start within 15 seconds, each with popIndex "1".
        lastRequestAgo(1.9);
        controller.pause().resume();
        assertTrue(popups(controller.get(), 1000).isEmpty());
        lastRequestAgo(2.01);
        controller.pause().resume();
        Map<String, Intent> started = popups(controller.get(), 15000);
        Intent pop1 = started.get(RecommendAppActivity_Dynamic.class.getName());
        Intent pop2 = started.get(RecommendAppActivity_Dynamic2.class.getName());
        assertEquals("1", pop1.getStringExtra("popIndex"));
        assertEquals("1", pop2.getStringExtra("popIndex"));

        // Both popups must open the same market: page for samplestickers and then finish: the
        // first through its download area, the second through its content row.
        String store = "market://details?id=com.example.samplestickers";
        Activity dynamic = Robolectric.buildActivity(RecommendAppActivity_Dynamic.class, pop1).setup().get();
        assertEquals("Sample Stickers", ((TextView) dynamic.findViewById(R.id.appName)).getText().toString());
        dynamic.findViewById(R.id.ly_download).performClick();
        assertEquals(store, shadowOf(dynamic).getNextStartedActivity().getDataString());
        assertTrue(dynamic.isFinishing());
        Activity dynamic2 = Robolectric.buildActivity(RecommendAppActivity_Dynamic2.class, pop2).setup().get();
        assertEquals("Decorate your photos with stickers.",
                ((TextView) dynamic2.findViewById(R.id.txt_Desc)).getText().toString());
        dynamic2.findViewById(R.id.rl_rec_content).performClick();
        assertEquals(store, shadowOf(dynamic2).getNextStartedActivity().getDataString());
        assertTrue(dynamic2.isFinishing());

        // the item shown last does not pop again
        lastRequestAgo(2.01);
        controller.pause().resume();
        assertTrue(popups(controller.get(), 2000).isEmpty());
    }

    @Test
    public void withoutWifiNothingIsAsked() throws Exception {
        // On mobile data none of the three last-request keys is written, including the button's,
        // which shows that no request was made.
        network(ConnectivityManager.TYPE_MOBILE);
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(prefs("rec_apps_new").getString("last_time_dy_new", null));
        assertNull(prefs("rec_apps_new_2").getString("last_time_dy_new_2", null));
        assertNull(prefs("rec_apps_button").getString("last_time_dy", null));
    }

    @Test
    public void buttonDataIsCachedWithItsIconsAndListedByTheExitDialog() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // A leftover file in the rec_button folder must be gone once the refresh has run.
        File folder = new File(Environment.getExternalStorageDirectory(), ".instaface2/rec_button");
        File stale = new File(folder, "gone.png.pdata");
        folder.mkdirs();
        stale.createNewFile();
        Robolectric.buildActivity(HomeActivity.class).setup(); // unlike the popups, the first call asks
        File icon = new File(folder, "rec_icon2.png.pdata");
        // Waits for all three icon files. The saved recButInfo.tdata must then equal the server
        // data's index.json as text, and icon 2 must decode 128 pixels wide.
        waitFor(() -> icon.exists() && new File(folder, "rec_icon1.png.pdata").exists()
                && new File(folder, "rec_icon3.png.pdata").exists());
        assertEquals(new String(Files.readAllBytes(new File(
                        "stubs/server-data/s1.rec-server.example/button_recommend_src/public/index.json").toPath())),
                new String(Files.readAllBytes(new File(folder, "recButInfo.tdata").toPath())));
        assertEquals(128, BitmapFactory.decodeFile(icon.getPath()).getWidth());
        assertFalse(stale.exists());

        // the next start reads the cache: a key shows the exit dialog with the three apps
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.exit_app_list);
        assertEquals(3, list.getAdapter().getCount());
        LinearLayout row = (LinearLayout) list.getAdapter().getView(1, null, list);
        assertEquals("Sample Stickers", ((TextView) row.getChildAt(1)).getText().toString());
        assertTrue(((ImageView) row.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
    }
}
