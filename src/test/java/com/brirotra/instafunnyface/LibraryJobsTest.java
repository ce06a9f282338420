/*
 * Calls public entry points of the bundled libraries directly and checks their visible effects:
 * camera-roll saves, the share, rate and more-apps intents, crash handlers, face boxes, the start
 * page of a recommended app, the legacy recommend request, the sticker renderer, and the sticker
 * sets with their pager. Each test makes its own plain activity or uses the application context.
 * Outcomes are read through listeners that fill lists, through Robolectric shadows, through files
 * on external storage or through decoded pixels. Async results are awaited with waitFor on those
 * lists before asserting. FaceDetectorStandIn replaces Android's face detector only for the test
 * configured with it.
 */
package com.brirotra.instafunnyface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.FaceDetector;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.brirotra.lib.face.EasyDetector;

import org.cyvirix.lib.more.MoreInMarket;
import org.cyvirix.lib.rate.RateInMarket;
import org.cyvirix.lib.recapp.RecommendAppItem;
import org.cyvirix.lib.reqdata.AsyncHttpRecRequest;
import org.cyvirix.lib.reqdata.RecRequestItem;
import org.cyvirix.lib.reqdata.Rec_StartPage;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.share.AsyncCameraRollSave;
import org.cyvirix.lib.share.AsyncCameraRollSave23;
import org.cyvirix.lib.share.AsyncRollSaveTempFile;
import org.cyvirix.lib.share.AsyncRollSaveTempFile23;
import org.cyvirix.lib.share.AsyncRollSaveTempFiles;
import org.cyvirix.lib.share.OnCameraRollSaveEventListener;
import org.cyvirix.lib.shareme.ShareApp;
import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.core.StickerRenderable;
import org.cyvirix.lib.sticker.drawonview.ViewStickersRenderer;
import org.cyvirix.lib.sticker.resource.adapter.MainPagerAdapter;
import org.cyvirix.lib.sticker.resource.manager.CommonStickersManager;
import org.cyvirix.lib.sticker.resource.manager.CuteStickerManager;
import org.cyvirix.lib.sticker.resource.manager.EmojiStickerManager;
import org.cyvirix.lib.sticker.resource.manager.HeartStickerManager;
import org.cyvirix.lib.sticker.resource.manager.StarStickerManager;
import org.cyvirix.lib.sticker.util.ImageBackground;
import org.cyvirix.lib.sticker.util.ImageTransformPanel;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Issue 11, job 7: the in-house library's public calls that the app itself does not make.
 */
public class LibraryJobsTest extends AppTestBase {

