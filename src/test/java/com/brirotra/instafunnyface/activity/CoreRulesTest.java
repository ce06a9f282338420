/*
 * Checks core app behaviour that the editing screens rely on. Each test builds real activities
 * with Robolectric and inspects the fragment manager, the shadow activity or BitmapIoCache. The
 * crop test delivers permission results by hand, so the save can be seen to run only once both
 * storage permissions come back granted. The memory test reruns the application's onCreate under
 * different memory classes, and the dialog tests drive the progress DialogFragment tagged process
 * from the main thread and from a worker. idleFor advances the main looper's clock by a fixed time
 * so that posted work runs.
 */
package com.brirotra.instafunnyface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;

import com.brirotra.instafunnyface.AppTestBase;
import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.activity.facemixer.FaceJoinActivity;
import com.brirotra.instafunnyface.activity.facemixer.FaceJoinExpActivity;
import com.brirotra.instafunnyface.activity.main.FaceGradientActivity;
import com.brirotra.instafunnyface.activity.main.FaceSplitActivity;
import com.brirotra.instafunnyface.application.InstaFaceApplication;
import com.brirotra.instafunnyface.view.FaceGradientView;

import org.cyvirix.lib.io.BitmapIoCache;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Rules of the app core the screens stand on (issues 4, 5, 9): the permission dispatcher, the
 * memory flags, the progress dialog, a failed save, and the Face Join acceptance store.
 */
public class CoreRulesTest extends AppTestBase {

    /**
     * JUnit makes a new instance for each test method, so this is the application of the running
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs every main-looper task due within ms of the clock, advancing the clock as it goes. With
     * 0 it runs only what is due now.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns the progress fragment found by its tag, or null once it has been removed. Tests use
     * this to tell a shown dialog from a dismissed one.
     */
    private static DialogFragment progress(FragmentActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("process");
    }

    @Test
    public void cropAcceptSavesOnlyWhenEveryStoragePermissionIsGranted() throws Exception {
        // Clears any face left in the cache, so the null check after a refused save proves nothing
        // was written.
        BitmapIoCache.remove("face.jpg");
        File photo = photoFile(new File(app.getCacheDir(), "crop.jpg"), 400, 300);
        // Write permission is denied up front, so the accept click must ask for storage
        // permission, with request code 3.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final CropFaceActivity crop = Robolectric.buildActivity(CropFaceActivity.class,
                new Intent(app, CropFaceActivity.class).putExtra("uri", Uri.fromFile(photo).toString())
                        .putExtra("mode", "FACE_SPLIT")).setup().get();
        // Waits until the progress dialog is gone, so the photo has finished loading before accept
        // is pressed.
        waitFor(() -> progress(crop) == null);

        crop.findViewById(R.id.layout_accept).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(crop).getLastRequestedPermission();
        assertEquals(3, request.requestCode);
        // Robolectric records the permission prompt as a started activity. It is drained here so
        // the asserts below see only the screen's own intents.
        shadowOf(crop).getNextStartedActivity(); // the system's permission prompt
        int granted = PackageManager.PERMISSION_GRANTED;
        // Results are delivered by a direct call. One denied permission must leave the screen
        // where it is.
        crop.onRequestPermissionsResult(3, request.requestedPermissions,
                new int[]{granted, PackageManager.PERMISSION_DENIED});
        // Half a second of clock would let any posted save run, so the two nulls show the save
        // never started.
        idleFor(500);
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertNull(BitmapIoCache.getBitmap("face.jpg"));

        // With both permissions granted, the same request code goes on to save the face and open
        // the split editor.
        crop.onRequestPermissionsResult(3, request.requestedPermissions, new int[]{granted, granted});
        idleFor(500);
        assertEquals(FaceSplitActivity.class.getName(),
                shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        // The saved face is 720 wide, although the source is 400 x 300.
        assertEquals(720, BitmapIoCache.getBitmap("face.jpg").getWidth());
    }

    @Test
    public void memoryClassChoosesTheFaceOffImageSize() {
        // Memory classes in megabytes map to face-off image sizes: 48 gives 960, 96 gives 1280 and
        // 256 gives 1600. onCreate runs again after each change, so the size is computed under the
        // new class.
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        int[] memoryClasses = {48, 96, 256};
        int[] sizes = {960, 1280, 1600};
        for (int i = 0; i < memoryClasses.length; i++) {
            shadowOf(manager).setMemoryClass(memoryClasses[i]);
            app.onCreate();
            assertEquals(sizes[i], SysConfig.getFaceOffImageQuality());
        }
    }

