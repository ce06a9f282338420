/*
 * Exercises the eyes and face picker grids. Tapping a locked item asks to unlock it through an ad,
 * tapping an ONLINE item first downloads it, and tapping a usable item finishes the picker with
 * the item name in the resName extra. Lock state lives in a SharedPreferences file named after the
 * item, whose "lock" key holds "unlock" once the item is opened. The network helper switches
 * between wifi and no network between steps, which decides whether downloads and ads can proceed.
 */
package com.brirotra.instafunnyface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;

import com.brirotra.instafunnyface.activity.applist.Jsk_EyesActivity;
import com.brirotra.instafunnyface.activity.applist.Jsk_FaceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 11, jobs 4 and 5: the eyes picker (locked items, unlocked through the ad stand-in) and the
 * face picker, each returning a bundled and an ONLINE item as resName.
 */
public class PickerJobsTest extends AppTestBase {

    /**
     * The grid gets its children only after setup, so this waits for at least one child before
     * handing the grid back.
     */
    private static GridView grid(Activity picker) throws Exception {
        GridView grid = (GridView) picker.findViewById(R.id.frame_gridView);
        waitFor(() -> grid.getChildCount() > 0);
        return grid;
    }

    /**
     * A GridView has child views only for visible positions, so this scrolls first and then maps
     * the position to a child index by subtracting the first visible position. For example,
     * position 4 with position 2 first visible is child 2.
     */
    private static void tap(GridView grid, int position) throws Exception {
        grid.setSelection(position);
        waitFor(() -> grid.getLastVisiblePosition() >= position && grid.getFirstVisiblePosition() <= position);
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
    }

    /**
     * Fails unless the picker is finishing with RESULT_OK, and only then returns the picked name.
     */
    private static String picked(Activity picker) {
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent().getStringExtra("resName");
    }

    /** Taps an ONLINE item: the first tap downloads it from the replacement server, the second picks it. */
    private static String pickOnline(Activity picker, int position) throws Exception {
        GridView grid = grid(picker);
        tap(grid, position);
        String ok = picker.getString(R.string.downloadok);
        waitFor(() -> ok.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(picker.isFinishing());
        tap(grid, position);
        return picked(picker);
    }

    @Test
    public void eyesUnlockThroughTheAdAndReturnBundledAndOnlineItems() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        Activity eyes = Robolectric.buildActivity(Jsk_EyesActivity.class).setup().get();
        GridView grid = grid(eyes);
        // A locked item must not finish the picker; it shows a dialog, and its positive button
        // leads to the item's lock preference becoming "unlock". Only then does a second tap pick
        // it.
        tap(grid, 1); // face.big.tiger.tiger1, locked
        assertFalse(eyes.isFinishing());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "unlock".equals(eyes.getSharedPreferences("face.big.tiger.tiger1", Context.MODE_PRIVATE)
                .getString("lock", null)));
        tap(grid, 1);
        assertEquals("face.big.tiger.tiger1", picked(eyes));

        // face.big.lion.lion2 is ONLINE; its unlock was saved by an earlier ad
        eyes.getSharedPreferences("face.big.lion.lion2", Context.MODE_PRIVATE).edit().putString("lock", "unlock")
                .commit();
        assertEquals("face.big.lion.lion2", pickOnline(Robolectric.buildActivity(Jsk_EyesActivity.class).setup().get(), 4));

        // offline the ad fails to load: the waiting dialog closes and tiger2 is unlocked all the same
        network(-1);
        Jsk_EyesActivity offline = Robolectric.buildActivity(Jsk_EyesActivity.class).setup().get();
        tap(grid(offline), 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "unlock".equals(offline.getSharedPreferences("face.big.tiger.tiger2", Context.MODE_PRIVATE)
                .getString("lock", null)));
        assertNull(offline.getSupportFragmentManager().findFragmentByTag("process"));
    }

    @Test
    public void faceReturnsBundledAndOnlineItemsAndNeedsANetworkToDownload() throws Exception {
        Activity face = Robolectric.buildActivity(Jsk_FaceActivity.class).setup().get();
        // In the face picker, position 2 is tiger1, a bundled item, so one tap picks it with no
        // unlock or download.
        tap(grid(face), 2);
        assertEquals("face.big.tiger.tiger1", picked(face));

        network(-1);
        face = Robolectric.buildActivity(Jsk_FaceActivity.class).setup().get();
        tap(grid(face), 4); // face.big.tiger.tiger3, ONLINE
        // Idles the main looper so the toast is posted before it is read. With no network, the
        // ONLINE tap must only warn: the picker neither finishes nor shows a dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(face.getString(R.string.warning_failed_connectnet), ShadowToast.getTextOfLatestToast());
        assertFalse(face.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Restoring wifi on the same activity is enough for pickOnline to download and then pick
        // tiger3.
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals("face.big.tiger.tiger3", pickOnline(face, 4));
    }
}
