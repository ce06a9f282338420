/*
 * Starts the app as the launcher would and checks the home screen as a user sees it. It asks the
 * package manager for the single activity matching MAIN and LAUNCHER in this package and builds
 * that class with the same intent. It then checks that the mode tiles and links have click
 * listeners and that a banner AdView is attached. Next it keeps advancing the main looper and
 * drawing the whole window into a bitmap until the slider shows one settled, coloured picture.
 * Last it prints the visible texts and writes that final bitmap out as a PNG.
 */
package com.brirotra.instafunnyface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 1, the start: resolves the launcher activity from the manifest as Android would, starts it,
 * waits until the slider shows a picture of the feed, prints what the home screen shows and saves a
 * screenshot to target/home.png (the README's start command runs this test).
 */
public class HomeStartTest extends AppTestBase {

    @Test
    public void launcherOpensHomeWithModesLinksAndBanner() throws Exception {
        // Limiting the query to this package keeps other launchers out, so exactly one match is
        // expected.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        // The class comes from the manifest match, not a fixed class, so the test follows
        // whichever activity is declared as the launcher.
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        // Each of the five mode tiles and both text links must have a click listener.
        for (int id : new int[]{R.id.layout_faceoff, R.id.layout_face, R.id.layout_splitface,
                R.id.layout_faceblend, R.id.layout_facepart, R.id.ratetxt, R.id.policytxt}) {
            assertTrue(home.findViewById(id).hasOnClickListeners());
        }
        // The banner container must hold the AdView as its first child.
        ViewGroup banner = (ViewGroup) home.findViewById(R.id.adView);
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // as a user sees it a moment later: the slider shows a picture of the feed's slides
        View root = home.getWindow().getDecorView();
        View slider = home.findViewById(R.id.slider);
        // A one-element array lets the lambda hand the last drawn bitmap out to the code that runs
        // after the wait.
        Bitmap[] shot = new Bitmap[1];
        waitFor(() -> {
            // Each try first advances the main looper by 50 ms, so the slider's image loading and
            // animation move on between draws.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            shot[0] = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot[0]));
            int[] at = new int[2];
            slider.getLocationInWindow(at);
            // Samples at the slider's vertical middle, two pixels in from each edge and at its
            // centre; the location is relative to the window, which matches the bitmap drawn from
            // the decor view.
            int y = at[1] + slider.getHeight() / 2;
            int left = shot[0].getPixel(at[0] + 2, y), right = shot[0].getPixel(at[0] + slider.getWidth() - 3, y);
            // one picture from edge to edge: no blank, and no slide still sliding in
            return saturation(left) > 40 && saturation(shot[0].getPixel(at[0] + slider.getWidth() / 2, y)) > 40
                    && Math.abs(Color.red(left) - Color.red(right)) + Math.abs(Color.green(left) - Color.green(right))
                    + Math.abs(Color.blue(left) - Color.blue(right)) < 30;
        });

        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        System.out.println("Home screen (" + launcher.getName() + "): " + texts);
        assertTrue(texts.size() >= 7);

        // A relative path, so the file lands in target under the working directory the test runs
        // from; the stream is closed after compressing.
        File file = new File("target/home.png");
        FileOutputStream out = new FileOutputStream(file);
        shot[0].compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Saturation as the spread between the largest and smallest channel, 0 for any grey up to 255:
     * pure red (255, 0, 0) gives 255 and (200, 200, 200) gives 0, so the threshold of 40 rejects
     * white or grey blanks.
     */
    private static int saturation(int pixel) {
        int max = Math.max(Color.red(pixel), Math.max(Color.green(pixel), Color.blue(pixel)));
        return max - Math.min(Color.red(pixel), Math.min(Color.green(pixel), Color.blue(pixel)));
    }

    /**
     * Walks the view tree depth first in child order; a view that is not VISIBLE is skipped
     * together with all its children.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
