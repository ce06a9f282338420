/*
 * Checks library rules the app relies on: a cache miss, an ONLINE face item that is downloaded
 * through one FaceManager and then found locally through a fresh one, and how OtherApp chooses
 * between an installed app, the store and a web page. It also covers failed downloads, the image
 * loader's cache, the CPU blur, parsing of the recommend JSON, and requests that throw before
 * sending. Expected images and JSON are read from stubs/server-data, whose folders mirror the host
 * and path of the URLs used, so a loaded bitmap can be compared with sameAs. Async results are
 * awaited through lists filled by listeners.
 */
package com.brirotra.instafunnyface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;

import com.brirotra.instafunnyface.activity.SysConfig;
import com.brirotra.instafunnyface.resource.manager.FaceManager;

import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.net.onlineImag.AsyncDownloadFileLoad;
import org.cyvirix.lib.net.onlineImag.AsyncImageLoader;
import org.cyvirix.lib.otherapp.OtherApp;
import org.cyvirix.lib.recapp.RecommendAppItem;
import org.cyvirix.lib.reqdata.AsyncHttpNativeRecRequest_Dynamic;
import org.cyvirix.lib.reqdata.AsyncHttpRecButtonRequest_Dynamic;
import org.cyvirix.lib.reqdata.AsyncHttpRecRequest;
import org.cyvirix.lib.reqdata.AsyncHttpRecRequest_Dynamic;
import org.cyvirix.lib.resource.WBImageRes;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Rules of the in-house library that the jobs rest on (issues 5, 7, 9): the bitmap hand-off, ONLINE
 * items found again by name, other apps versus the store, failed downloads, the image cache, the
 * CPU blur and the legacy recommend item.
 */
public class LibraryRulesTest extends AppTestBase {

    /**
     * JUnit builds a new test object for each test, so each test reads the application anew here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void missingCacheEntryIsNullAndDownloadedItemIsFoundByNameInNewManager() throws Exception {
        // Removes any entry left by an earlier test, so the null lookup is a real miss.
        BitmapIoCache.remove("face.jpg");
        assertNull(BitmapIoCache.getBitmap("face.jpg"));

        // The animal menu downloads an ONLINE item from the URL it sets on its own instance;
        // the editor then looks the name up in a new manager, which has no URL.
        FaceManager menuManager = new FaceManager(app);
        menuManager.init();
        WBImageRes wolf2 = (WBImageRes) menuManager.getRes("face.big.wolf.wolf2");
        assertFalse(wolf2.isImageResInLocal(app));
        // Sets the image URL on this instance only: the material base plus the icon file name with
        // _icon dropped.
        wolf2.setImageFileName((SysConfig.getMaterialUrlBase() + wolf2.getIconFileName()).replace("_icon", ""));
        final List<String> done = new ArrayList<String>();
        wolf2.downloadImageOnlineRes(app, new WBImageRes.OnResImageDownLoadListener() {
            public void onImageDownLoadFinish(String path) { done.add(path); }
            public void onImageDownLoadFaile() { done.add("failed"); }
        });
        waitFor(() -> !done.isEmpty());

        // The new manager never got that URL, so finding the item local shows the lookup goes by
        // the name of the downloaded file; an item never downloaded stays not local.
        FaceManager editorManager = new FaceManager(app);
        editorManager.init();
        WBImageRes again = (WBImageRes) editorManager.getRes("face.big.wolf.wolf2");
        assertTrue(again.isImageResInLocal(app));
        assertFalse(((WBImageRes) editorManager.getRes("face.dog.dog1")).isImageResInLocal(app));
        final List<Bitmap> loaded = new ArrayList<Bitmap>();
        again.getImageBitmap(app, new WBImageRes.OnResImageLoadListener() {
            public void onImageLoadFinish(Bitmap bitmap) { loaded.add(bitmap); }
            public void onImageLoadFaile() { loaded.add(null); }
        });
        waitFor(() -> !loaded.isEmpty());
        // Compares pixels with the file kept for that URL, showing the loaded bitmap is the
        // downloaded one.
        Bitmap served = BitmapFactory.decodeFile(
                "stubs/server-data/www.materials.example/utilityapps/instaface/face/big/wolf/wolf2.jpg");
        assertTrue(served.sameAs(loaded.get(0)));
    }

    @Test
    public void otherAppOpensInstalledAppElseMarketElseWebPage() {
        // With checkActivities on, an intent that no registered activity handles fails to start,
        // so each step succeeds only through the viewers and the app registered so far.
        shadowOf(app).checkActivities(true);
        addViewer("com.android.browser", "http");
        String pkg = "com.example.samplecollage";
        OtherApp.openIntentOrInMarket(app, pkg, "");
        // With only a browser for http, the web store page opens.
        assertEquals("http://play.google.com/store/apps/details?id=" + pkg,
                shadowOf(app).getNextStartedActivity().getDataString());

        addViewer("com.android.vending", "market");
        // Once a store app handles the market scheme, that scheme is used instead.
        OtherApp.openIntentOrInMarket(app, pkg, "");
        assertEquals("market://details?id=" + pkg, shadowOf(app).getNextStartedActivity().getDataString());

        // Installing the package and giving it a MAIN/LAUNCHER activity makes OtherApp launch that
        // activity rather than any store page.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        OtherApp.openIntentOrInMarket(app, pkg, "");
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        // the exit dialog and the local lists name the activity to start
        OtherApp.openIntentOrInMarket(app, pkg, pkg + ".MainActivity");
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }

    /**
     * Registers an activity in the given package that answers VIEW with DEFAULT for one URL
     * scheme.
     */
    private void addViewer(String pkg, String scheme) {
        ComponentName viewer = new ComponentName(pkg, pkg + ".View");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    @Test
    public void failedDownloadLeavesNoFileAndLoadedImagesComeFromTheCache() throws Exception {
        String missing = "http://www.materials.example/utilityapps/instaface/face/none.jpg";
        // The target folder must still hold no file after the failed download, so no partial file
        // is left behind.
        File folder = new File(app.getFilesDir(), "dl");
        folder.mkdirs();
        final List<Object> results = new ArrayList<Object>();
        AsyncDownloadFileLoad download = new AsyncDownloadFileLoad();
        download.setAsyncDownloadFileListener(new AsyncDownloadFileLoad.AsyncDownloadFileListener() {
            public void onProgressUpdate(Integer... values) { }
            public void onPostExecute(Object result) { results.add(result); }
            public void onImageDownLoadFaile() { results.add("failed"); }
        });
        // Runs on the thread pool with two parameters: the source URL, then the target path.
        download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, missing, folder + "/none.jpg");
        waitFor(() -> !results.isEmpty());
        assertEquals("failed", results.get(0));
        assertEquals(0, folder.list().length);

        String icon = "http://s1.rec-server.example/img/rec_icon1.png";
        final List<Object> loaded = new ArrayList<Object>();
        AsyncImageLoader.ImageCallback callback = new AsyncImageLoader.ImageCallback() {
            public void imageLoaded(Bitmap bitmap) { loaded.add(bitmap); }
            public void imageLoadedError(Exception e) { loaded.add(e); }
        };
        AsyncImageLoader loader = new AsyncImageLoader();
        // The first load returns null and delivers through the callback; a new loader then returns
        // the bitmap at once, so the cache is shared across loader instances.
        assertNull(loader.loadImageBitmap(app, icon, callback));
        waitFor(() -> !loaded.isEmpty());
        Bitmap served = BitmapFactory.decodeFile("stubs/server-data/s1.rec-server.example/img/rec_icon1.png");
        assertTrue(served.sameAs((Bitmap) loaded.get(0)));
        assertTrue(served.sameAs(new AsyncImageLoader().loadImageBitmap(app, icon, callback)));
        // A missing URL returns null and hands an Exception to the callback.
        assertNull(loader.loadImageBitmap(app, missing, callback));
        waitFor(() -> loaded.size() == 2);
        assertTrue(loaded.get(1) instanceof Exception);
    }

