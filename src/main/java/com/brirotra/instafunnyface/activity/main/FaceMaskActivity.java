/*
 * Runs the face-mask editor: a FaceMaskView shows the picture cached as face.jpg, and bottom-bar
 * taps open one panel at a time. The style bar sets the mask mode, the frame bar a frame image,
 * and the eraser bar turns erasing on with a brush size. The animal bar sets a bundled face or
 * fetches a custom one: a gallery pick (request 2) is sent on to CropFaceActivity, and that crop
 * or a camera capture (request 3) ends with customface.jpg read from the cache. The filter bar
 * works on an unfiltered face.jpg. hideMenus closes every panel and ends erasing.
 */
package com.brirotra.instafunnyface.activity.main;

import android.app.Activity;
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
import android.widget.ImageView;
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
import com.brirotra.instafunnyface.activity.componet.Jsk_Menu_Frame;
import com.brirotra.instafunnyface.activity.componet.Jsk_Menu_MaskStyle;
import com.brirotra.instafunnyface.activity.componet.OnLinearChangedListener;
import com.brirotra.instafunnyface.activity.componet.OnResourceChangedListener;
import com.brirotra.instafunnyface.resource.manager.FaceManager;
import com.brirotra.instafunnyface.view.FaceMaskView;

import java.util.HashMap;
import java.util.Map;

import org.cyvirix.instafilter.GPUFilter;
import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.io.CameraTakenUri;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

/**
 * Implements the filter-bar, eraser-size and bottom-bar listener interfaces itself, so all three
 * report straight into this activity.
 */
public class FaceMaskActivity extends FaceActivityFather implements FilterBarView.OnFilterBarViewListener, Jsk_Menu_EraserSize.OnEraserSizeChangedListener, Jsk_Menu_Face.OnFaceBottomBarListener {
    
    private Bitmap cachedBitmap;
    
    private View backLayout;
    private View shareLayout;
    private Jsk_Menu_Face faceBottomBar;
    private Jsk_Menu_MaskStyle maskStyleBar;
    private Jsk_Menu_EraserSize eraserSizeBar;
    private Jsk_Menu_Frame frameBar;
    private Jsk_Menu_Animal animalBar;
    
