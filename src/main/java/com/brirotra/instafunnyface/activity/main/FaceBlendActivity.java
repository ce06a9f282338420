/*
 * Lets the user blend a face image over a photo inside a FaceBlendView and adjust the result
 * through several overlay bars before sharing it. On the first resume it loads the photo cached as
 * "face.jpg" into the view. The bottom bar's buttons each toggle one overlay bar: frame, face
 * source, eraser, face control (alpha and blend mode) or filter. A custom face taken from the
 * gallery or the camera comes back through onActivityResult, which reads the image cached as
 * "customface.jpg". The menuOpen flag records whether a bar is showing, so the back key closes
 * menus before it closes the screen.
 */
package com.brirotra.instafunnyface.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.activity.CameraActivity;
import com.brirotra.instafunnyface.activity.CropFaceActivity;
import com.brirotra.instafunnyface.activity.FaceActivityFather;
import com.brirotra.instafunnyface.activity.HomeActivity;
import com.brirotra.instafunnyface.activity.ShareActivity;
import com.brirotra.instafunnyface.activity.componet.FilterBarView;
import com.brirotra.instafunnyface.activity.componet.Jsk_Menu_Animal;
import com.brirotra.instafunnyface.activity.componet.Jsk_Menu_EraserSize;
import com.brirotra.instafunnyface.activity.componet.Jsk_Menu_Face;
import com.brirotra.instafunnyface.activity.componet.Jsk_Menu_FaceControl;
import com.brirotra.instafunnyface.activity.componet.Jsk_Menu_Frame;
import com.brirotra.instafunnyface.activity.componet.OnLinearChangedListener;
import com.brirotra.instafunnyface.activity.componet.OnModeChangedListener;
import com.brirotra.instafunnyface.activity.componet.OnResourceChangedListener;
import com.brirotra.instafunnyface.resource.manager.FaceManager;
import com.brirotra.instafunnyface.view.FaceBlendView;

import java.util.HashMap;

import org.cyvirix.instafilter.GPUFilter;
import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.io.CameraTakenUri;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

/**
 * Serves as the listener for the filter bar, the eraser-size bar and the bottom bar, so their
 * callbacks arrive as methods of this class.
 */