    @Test
    public void fastBlurMixesAcrossAnEdgeAndKeepsTheSource() {
        // Left half black, right half white; with radius 3, column 20, the first white one, must
        // turn grey, while x 2 and x 37, far from the edge, stay pure and the source bitmap is
        // left unchanged.
        Bitmap half = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        half.eraseColor(Color.BLACK);
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 10; y++) {
                half.setPixel(x, y, Color.WHITE);
            }
        }
        Bitmap blurred = FastBlurFilter.blur(half, 3, false);
        int edge = Color.red(blurred.getPixel(20, 5));
        assertTrue(edge > 60 && edge < 200);
        assertEquals(Color.BLACK, blurred.getPixel(2, 5));
        assertEquals(Color.WHITE, blurred.getPixel(37, 5));
        assertEquals(Color.WHITE, half.getPixel(20, 5));
    }

    @Test
    public void recommendItemReadsTheServersJson() throws Exception {
        // Reads the same JSON file that is kept for the recommend request and checks each of its
        // nine fields.
        RecommendAppItem item = RecommendAppItem.fromJson(new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs/server-data/s1.rec-server.example/recommend/public/rec_app.json")), "UTF-8")));
        assertEquals("1", item.getId());
        assertEquals("samplecollage://open", item.getTestScheme());
        assertEquals("market://details?id=com.example.samplecollage", item.getUrl());
        assertEquals("com.example.samplecollage", item.getAppid());
        assertEquals("Put your photos together in one collage.", item.getMessage());
        assertEquals("Install", item.getButtontext());
        assertEquals("Later", item.getCancelbuttontext());
        assertEquals("http://s1.rec-server.example/img/rec_icon1.png", item.getIconurl());
        assertEquals("http://s1.rec-server.example/img/rec_image1.png", item.getImageurl());
    }

    @Test
    public void recRequestsThatThrowAnswerNullOnTheMainThread() throws Exception {
        // Each request gets a null item, so it throws before sending, yet must still call its
        // listener once, and on the main thread.
        List<Thread> answered = new ArrayList<>();
        // no item: each request throws before it is sent
        AsyncHttpRecRequest legacy = new AsyncHttpRecRequest(null);
        legacy.setAsyncHttpRecTaskListener(result -> answered.add(Thread.currentThread()));
        legacy.execute();
        AsyncHttpRecRequest_Dynamic dynamic = new AsyncHttpRecRequest_Dynamic(null);
        dynamic.setAsyncHttpRecDynamicTaskListener(result -> answered.add(Thread.currentThread()));
        dynamic.execute();
        AsyncHttpNativeRecRequest_Dynamic nativeRec = new AsyncHttpNativeRecRequest_Dynamic(null);
        nativeRec.setAsyncHttpRecDynamicTaskListener(result -> answered.add(Thread.currentThread()));
        nativeRec.execute();
        AsyncHttpRecButtonRequest_Dynamic button = new AsyncHttpRecButtonRequest_Dynamic(null);
        button.setAsyncHttpRecDynamicTaskListener(result -> answered.add(Thread.currentThread()));
        button.execute();
        waitFor(() -> answered.size() == 4);
        for (Thread thread : answered) {
            assertEquals(Looper.getMainLooper().getThread(), thread);
        }
    }
}
