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
import com.brirotra.instafunnyface.exitdailog.ExitAppDialog;

import org.cyvirix.lib.recapp.RecommendAppActivity_Dynamic;
import org.cyvirix.lib.recapp.RecommendAppActivity_Dynamic2;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Issue 11, jobs 1 and 2: the recommended-app popups and the recommend-button data that
 * HomeActivity's resume asks the replacement rec server for.
 */
public class RecAppJobsTest extends AppTestBase {

    private static final long HOURS = 3600 * 1000L;

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Makes the last request of both popup schedules lie the given time ago. */
    private static void lastRequestAgo(long ms) {
        String then = String.valueOf(System.currentTimeMillis() - ms);
        prefs("rec_apps_new").edit().putString("last_time_dy_new", then).commit();
        prefs("rec_apps_new_2").edit().putString("last_time_dy_new_2", then).commit();
    }

    /** Idles for the time given and returns the popups that the home screen started meanwhile. */
    private static Map<String, Intent> popups(Activity home, long ms) throws Exception {
        Map<String, Intent> started = new HashMap<String, Intent>();
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && started.size() < 2) {
            waitFor(() -> true);
            Intent next;
            while ((next = shadowOf(home).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().contains("RecommendApp")) {
                    started.put(next.getComponent().getClassName(), next);
                }
            }
            Thread.sleep(20);
        }
        return started;
    }

    @Test
    public void popupsShowFirstAppNotInstalledAndOpenItsStorePage() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        installApp("com.example.samplecollage");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // the first call only records the time
        assertNotNull(prefs("rec_apps_new").getString("last_time_dy_new", null));
        assertNotNull(prefs("rec_apps_new_2").getString("last_time_dy_new_2", null));
        assertTrue(popups(home, 1000).isEmpty());

        // less than two hours later nothing is asked; after two hours both popups come
        lastRequestAgo(HOURS);
        controller.pause().resume();
        assertTrue(popups(home, 1000).isEmpty());
        lastRequestAgo(2 * HOURS + 1000);
        controller.pause().resume();
        Map<String, Intent> started = popups(home, 15000);
        Intent pop1 = started.get(RecommendAppActivity_Dynamic.class.getName());
        Intent pop2 = started.get(RecommendAppActivity_Dynamic2.class.getName());
        assertEquals("1", pop1.getStringExtra("popIndex"));
        assertEquals("1", pop2.getStringExtra("popIndex"));
        assertEquals("102", prefs("rec_apps_new").getString("last_idflag_dy_new", null));
        assertEquals("102", prefs("rec_apps_new_2").getString("last_idflag_dy_new_2", null));

        String store = "market://details?id=com.example.samplestickers";
        RecommendAppActivity_Dynamic dynamic = Robolectric.buildActivity(RecommendAppActivity_Dynamic.class, pop1)
                .setup().get();
        assertEquals("Sample Stickers", ((TextView) dynamic.findViewById(R.id.appName)).getText().toString());
        assertEquals("Install", ((TextView) dynamic.findViewById(R.id.btnOk)).getText().toString());
        dynamic.findViewById(R.id.ly_download).performClick();
        assertEquals(store, shadowOf(dynamic).getNextStartedActivity().getDataString());
        assertTrue(dynamic.isFinishing());
        RecommendAppActivity_Dynamic2 dynamic2 = Robolectric.buildActivity(RecommendAppActivity_Dynamic2.class, pop2)
                .setup().get();
        assertEquals("Decorate your photos with stickers.",
                ((TextView) dynamic2.findViewById(R.id.txt_Desc)).getText().toString());
        dynamic2.findViewById(R.id.rl_rec_content).performClick();
        assertEquals(store, shadowOf(dynamic2).getNextStartedActivity().getDataString());
        assertTrue(dynamic2.isFinishing());

        // the item shown last does not pop again, even after two more hours
        lastRequestAgo(2 * HOURS + 1000);
        controller.pause().resume();
        assertTrue(popups(home, 2000).isEmpty());
    }

    @Test
    public void withoutWifiNothingIsAskedAndAPopupWithoutDataCloses() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(prefs("rec_apps_new").getString("last_time_dy_new", null));
        assertNull(prefs("rec_apps_new_2").getString("last_time_dy_new_2", null));
        assertNull(prefs("rec_apps_button").getString("last_time_dy", null));

        Activity empty = Robolectric.buildActivity(RecommendAppActivity_Dynamic2.class).setup().get();
        assertTrue(empty.isFinishing());
        Intent stale = new Intent().putExtra("popItemJson", "{\"data\":[]}").putExtra("popIndex", "x");
        assertTrue(Robolectric.buildActivity(RecommendAppActivity_Dynamic.class, stale).setup().get().isFinishing());
    }

    @Test
    public void buttonDataIsCachedWithItsIconsAndListedByTheExitDialog() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        File folder = new File(Environment.getExternalStorageDirectory(), ".instaface2/rec_button");
        folder.mkdirs();
        File stale = new File(folder, "gone.png.pdata");
        new FileOutputStream(stale).close();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // unlike the popups, the first call already asks
        File[] icons = {new File(folder, "rec_icon1.png.pdata"), new File(folder, "rec_icon2.png.pdata"),
                new File(folder, "rec_icon3.png.pdata")};
        waitFor(() -> icons[0].exists() && icons[1].exists() && icons[2].exists());
        assertEquals(new String(Files.readAllBytes(Paths.get(
                        "stubs/server-data/s1.rec-server.example/button_recommend_src/public/index.json")), "UTF-8"),
                new String(Files.readAllBytes(new File(folder, "recButInfo.tdata").toPath()), "UTF-8"));
        assertEquals(128, BitmapFactory.decodeFile(icons[1].getPath()).getWidth());
        assertFalse(stale.exists());

        // the next start reads the cache: a key shows the exit dialog with the three apps
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ExitAppDialog dialog = (ExitAppDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(home.isFinishing());
        ListView list = (ListView) dialog.findViewById(R.id.exit_app_list);
        assertEquals(3, list.getAdapter().getCount());
        LinearLayout row = (LinearLayout) list.getAdapter().getView(1, null, list);
        assertEquals("Sample Stickers", ((TextView) row.getChildAt(1)).getText().toString());
        assertTrue(((ImageView) row.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
    }
}