    /**
     * Looked up under R.id.size; every panel, the eraser and the share output go through this
     * view.
     */
    private FaceMaskView maskView;

    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    protected void initIntentParam() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("HomeEnter", "FaceMaskEnter");
    }

    /**
     * Binds every view field and listener; the handlers in this class dereference these fields, so
     * this must have run before any of them can fire.
     */
    protected void initContentView() {
        this.setContentView(R.layout.activity_main_facemask);
        this.maskView = (FaceMaskView)this.findViewById(R.id.size);
        this.faceBottomBar = (Jsk_Menu_Face)this.findViewById(R.id.faceBottomBar);
        this.faceBottomBar.setOnFaceBottomBarListener(this);
        // The edit icon in the bottom bar is swapped for the mask-mode drawable in this screen.
        ImageView edit = (ImageView)this.findViewById(R.id.im_edit);
        edit.setImageResource(R.drawable.maskmode);
        this.eraserSizeBar = (Jsk_Menu_EraserSize)this.findViewById(R.id.eraser_bar);
        // This activity receives size changes and cancel from the eraser bar through
        // changeEraserSizeTo and cancelEraserSize.
        this.eraserSizeBar.setListener(this);
        this.frameBar = (Jsk_Menu_Frame)this.findViewById(R.id.frame_bar);
        this.frameBar.setModeListener(new OnResourceChangedListener() {
            public void resourceChanged(WBRes res, String type) {
                // The cast throws ClassCastException if the frame bar delivers a resource that is
                // not a WBImageRes.
                FaceMaskActivity.this.maskView.setFrameRes((WBImageRes)res);
            }
        });
        this.animalBar = (Jsk_Menu_Animal)this.findViewById(R.id.animal_bar);
        this.animalBar.setModeListener(new OnResourceChangedListener() {
            public void resourceChanged(WBRes res, String type) {
                String resName = res.getName();
                Intent intent;
                // The two reserved names start an outside flow; every other name is looked up as a
                // bundled face.
                if(resName.equals("face.custom.gallery")) {
                    try {
                        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        // 2: gallery pick
                        FaceMaskActivity.this.startActivityForResult(intent, 2);
                    } catch (Exception e) {
                        // Exception covers the case where no activity can handle the pick, so a
                        // toast is shown instead of a crash.
                        Toast.makeText(FaceMaskActivity.this, R.string.warning_no_gallery, Toast.LENGTH_LONG).show();
                    }

                } else if(resName.equals("face.custom.camera")) {
                    try {
                        intent = new Intent(FaceMaskActivity.this, CameraActivity.class);
                        // CameraActivity is started in CUSTOM mode, passed as its enum name; its
                        // result returns under request 3.
                        intent.putExtra("mode", HomeActivity.FaceEnterMode.CUSTOM.toString());
                        // 3: custom face ready in cache
                        FaceMaskActivity.this.startActivityForResult(intent, 3);
                    } catch (Exception e) {
                        Toast.makeText(FaceMaskActivity.this, R.string.warning_no_camera, Toast.LENGTH_LONG).show();
                    }

                } else {
                    // A new FaceManager is built and initialised on every selection before the
                    // face is looked up by name and set with a null second argument.
                    FaceManager fm = new FaceManager(FaceMaskActivity.this);
                    fm.init();
                    FaceMaskActivity.this.maskView.setFace(fm.getRes(resName), null);
                    // Clears menuOpened while the animal bar stays as it is, so the next back
                    // press finishes the activity.
                    FaceMaskActivity.this.menuOpened = false;
                }
            }
        });
        this.maskStyleBar = (Jsk_Menu_MaskStyle)this.findViewById(R.id.control_bar);
        // The style bar reports through a linear listener, but its value is used as a mask mode
        // and passed on unchanged.
        this.maskStyleBar.setModeListener(new OnLinearChangedListener() {
            public void linearChanged(int mode) {
                FaceMaskActivity.this.maskView.setMode(mode);
            }
        });
        this.backLayout = this.findViewById(R.id.layout_back);
        // Back and share behaviour comes from the parent's listeners; sharing reaches getOutBitmap
        // and shareWithUri below as overrides.
        this.backLayout.setOnClickListener(new FaceActivityFather.BackOnClickListener());
        this.shareLayout = this.findViewById(R.id.layout_share);
        this.shareLayout.setOnClickListener(new FaceActivityFather.ShareOnClickListener());
        // The view is made square only when the screen height minus 150 dp, in pixels, exceeds the
        // screen width. For example, 980 px of height on a 720 px wide screen gives a 720 by 720
        // view; 600 px leaves the inflated size alone.
        int screenHeightDp = ScreenInfoUtil.screenHeightDp(this);
        int screenWidth = ScreenInfoUtil.screenWidth(this);
        int availableHeightPx = ScreenInfoUtil.dip2px(this, screenHeightDp - 150);
        if(availableHeightPx > screenWidth) {
            FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams)this.maskView.getLayoutParams();
            lps.width = screenWidth;
            lps.height = screenWidth;
        }

    }

    protected FrameLayout getAmenuLayout() {
        // Looked up again on every call rather than stored in a field.
        return (FrameLayout)this.findViewById(R.id.bottombar);
    }

    protected FrameLayout getBmenuLayout() {
        return (FrameLayout)this.findViewById(R.id.toolbar);
    }

    protected void onResume() {
        super.onResume();
        // The picture is loaded once per activity instance, not on every resume.
        if(!this.initialized) {
            // Set before the post, so a second onResume inside the 200 ms delay cannot schedule
            // another load.
            this.initialized = true;
            this.showProcessDialog();
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    FaceMaskActivity.this.loadFaceBitmap();
                    FaceMaskActivity.this.dismissProcessDialog();
                }
            }, 200L);
        }

    }

    protected void onDestroy() {
        // The view releases its resources before the activity recycles its own bitmaps.
        this.maskView.clearResource();
        if(this.cachedBitmap != null && !this.cachedBitmap.isRecycled()) {
            this.cachedBitmap.recycle();
        }

        this.cachedBitmap = null;
        // Recycled only if present and not already recycled, then the field is cleared.
        if(this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
            this.sourceBitmap.recycle();
        }

        this.sourceBitmap = null;
        // The parent's onDestroy runs last.
        super.onDestroy();
    }

    /**
     * The picture is read from the cache under face.jpg. If it is null, a toast is shown, the
     * result is set to RESULT_OK, finish() is called and nothing else is set up.
     */
    private void loadFaceBitmap() {
        Bitmap bmp = BitmapIoCache.getBitmap("face.jpg");
        if(bmp == null) {
            Toast.makeText(this, "No Enough Storage !", Toast.LENGTH_LONG).show();
            this.setResult(RESULT_OK, null);
            this.finish();
            return;
        }

        // The first load passes false; the filter callback below passes true for the same call.
        this.maskView.setPictureImageBitmap(bmp, false);
        this.maskView.setBackgroundColor(Color.WHITE);
        this.initialized = true;
    }

    /**
     * Only RESULT_OK is handled; a cancelled pick, camera or crop changes nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
            case 2:
                Uri imageUri = data.getData();
                String uriStr = "";
                // The extras fallback is tried only when the data carries no URI.
                if(imageUri == null && data.getExtras() != null) {
                    imageUri = CameraTakenUri.uriFromCamera(data);
                }

                // With no URI found, the crop screen still starts, with an empty string as its uri
                // extra.
                if(imageUri != null) {
                    uriStr = imageUri.toString();
                }

                Intent intent = new Intent(this, CropFaceActivity.class);
                intent.putExtra("uri", uriStr);
                intent.putExtra("mode", HomeActivity.FaceEnterMode.CUSTOM.toString());
                // Code 3 makes the crop result share the camera path: both end by reading
                // customface.jpg from the cache.
                this.startActivityForResult(intent, 3);
                break;
            case 3:
                // A null read shows the storage toast and leaves the current face as it was.
                Bitmap cropface = BitmapIoCache.getBitmap("customface.jpg");
                if(cropface == null) {
                    Toast.makeText(this, "No Enough Storage !", Toast.LENGTH_LONG).show();
                } else {
                    this.maskView.setAnimalFace(cropface);
                }
            }
        }

    }

    /**
     * Closes every panel, ending with the eraser bar and erasing mode. The filter bar is disposed
     * and detached while the others are only made INVISIBLE, so the next filter tap builds a new
     * bar.
     */
    private void hideMenus() {
        this.maskStyleBar.setVisibility(View.INVISIBLE);
        this.frameBar.setVisibility(View.INVISIBLE);
        this.animalBar.setVisibility(View.INVISIBLE);
        // filterBar is non-null only while attached to toolbarLayout, so toolbarLayout is set
        // whenever this branch runs.
        if(this.filterBar != null) {
            this.filterBar.dispose();
            this.toolbarLayout.removeView(this.filterBar);
            this.filterBar = null;
        }

        this.menuOpened = false;
        this.eraserSizeBar.setVisibility(View.INVISIBLE);
        // Turning erasing off here means any other panel tap also stops erasing.
        this.maskView.setErasering(false);
    }

    /**
     * With menuOpened set, back only closes panels; otherwise it finishes the activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(this.menuOpened) {
                this.hideMenus();
            } else {
                this.finish();
            }
        }

        // Returns false for every key, including back after it has been handled.
        return false;
    }

    public void onFaceBottomItemClick(int item) {
        int visibility;
        switch(item) {
        case Jsk_Menu_Face.BOTTOM_EDIT:
            // Each toggle reads its panel's visibility before hideMenus resets it, so a second tap
            // on the same item leaves it closed.
            visibility = this.maskStyleBar.getVisibility();
            this.hideMenus();
            if(visibility != View.VISIBLE) {
            	this.maskStyleBar.setVisibility(View.VISIBLE);
            } else {
            	this.maskStyleBar.setVisibility(View.INVISIBLE);
            }
            break;
        case Jsk_Menu_Face.BOTTOM_FACE:
            visibility = this.animalBar.getVisibility();
            this.hideMenus();
            if(visibility != View.VISIBLE) {
                this.animalBar.setVisibility(View.VISIBLE);
            } else {
                this.animalBar.setVisibility(View.INVISIBLE);
            }
            break;
        case Jsk_Menu_Face.BOTTOM_FRAME:
            visibility = this.frameBar.getVisibility();
            this.hideMenus();
            if(visibility != View.VISIBLE) {
                this.frameBar.setVisibility(View.VISIBLE);
            } else {
                this.frameBar.setVisibility(View.INVISIBLE);
            }
            break;
        case Jsk_Menu_Face.BOTTOM_FILTER:
            // Looked up on each filter tap, so hideMenus has a container to remove the bar from.
            toolbarLayout = (FrameLayout) findViewById(R.id.toolbar);// 控制条
            // Loaded once from face.jpg and reused as the unfiltered filter input until released
            // below.
            if (sourceBitmap == null) {
                sourceBitmap = BitmapIoCache.getBitmap("face.jpg");
            }

            // A null filterBar means the bar is closed, so this tap opens it; otherwise the tap
            // closes it.
            if (filterBar == null) {
                hideMenus();
                if (filterBar == null) {
                    filterBar = new FilterBarView(this, sourceBitmap);
                    filterBar.setBackgroundColor(getResources().getColor(R.color.bg_bg_color));
                    filterBar.setOnFilterBarViewListener(this);
                }

                FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) filterBar.getLayoutParams();
                if (lp == null) {
                    // A new bar gets full width and a 68 dp height, pinned to the bottom of the
                    // toolbar.
                    lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            ScreenInfoUtil.dip2px(this, 68));
                }
                lp.gravity = Gravity.BOTTOM;
                // The child check keeps the bar from being added to the toolbar twice.
                if (toolbarLayout.indexOfChild(filterBar) < 0) {
                    toolbarLayout.addView(filterBar, lp);
                }
            } else {
                hideMenus();
                // The source is recycled only when the view is not holding that same bitmap, so
                // the shown picture stays valid; the next filter tap reads face.jpg again.
                if (maskView.human != sourceBitmap) {
                    if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                        sourceBitmap.recycle();
                        sourceBitmap = null;
                    }
                }
            }
            break;
        case Jsk_Menu_Face.BOTTOM_ERASER:
            visibility = this.eraserSizeBar.getVisibility();
            this.hideMenus();
            if(visibility != View.VISIBLE) {
                // Showing the eraser bar also puts the view into erasing mode; on a second tap
                // hideMenus has already turned erasing off.
                this.eraserSizeBar.setVisibility(View.VISIBLE);
                this.maskView.setErasering(true);
            } else {
                this.eraserSizeBar.setVisibility(View.INVISIBLE);
            }
            break;
        }

        // Set true after every item, even one that closed its panel, so the next back press runs
        // hideMenus instead of finishing.
        this.menuOpened = true;
    }

    public void onFilterBarDisappear() {
    }

    /**
     * Each filter starts from sourceBitmap, not the shown picture, so filters replace each other
     * rather than stack; name, position and strength are ignored.
     */
    public void resourceFilterChanged(WBRes resource, String name, int position, int strength) {
        GPUFilterRes res = (GPUFilterRes)resource;
        this.showProcessDialog();
        GPUFilter.asyncFilterForType(this, this.sourceBitmap, res.getFilterType(), new OnPostFilteredListener() {
            public void postFiltered(Bitmap bm) {
                // The filtered result replaces the picture with true as the second argument, and
                // the dialog opened above is closed.
                FaceMaskActivity.this.maskView.setPictureImageBitmap(bm, true);
                FaceMaskActivity.this.dismissProcessDialog();
            }
        });
    }

    protected void getOutBitmap() {
        // The share image comes from the mask view's own result bitmap rather than a render of the
        // view.
        this.mShareBitmap = this.maskView.getResultBitmap();
    }

    protected void shareWithUri(Uri uri) {
        Intent intent = new Intent(this, ShareActivity.class);
        // ShareActivity receives the URI as a string extra named uri.
        intent.putExtra("uri", uri.toString());
        this.startActivity(intent);
    }

    /**
     * The size from the eraser bar is passed to the mask view unchanged.
     */
    public void changeEraserSizeTo(int size) {
        this.maskView.setEraserSize(size);
    }

    /**
     * Hides only the eraser bar and ends erasing; menuOpened is left as it was.
     */
    public void cancelEraserSize() {
        this.eraserSizeBar.setVisibility(View.INVISIBLE);
        this.maskView.setErasering(false);
    }

    /**
     * Guards the one-time load scheduled in onResume.
     */
    private boolean initialized;
    FilterBarView filterBar;
    /**
     * Unfiltered face.jpg copy used as filter input; null until the first filter tap and again
     * after it is released.
     */
    Bitmap sourceBitmap;
    /**
     * Read by onKeyDown to choose between closing panels and finishing.
     */
    boolean menuOpened;
    FrameLayout toolbarLayout;
    {
        filterBar  = null;
        sourceBitmap = null;
        menuOpened = false;
        initialized = false;
        toolbarLayout = null;
    }
}