    @Test
    public void progressDialogClosesFromAWorkerThreadAndOpensAgain() throws Exception {
        FaceJoinExpActivity activity = Robolectric.buildActivity(FaceJoinExpActivity.class).setup().get();
        // showProcessDialog commits a fragment, which takes effect when the main looper runs. That
        // is why idleFor(0) comes before the lookup.
        activity.showProcessDialog();
        idleFor(0);
        DialogFragment shown = progress(activity);
        assertTrue(shown.getDialog().isShowing());
        // The dismiss runs off the main thread. join makes sure it has returned before the looper
        // is idled to run whatever it posted.
        Thread worker = new Thread(activity::dismissProcessDialog);
        worker.start();
        worker.join();
        idleFor(0);
        // Both the tag lookup and the old fragment's dialog are null, so the fragment was removed
        // and its dialog torn down, not just hidden.
        assertNull(progress(activity));
        assertNull(shown.getDialog());
        // Showing again after the dismiss brings a dialog back, so the dismiss left the activity
        // able to show one.
        activity.showProcessDialog();
        idleFor(0);
        assertTrue(progress(activity).getDialog().isShowing());
    }

    @Test
    public void failedSaveClosesTheDialogAndLetsShareRunAgain() throws Exception {
        // The face is put into the cache before the editor is built. The editor's view then loads
        // it, and setting human marks that load as done.
        BitmapIoCache.putJPG("face.jpg", photo(720, 720, Color.BLUE, Color.YELLOW));
        final FaceGradientActivity editor = Robolectric.buildActivity(FaceGradientActivity.class).setup().get();
        idleFor(300);
        waitFor(() -> ((FaceGradientView) editor.findViewById(R.id.size)).human != null);

        // a file where the pictures folder should be: the save cannot create its folder
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Replacing the pictures directory with an empty regular file makes creating the app's
        // folder under it fail.
        deleteTree(pictures);
        pictures.getParentFile().mkdirs();
        new FileOutputStream(pictures).close();
        editor.findViewById(R.id.layout_share).performClick();
        // mShareBitmap is set when the share starts. The wait relies on it being cleared when the
        // work ends.
        assertNotNull(editor.mShareBitmap);
        waitFor(() -> editor.mShareBitmap == null);
        // After the failure the progress dialog is gone and no share screen was started.
        assertNull(progress(editor));
        assertNull(shadowOf(editor).getNextStartedActivity());

        // Deleting the file lets the folder be created. The failed run must not block a second
        // one.
        pictures.delete();
        editor.findViewById(R.id.layout_share).performClick();
        waitFor(() -> editor.mShareBitmap == null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The uri extra is a string, and its path must name a file that now exists.
        assertTrue(new File(Uri.parse(share.getStringExtra("uri")).getPath()).isFile());
    }

    /**
     * Deletes depth first, so each directory is empty by the time it is deleted. listFiles returns
     * null for a plain file or a missing path, which ends the recursion.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    @Test
    public void acceptingTheExplanationTicksTheJoinCheckBox() throws Exception {
        File photo = photoFile(new File(app.getCacheDir(), "join.jpg"), 300, 300);
        // Kept as a controller, so the join screen can be paused, stopped and resumed by hand
        // around the explanation screen.
        ActivityController<FaceJoinActivity> join = Robolectric.buildActivity(FaceJoinActivity.class,
                new Intent(app, FaceJoinActivity.class).putExtra("uri", Uri.fromFile(photo).toString())
                        .putExtra("property", "supply").putExtra("scene", "kissme")).setup();
        CheckBox box = (CheckBox) join.get().findViewById(R.id.checkexp);
        // The box starts unticked, so a tick afterwards comes from the acceptance.
        assertFalse(box.isChecked());

        join.get().findViewById(R.id.expdes).performClick();
        // The explanation screen is built from the exact intent the click started, extras
        // included.
        Intent expIntent = shadowOf(join.get()).getNextStartedActivity();
        // Pausing and stopping the join screen matches another screen covering it.
        join.pause().stop();
        FaceJoinExpActivity exp = Robolectric.buildActivity(FaceJoinExpActivity.class, expIntent).setup().get();
        exp.findViewById(R.id.exp_accept_layout).performClick();
        // Accepting finishes the explanation screen.
        assertTrue(exp.isFinishing());
        // No activity result is delivered, yet the box is ticked after restart and resume. The
        // join screen therefore picks up the acceptance in those lifecycle steps.
        join.restart().start().resume();
        assertTrue(box.isChecked());
    }
}