    /**
     * A bare Activity with no layout, enough for calls that start intents from an activity or add
     * views to it.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Resolves a path under the public Pictures directory, where the camera-roll saves write.
     */
    private static File pictures(String path) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), path);
    }

    @Test
    public void cameraRollSavesWriteThePicturesAndReportTheOutcome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap photo = photo(64, 48, Color.BLUE, Color.YELLOW);
        List<String> outcomes = new ArrayList<String>();
        // One listener shared by every save, filling one list: its size shows when all saves have
        // reported, and its contents show whether any failed.
        OnCameraRollSaveEventListener listener = new OnCameraRollSaveEventListener() {
            public void onSaveFinish() {
                outcomes.add("saved");
            }

            public void onSaveFail() {
                outcomes.add("failed");
            }
        };
        // Five saves run together: two camera-roll saves into folders roll and roll23, and three
        // temp-file saves with given names; the two-bitmap save reports once, so five outcomes in
        // all are expected.
        AsyncCameraRollSave save = new AsyncCameraRollSave(context, "roll", photo);
        save.setOnCameraRollSaveEventListener(listener);
        save.execute();
        AsyncCameraRollSave23 save23 = new AsyncCameraRollSave23(context, "roll23", photo);
        save23.setOnCameraRollSaveEventListener(listener);
        save23.execute();
        AsyncRollSaveTempFile temp = new AsyncRollSaveTempFile(context, "temp", "a.jpg", photo,
                Bitmap.CompressFormat.JPEG);
        temp.setOnRollSaveTempFileEventListener(listener);
        temp.execute();
        AsyncRollSaveTempFile23 temp23 = new AsyncRollSaveTempFile23(context, "temp", "b.png", photo,
                Bitmap.CompressFormat.PNG);
        temp23.setOnRollSaveTempFileEventListener(listener);
        temp23.execute();
        AsyncRollSaveTempFiles.executeAsyncTask(context, "many", new Bitmap[]{photo, photo},
                new String[]{"1.png", "2.png"}, listener, Bitmap.CompressFormat.PNG);
        waitFor(() -> outcomes.size() == 5);
        assertFalse(outcomes.contains("failed"));
        List<File> saved = new ArrayList<File>();
        // Camera-roll saves choose their own file name, checked only against the img-digits-png
        // pattern, with exactly one file per folder.
        for (String folder : new String[]{"roll", "roll23"}) {
            File[] files = pictures(folder).listFiles();
            assertEquals(1, files.length);
            assertTrue(files[0].getName().matches("img\\d+\\.png"));
            saved.add(files[0]);
        }
        for (String name : new String[]{"temp/a.jpg", "temp/b.png", "many/1.png", "many/2.png"}) {
            saved.add(pictures(name));
        }
        // Each saved file must decode back to the 64 px width with strong red and little blue at
        // its centre; the file name is the assert message, naming the file that failed.
        for (File file : saved) {
            Bitmap back = BitmapFactory.decodeFile(file.getPath());
            assertEquals(64, back.getWidth());
            int centre = back.getPixel(32, 24);
            assertTrue(file.getName(), Color.red(centre) > 200 && Color.blue(centre) < 60);
        }

        // a bitmap that is already recycled is not saved
        Bitmap gone = photo(8, 8, Color.RED, Color.RED);
        // Recycled before saving, so the save must report a failure as the sixth outcome and
        // create no folder.
        gone.recycle();
        AsyncCameraRollSave none = new AsyncCameraRollSave(context, "gone", gone);
        none.setOnCameraRollSaveEventListener(listener);
        none.execute();
        waitFor(() -> outcomes.size() == 6);
        assertEquals("failed", outcomes.get(5));
        assertFalse(pictures("gone").exists());
    }

    @Test
    public void shareRateAndMoreOpenTheirPages() throws Exception {
        Activity activity = activity();
        // Share wraps a plain-text SEND intent in a chooser, carrying the given subject and text.
        ShareApp.share(activity, "InstaFunnyFace", "Try this app");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("InstaFunnyFace", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Try this app", send.getStringExtra(Intent.EXTRA_TEXT));

        // While a store app is present, rate uses the market scheme.
        RateInMarket.Rate(activity, "com.brirotra.instafunnyface");
        assertEquals("market://details?id=com.brirotra.instafunnyface",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // with no store app the web pages open
        onlyBrowser();
        // After onlyBrowser, rate falls back to the http store page, and MoreInMarket opens the
        // developer page for the given name.
        RateInMarket.Rate(activity, "com.brirotra.instafunnyface");
        assertEquals("http://play.google.com/store/apps/details?id=com.brirotra.instafunnyface",
                shadowOf(activity).getNextStartedActivity().getDataString());
        MoreInMarket.Rate(activity, "Brirotra");
        assertEquals("http://play.google.com/store/apps/developer?id=Brirotra",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void crashHandlersFlagTheCrashAndPassItOn() {
        Context context = RuntimeEnvironment.getApplication();
        // Both handler classes set the same crash flag in apprate_prefs; the prefs are cleared in
        // between so the second assert shows that the second handler sets it too.
        SharedPreferences prefs = context.getSharedPreferences("apprate_prefs", Context.MODE_PRIVATE);
        List<Throwable> passed = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler previous = (thread, error) -> passed.add(error);
        RuntimeException crash = new RuntimeException("crash");
        new org.cyvirix.lib.rate.pop.ExceptionHandler(previous, context)
                .uncaughtException(Thread.currentThread(), crash);
        assertTrue(prefs.getBoolean("pref_app_has_crashed", false));
        prefs.edit().clear().commit();
        new com.brirotra.lib.apprate.ExceptionHandler(previous, context)
                .uncaughtException(Thread.currentThread(), crash);
        assertTrue(prefs.getBoolean("pref_app_has_crashed", false));
        // Each handler passes the throwable on to the previous handler, so two arrive, and the
        // second is the very same exception object.
        assertEquals(2, passed.size());
        assertSame(crash, passed.get(1));
    }

    /** Robolectric has no face detector: this one finds a face with eyes 20 px apart around (100, 80). */
    @Implements(FaceDetector.class)
    public static class FaceDetectorStandIn {
        /**
         * The detector being shadowed, needed as the outer instance when constructing
         * FaceDetector.Face, which is an inner class.
         */
        @RealObject
        FaceDetector real;

        /**
         * An empty constructor body, so no native detector is set up.
         */
        @Implementation
        protected void __constructor__(int width, int height, int maxFaces) {
        }

        /**
         * Fills only the first slot and reports one face whatever the bitmap shows; the Face
         * fields are set by reflection because Face has no setters.
         */
        @Implementation
        protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
            assertEquals(Bitmap.Config.RGB_565, bitmap.getConfig()); // the only kind Android accepts
            faces[0] = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
                    ReflectionHelpers.ClassParameter.from(FaceDetector.class, real));
            ReflectionHelpers.setField(faces[0], "mMidPointX", 100f);
            ReflectionHelpers.setField(faces[0], "mMidPointY", 80f);
            ReflectionHelpers.setField(faces[0], "mEyesDist", 20f);
            return 1;
        }
    }

    @Test
    @Config(shadows = FaceDetectorStandIn.class)
    public void easyDetectorBoxesEachFaceTwoEyeDistancesAroundItsMidpoint() {
        Rect[] faces = EasyDetector.detector(photo(200, 160, Color.WHITE, Color.GRAY), 3);
        assertEquals(1, faces.length);
        assertEquals(new Rect(60, 40, 140, 120), faces[0]);
    }

    @Test
    public void startPageShowsTheAppUntilTappedOrTimedOut() throws Exception {
        Activity activity = activity();
        // For a package that is not installed, the start page adds an image view showing the app's
        // picture to the activity.
        new Rec_StartPage().loadStartPageRecData(activity, "com.brirotra.lidow");
        ImageView image = (ImageView) activity.findViewById(R.id.img_rec_start_page);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
        View page = (View) image.getParent();
        // A tap opens the app's market page, and once the queued main-thread work runs, the page
        // is hidden.
        page.performClick();
        assertEquals("market://details?id=com.brirotra.lidow", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.getVisibility());

        // untouched, it hides after 2.5 s; nothing is shown for an app that is installed
        new Rec_StartPage().loadStartPageRecData(activity = activity(), "com.brirotra.blendpic");
        page = (View) activity.findViewById(R.id.img_rec_start_page).getParent();
        // Idling 2.6 s passes the 2.5 s timeout, and the second idle runs whatever the timeout
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Once the package is installed, no page view is added at all.
        installApp("com.brirotra.instabox");
        new Rec_StartPage().loadStartPageRecData(activity = activity(), "com.brirotra.instabox");
        assertNull(activity.findViewById(R.id.img_rec_start_page));

        // with neither a store nor a browser, a tap opens nothing and still hides the page
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        new Rec_StartPage().loadStartPageRecData(activity = activity(), "com.brirotra.lidow");
        page = (View) activity.findViewById(R.id.img_rec_start_page).getParent();
        page.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.getVisibility());
    }

    @Test
    public void legacyRecRequestReadsTheItemFromTheServer() throws Exception {
        String[] answer = new String[1];
        // The request is built for this app name and hands its raw JSON text to the listener; all
        // nine parsed fields are joined with spaces so that one assert compares them at once.
        AsyncHttpRecRequest request = new AsyncHttpRecRequest(
                new RecRequestItem(RuntimeEnvironment.getApplication(), "android_InstaFace"));
        request.setAsyncHttpRecTaskListener(result -> answer[0] = result);
        request.execute();
        waitFor(() -> answer[0] != null);
        RecommendAppItem item = RecommendAppItem.fromJson(new JSONObject(answer[0]));
        assertEquals("1 com.example.samplecollage market://details?id=com.example.samplecollage samplecollage://open"
                        + " Put your photos together in one collage. Install Later "
                        + "http://s1.rec-server.example/img/rec_icon1.png http://s1.rec-server.example/img/rec_image1.png",
                String.join(" ", item.getId(), item.getAppid(), item.getUrl(), item.getTestScheme(), item.getMessage(),
                        item.getButtontext(), item.getCancelbuttontext(), item.getIconurl(), item.getImageurl()));
        // an item without its required id is not read
        assertNull(RecommendAppItem.fromJson(new JSONObject("{\"data\":[{\"desc\":\"no id\"}]}")));
    }

    /**
     * Builds a 40 by 40 sticker of one colour and places it by translating its matrix to (left,
     * top).
     */
    private static StickerRenderable sticker(int color, float left, float top) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Sticker sticker = new Sticker(40);
        sticker.setBitmap(bitmap);
        StickerRenderable renderable = new StickerRenderable(sticker);
        renderable.getMatrix().setTranslate(left, top);
        return renderable;
    }

    /**
     * An up event gets a time 50 ms after its down, so the pair reads as a short tap; a down event
     * carries the down time itself.
     */
    private static MotionEvent touch(long down, int action, float x, float y) {
        return MotionEvent.obtain(down, down + (action == MotionEvent.ACTION_UP ? 50 : 0), action, x, y, 0);
    }

    @Test
    public void stickerRendererBringsATappedStickerToTheFrontAndDrawsTheFrame() {
        ViewStickersRenderer renderer = new ViewStickersRenderer();
        Bitmap background = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        background.eraseColor(Color.WHITE);
        renderer.setBackground(new ImageBackground(background));
        // Sticker offsets and touches are in view coordinates, and the frame is drawn at picture
        // size, twice as large; red spans view x 10 to 50 and blue x 30 to 70, both y 5 to 45.
        renderer.sizeChanged(100, 50); // the view shows the picture at half its size
        renderer.setTransPanel(new ImageTransformPanel(activity()));
        renderer.onShow();
        StickerRenderable red = sticker(Color.RED, 10, 5);
        StickerRenderable blue = sticker(Color.BLUE, 30, 5);
        renderer.addSticker(red);
        renderer.addSticker(blue);
        long down = SystemClock.uptimeMillis();
        // The tap at (20, 30) lies inside red only, since blue starts at x 30.
        renderer.onTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 20, 30));
        renderer.onTouchEvent(touch(down, MotionEvent.ACTION_UP, 20, 30));
        // The tap moves red from index 0 to the end of the list, the top of the drawing order, and
        // selects it.
        assertSame(red, renderer.getStickerRenderables().get(1));
        assertSame(red, renderer.getCurRenderable());

        Bitmap frame = renderer.createFrameBitmap();
        // Frame pixel (80, 50) is view (40, 25), where both overlap; (120, 50) is view (60, 25),
        // blue only; (180, 50) is view (90, 25), background only.
        assertEquals(Color.RED, frame.getPixel(80, 50)); // where both lie, red is now on top
        assertEquals(Color.BLUE, frame.getPixel(120, 50));
        assertEquals(Color.WHITE, frame.getPixel(180, 50));

        // a tap beside both drops the selection: replacing the selected picture then does nothing
        renderer.onTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 95, 45));
        renderer.onTouchEvent(touch(down, MotionEvent.ACTION_UP, 95, 45));
        assertNull(renderer.getCurRenderable());
        // With nothing selected, the replace call leaves red in place.
        renderer.replaceCurrentStickerWithImageNoBorder(background);
        assertEquals(Color.RED, renderer.createFrameBitmap().getPixel(80, 50));
    }

    @Test
    public void stickerSetsHaveTheirPicturesAndThePagerHandsOutTheTappedOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CommonStickersManager[] managers = {new CuteStickerManager(), new EmojiStickerManager(),
                new HeartStickerManager(), new StarStickerManager()};
        // Expected sizes of the cute, emoji, heart and star sets, in the order of managers.
        int[] counts = {20, 20, 24, 24};
        for (int i = 0; i < managers.length; i++) {
            managers[i].setContext(context);
            managers[i].init();
            assertEquals(counts[i], managers[i].getCount());
            for (int j = 0; j < counts[i]; j++) {
                WBImageRes res = managers[i].getRes(j);
                // Each resource must yield both an icon and an image bitmap; its name labels a
                // failure.
                assertTrue(res.getName(), res.getIconBitmap() != null && res.getLocalImageBitmap() != null);
            }
        }

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        // The pager gets an id because the fragment adapter adds its pages into a container by id.
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        MainPagerAdapter adapter = new MainPagerAdapter(host.getSupportFragmentManager(), host);
        WBImageRes[] tapped = new WBImageRes[1];
        adapter.setOnStickerIconItemClickListener(res -> tapped[0] = res);
        pager.setAdapter(adapter);
        // Four pages, with page 1 titled Heart.
        assertEquals(4, adapter.getCount());
        assertEquals("Heart", adapter.getPageTitle(1));
        GridView[] grid = new GridView[1];
        // Waits until the first page's grid has more than three children, capturing the grid
        // inside the lambda so it can be clicked afterwards.
        waitFor(() -> pager.getChildCount() > 0 && (grid[0] = (GridView) pager.getChildAt(0)).getChildCount() > 3);
        grid[0].performItemClick(grid[0].getChildAt(3), 3, 3);
        // Item 3 on the first page must be emoji_0003, so the first page holds the emoji set, and
        // its icon view must show a loaded bitmap.
        assertEquals("emoji_0003", tapped[0].getName());
        assertTrue(((BitmapDrawable) ((ImageView) grid[0].getChildAt(3)).getDrawable()).getBitmap().getWidth() > 0);
    }
}