public class FaceBlendActivity extends FaceActivityFather implements
        FilterBarView.OnFilterBarViewListener, Jsk_Menu_EraserSize.OnEraserSizeChangedListener,
        Jsk_Menu_Face.OnFaceBottomBarListener {
    private FaceBlendView blendView;

    private Jsk_Menu_Face faceBottomBar;
    private Jsk_Menu_Frame frameBar;
    private Jsk_Menu_Animal animalBar;

    private Jsk_Menu_EraserSize eraserBar;

    private Jsk_Menu_FaceControl faceControlBar;
    /**
     * Face opacity as a percent from 0 to 100. The view takes 0 to 255, so each use multiplies by
     * 2.55 and truncates: 35 becomes 89.25, which is 89.
     */
    int faceAlpha = 35;
    /**
     * Non-null exactly while a filter bar has been built and attached to toolbarLayout;
     * hideAllMenus disposes it and sets it back to null.
     */
    FilterBarView filterBar = null;
    /**
     * Loaded lazily from "face.jpg" the first time the filter menu opens. Every filter pass starts
     * from this bitmap, so a new filter replaces the previous one instead of stacking on it.
     */
    Bitmap filterSourceBitmap = null;

    /**
     * Read by onKeyDown to decide whether the back key closes the menus or finishes the activity.
     */
    boolean menuOpen = false;

    private Bitmap tempBitmap;
    private Bitmap sourceBitmap;
    /**
     * Makes the delayed photo load in onResume run once, not on every return to this screen.
     */
    private boolean initialized = false;

    /**
     * Set when the filter menu opens; hideAllMenus needs it to detach the filter bar, which
     * happens only while filterBar is non-null.
     */
    FrameLayout toolbarLayout = null;

    @Override
    public View onCreateView(View parent, String name, Context context,
                             AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void initIntentParam() {
        new HashMap<String, String>().put("HomeEnter", "FaceBlendEnter");
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_main_faceblend);
        blendView = (FaceBlendView) findViewById(R.id.size);
        // Gives the view the starting opacity: 35 percent is 89 on the 0 to 255 scale.
        blendView.setFaceAlpha((int) (faceAlpha * 2.55));

        faceBottomBar = (Jsk_Menu_Face) findViewById(R.id.faceBottomBar);
        faceBottomBar.setOnFaceBottomBarListener(this);
        faceBottomBar.setBlendEditText();

        frameBar = (Jsk_Menu_Frame) findViewById(R.id.frame_bar);

        frameBar.setModeListener(new OnResourceChangedListener() {

            @Override
            public void resourceChanged(WBRes res, String type) {
                // Casts the resource to WBImageRes, so the frame bar must hand over image
                // resources or the cast throws.
                blendView.setFrameRes((WBImageRes) res);
            }
        });

        animalBar = (Jsk_Menu_Animal) findViewById(R.id.animal_bar);

        animalBar.setModeListener(new OnResourceChangedListener() {

            @Override
            public void resourceChanged(WBRes res, String type) {
                // Two reserved names start a picker instead of choosing a built-in face. Request
                // codes 2 and 3 are the ones onActivityResult switches on.
                String extraName = res.getName();
                if (extraName.equals("face.custom.gallery")) {
                    try {
                        Intent i = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        i.setType("image/*");
                        // The picked image arrives in onActivityResult case 2, which passes it on
                        // to the crop screen.
                        startActivityForResult(i, 2);
                    } catch (Exception e) {
                        Toast.makeText(FaceBlendActivity.this,
                                R.string.warning_no_gallery, Toast.LENGTH_LONG)
                                .show();
                    }
                } else if (extraName.equals("face.custom.camera")) {
                    try {
                        Intent i = new Intent(FaceBlendActivity.this,
                                CameraActivity.class);
                        i.putExtra("mode",
                                HomeActivity.FaceEnterMode.CUSTOM.toString());
                        // Uses request code 3, the same one the crop screen gets, so both
                        // custom-face paths end in reading "customface.jpg".
                        startActivityForResult(i, 3);
                    } catch (Exception e) {
                        Toast.makeText(FaceBlendActivity.this,
                                R.string.warning_no_camera, Toast.LENGTH_LONG)
                                .show();
                    }
                } else {
                    // Builds a new FaceManager on each pick and must call init before getRes looks
                    // up the face by its resource name.
                    FaceManager faceManager = new FaceManager(FaceBlendActivity.this);
                    faceManager.init();
                    blendView.setFace(faceManager.getRes(extraName), null);
                    menuOpen = false;
                }
            }
        });

        eraserBar = (Jsk_Menu_EraserSize) findViewById(R.id.eraser_bar);
        eraserBar.setListener(this);

        faceControlBar = (Jsk_Menu_FaceControl) findViewById(R.id.control_bar);
        // The control bar works in percent, the same unit as faceAlpha, not the view's 0 to 255
        // scale.
        faceControlBar.setAlpha(faceAlpha);
        faceControlBar
                .setOnHalfPercentChangeListener(new OnLinearChangedListener() {

                    @Override
                    public void linearChanged(int newPercent) {
                        // For example, 50 percent becomes 127.5, which truncates to 127.
                        blendView.setFaceAlpha((int) (newPercent * 2.55));
                    }
                });

        faceControlBar.setOnModeChangeListener(new OnModeChangedListener() {
            @Override
            public void modeChanged(final int mode) {
                // The dialog stays up until the view reports, through the OnRenderFinish callback,
                // that the new blend mode has been rendered.
                showProcessDialog();
                blendView.setBlendMode(mode, new FaceBlendView.OnRenderFinish() {
                    @Override
                    public void renderFinish() {
                        // Modes 1 to 4 each reset the opacity to a preset: 35, 65, 80 or 95
                        // percent, which is 89, 165, 204 or 242 on the view's scale. Any other
                        // mode keeps the current opacity. The view and the slider are updated
                        // together so they show the same value.
                        if (mode == 1) {
                            faceAlpha = 35;
                            blendView
                                    .setFaceAlpha((int) (faceAlpha * 2.55));
                            faceControlBar.setAlpha(faceAlpha);
                        }

                        if (mode == 2) {
                            faceAlpha = 65;
                            blendView
                                    .setFaceAlpha((int) (faceAlpha * 2.55));
                            faceControlBar.setAlpha(faceAlpha);
                        }

                        if (mode == 3) {
                            faceAlpha = 80;
                            blendView
                                    .setFaceAlpha((int) (faceAlpha * 2.55));
                            faceControlBar.setAlpha(faceAlpha);
                        }

                        if (mode == 4) {
                            faceAlpha = 95;
                            blendView
                                    .setFaceAlpha((int) (faceAlpha * 2.55));
                            faceControlBar.setAlpha(faceAlpha);
                        }

                        dismissProcessDialog();
                    }
                });
            }
        });

        faceControlBar.hideButtons();
        findViewById(R.id.layout_back).setOnClickListener(
                new BackOnClickListener());
        findViewById(R.id.layout_share).setOnClickListener(
                new ShareOnClickListener());

        // Screen height in dp less 150 dp for the bars, converted to pixels. The view is made
        // square, with a side equal to the smaller of this height and the screen width. For
        // example, a 640 dp tall screen at density 2 gives (640 - 150) * 2 = 980 px; with a 720 px
        // wide screen, 980 > 720 picks 720 x 720.
        int availableHeight = ScreenInfoUtil.dip2px(
                FaceBlendActivity.this,
                ScreenInfoUtil.screenHeightDp(FaceBlendActivity.this) - 150);
        int screenWidth = ScreenInfoUtil.screenWidth(FaceBlendActivity.this);

        if (availableHeight > screenWidth) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) blendView
                    .getLayoutParams();
            lp.width = screenWidth;
            lp.height = screenWidth;
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) blendView
                    .getLayoutParams();
            lp.width = availableHeight;
            lp.height = availableHeight;
        }
    }

    @Override
    protected FrameLayout getAmenuLayout() {
        // The bottom-bar container is used as the A menu.
        return (FrameLayout) findViewById(R.id.bottombar);
    }

    @Override
    protected FrameLayout getBmenuLayout() {
        // The B menu is the toolbar container, the same layout the filter bar is attached to.
        return (FrameLayout) findViewById(R.id.toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the flag before posting, so a second resume inside the 200 ms delay cannot queue a
        // second load. A Handler created here posts to the main thread, so the load runs there
        // while the dialog is showing.
        if (!initialized) {
            initialized = true;
            showProcessDialog();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadFaceBitmap();
                    dismissProcessDialog();
                }
            }, 200);
        }
    }

    @Override
    protected void onDestroy() {
        // Lets the view release its resources first. Each isRecycled check stops a bitmap from
        // being recycled twice, and filterSourceBitmap may already have been recycled when the
        // filter menu closed.
        blendView.clearResource();
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        sourceBitmap = null;

        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
        }
        tempBitmap = null;
        if (filterSourceBitmap != null && !filterSourceBitmap.isRecycled()) {
            filterSourceBitmap.recycle();
        }
        filterSourceBitmap = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, the back key included, after either closing the menus or
        // finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (menuOpen) {
                hideAllMenus();
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled picker, camera or crop screen leaves
        // the current face unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2: {
                    // gallery
                    Uri selectedImage = data.getData();
                    // When the result has no data URI but does carry extras, CameraTakenUri
                    // derives one from the intent. If neither yields a URI, an empty string is
                    // passed to the crop screen.
                    if (selectedImage == null && data.getExtras() != null) {
                        selectedImage = CameraTakenUri.uriFromCamera(data);
                    }
                    String uri = "";
                    if (selectedImage != null) {
                        uri = selectedImage.toString();
                    }
                    Intent i = new Intent(FaceBlendActivity.this,
                            CropFaceActivity.class);
                    i.putExtra("uri", uri);
                    i.putExtra("mode",
                            HomeActivity.FaceEnterMode.CUSTOM.toString());
                    // The crop screen's result comes back as request code 3 and is handled by the
                    // case below.
                    startActivityForResult(i, 3);
                }
                break;
                case 3: {
                    // custom face from the camera or the crop screen
                    Bitmap bmp = BitmapIoCache.getBitmap("customface.jpg");
                    if (bmp == null) {
                        Toast.makeText(FaceBlendActivity.this,
                                "No Enough Storage !", Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                    blendView.setAnimalFace(bmp);
                }
                break;
            }
        }

    }

    /**
     * Reads the photo cached as "face.jpg". If the file can't be read, the activity ends with
     * RESULT_OK and no data instead of showing an empty view.
     */
    private void loadFaceBitmap() {
        Bitmap bmp = BitmapIoCache.getBitmap("face.jpg");
        if (bmp == null) {
            Toast.makeText(FaceBlendActivity.this, "No Enough Storage !",
                    Toast.LENGTH_LONG).show();
            setResult(RESULT_OK, null);
            finish();
            return;
        }
        blendView.setPictureImageBitmap(bmp, false);

        blendView.setBackgroundColor(Color.WHITE);
        initialized = true;
    }

    /**
     * Hides every bar, leaves erasing mode and clears menuOpen. filterSourceBitmap is kept, so the
     * filter input survives the bar being closed.
     */
    private void hideAllMenus() {
        faceControlBar.setVisibility(View.INVISIBLE);
        frameBar.setVisibility(View.INVISIBLE);
        animalBar.setVisibility(View.INVISIBLE);

        if (filterBar != null) {
            // Disposes and detaches the filter bar and drops the reference, so the next opening
            // builds a fresh FilterBarView.
            filterBar.dispose();
            toolbarLayout.removeView(filterBar);
            filterBar = null;
        }
        menuOpen = false;

        eraserBar.setVisibility(View.INVISIBLE);
        blendView.setErasering(false);
    }

    @Override
    public void onFaceBottomItemClick(int position) {
        switch (position) {
            case Jsk_Menu_Face.BOTTOM_ERASER:
                // Reads the visibility before hideAllMenus hides the bar. That lets one button
                // toggle its bar: if it was showing it stays closed, otherwise it opens with every
                // other bar closed. The cases below follow the same pattern.
                int eraserVisibility = eraserBar.getVisibility();
                hideAllMenus();
                if (eraserVisibility != View.VISIBLE) {
                    eraserBar.setVisibility(View.VISIBLE);
                    blendView.setErasering(true);
                } else {
                    eraserBar.setVisibility(View.INVISIBLE);
                }

                break;
            case Jsk_Menu_Face.BOTTOM_EDIT:
                int controlVisibility = faceControlBar.getVisibility();
                hideAllMenus();
                if (controlVisibility != View.VISIBLE) {
                    faceControlBar.setVisibility(View.VISIBLE);
                } else {
                    faceControlBar.setVisibility(View.INVISIBLE);
                }

                break;
            case Jsk_Menu_Face.BOTTOM_FACE:
                int animalVisibility = animalBar.getVisibility();
                hideAllMenus();
                if (animalVisibility != View.VISIBLE) {
                    animalBar.setVisibility(View.VISIBLE);
                } else {
                    animalBar.setVisibility(View.INVISIBLE);
                }

                break;
            case Jsk_Menu_Face.BOTTOM_FRAME:
                int frameVisibility = frameBar.getVisibility();
                hideAllMenus();
                if (frameVisibility != View.VISIBLE) {
                    frameBar.setVisibility(View.VISIBLE);
                } else {
                    frameBar.setVisibility(View.INVISIBLE);
                }

                break;
            case Jsk_Menu_Face.BOTTOM_FILTER:
                // Unlike the other cases, this one toggles on whether filterBar exists rather than
                // on a view's visibility.
                toolbarLayout = (FrameLayout) findViewById(R.id.toolbar);
                if (filterSourceBitmap == null) {
                    filterSourceBitmap = BitmapIoCache
                            .getBitmap("face.jpg");
                }
                if (filterBar == null) {
                    hideAllMenus();
                    if (filterBar == null) {
                        filterBar = new FilterBarView(
                                FaceBlendActivity.this,
                                filterSourceBitmap);
                        filterBar.setBackgroundColor(getResources()
                                .getColor(R.color.bg_bg_color));
                        filterBar.setOnFilterBarViewListener(this);
                    }
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) filterBar
                            .getLayoutParams();
                    // A new FilterBarView has no layout params yet, so it gets a full-width strip
                    // 68 dp tall, placed at the bottom of the toolbar.
                    if (lp == null) {
                        lp = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                ScreenInfoUtil.dip2px(
                                        FaceBlendActivity.this, 68));
                    }
                    lp.gravity = Gravity.BOTTOM;
                    // Adds the bar only if it isn't already a child, so the same view is never
                    // attached twice.
                    if (toolbarLayout.indexOfChild(filterBar) < 0) {
                        toolbarLayout.addView(filterBar, lp);
                    }
                } else {
                    // Closing the filter menu also recycles the filter input, unless the view's
                    // human field holds that same bitmap, so the view is never left holding a
                    // recycled image. The next opening reloads "face.jpg".
                    hideAllMenus();
                    if (blendView.human != filterSourceBitmap
                            && (filterSourceBitmap != null && !filterSourceBitmap
                            .isRecycled())) {
                        filterSourceBitmap.recycle();
                        filterSourceBitmap = null;
                    }
                }
                break;
        }
        // Set for every position to whether a bar is now shown.
        menuOpen = faceControlBar.getVisibility() == View.VISIBLE || frameBar.getVisibility() == View.VISIBLE
                || animalBar.getVisibility() == View.VISIBLE || eraserBar.getVisibility() == View.VISIBLE
                || filterBar != null;
    }

    @Override
    public void onFilterBarDisappear() {

    }

    /**
     * Always filters the unfiltered filterSourceBitmap with the chosen filter type and shows the
     * result in the view. The dialog is dismissed only inside the callback, after the filtered
     * bitmap has been set.
     */
    @Override
    public void resourceFilterChanged(WBRes res, String name,
                                      int position, int strength) {
        final GPUFilterRes filterRes = (GPUFilterRes) res;
        showProcessDialog();
        GPUFilter.asyncFilterForType(FaceBlendActivity.this,
                filterSourceBitmap, filterRes.getFilterType(),
                new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap bitmap) {
                        FaceBlendActivity.this.blendView
                                .setPictureImageBitmap(bitmap, true);
                        dismissProcessDialog();
                    }
                });
    }

    @Override
    protected void getOutBitmap() {
        // Fills the superclass's mShareBitmap with the view's final rendered image, for use by the
        // share flow.
        mShareBitmap = blendView.getResultBitmap();
    }

    @Override
    protected void shareWithUri(Uri uri) {
        // The share screen gets the saved image's URI as a string extra under "uri".
        Intent intent = new Intent(FaceBlendActivity.this, ShareActivity.class);
        intent.putExtra("uri", uri.toString());

        startActivity(intent);
    }

    @Override
    public void changeEraserSizeTo(int size) {
        // Forwards the size chosen on the eraser bar straight to the view.
        blendView.setEraserSize(size);
    }

    @Override
    public void cancelEraserSize() {
        // Closes only the eraser bar and turns off erasing; the other bars and menuOpen are left
        // as they are.
        eraserBar.setVisibility(View.INVISIBLE);
        blendView.setErasering(false);
    }

}
