/*
 * Runs the face-gradient editor: a FaceGradientView shows the picture cached as face.jpg, and
 * bottom-bar taps open one panel at a time below it. The control bar sends half, blur and mode
 * values to the view, and the frame bar sets a frame image. The animal bar sets a bundled face or
 * fetches a custom one: a gallery pick (request 2) is sent on to CropFaceActivity, and that crop
 * or a camera capture (request 3) ends with customface.jpg read from the cache. The filter bar is
 * built on demand from an unfiltered face.jpg. menuOpened decides whether back closes panels or
 * finishes.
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
import android.widget.Toast;

import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.activity.CameraActivity;
import com.brirotra.instafunnyface.activity.CropFaceActivity;
import com.brirotra.instafunnyface.activity.FaceActivityFather;
import com.brirotra.instafunnyface.activity.HomeActivity;
import com.brirotra.instafunnyface.activity.ShareActivity;
import com.brirotra.instafunnyface.activity.componet.FilterBarView;
import com.brirotra.instafunnyface.activity.componet.Jsk_Menu_Animal;
import com.brirotra.instafunnyface.activity.componet.Jsk_Menu_FaceControl;
import com.brirotra.instafunnyface.activity.componet.Jsk_Menu_FaceGradient;
import com.brirotra.instafunnyface.activity.componet.Jsk_Menu_Frame;
import com.brirotra.instafunnyface.activity.componet.OnLinearChangedListener;
import com.brirotra.instafunnyface.activity.componet.OnModeChangedListener;
import com.brirotra.instafunnyface.activity.componet.OnResourceChangedListener;
import com.brirotra.instafunnyface.activity.utils.BitmapUtil;
import com.brirotra.instafunnyface.resource.manager.FaceManager;
import com.brirotra.instafunnyface.view.FaceGradientView;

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
 * Implements both listener interfaces itself, so filter-bar events and bottom-bar taps call
 * straight into this activity.
 */
public class FaceGradientActivity extends FaceActivityFather implements FilterBarView.OnFilterBarViewListener, Jsk_Menu_FaceGradient.OnFaceBottomBarListener {
    
    private Bitmap tempBitmap;
    private Bitmap cachedBitmap;
    
    private View backLayout;
    private View shareLayout;
    private Jsk_Menu_FaceGradient faceBottomBar;
    private Jsk_Menu_FaceControl controlBar;
    private Jsk_Menu_Frame frameBar;
    private Jsk_Menu_Animal animalBar;
    /**
     * Looked up under R.id.size; every panel listener below writes into this view, so changes show
     * as soon as a panel reports them.
     */
    private FaceGradientView faceView;
    
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    protected void initIntentParam() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("HomeEnter", "FaceGradientEnter");
    }

    /**
     * Binds every view field and listener; the handlers in this class dereference these fields, so
     * this must have run before any of them can fire.
     */
    protected void initContentView() {
        this.setContentView(R.layout.activity_main_facegradient);
        this.faceView = (FaceGradientView)this.findViewById(R.id.size);
        this.faceBottomBar = (Jsk_Menu_FaceGradient)this.findViewById(R.id.faceBottomBar);
        this.faceBottomBar.setOnFaceBottomBarListener(this);
        this.frameBar = (Jsk_Menu_Frame)this.findViewById(R.id.frame_bar);
        this.frameBar.setModeListener(new OnResourceChangedListener() {
            public void resourceChanged(WBRes res, String type) {
                // The cast throws ClassCastException if the frame bar delivers a resource that is
                // not a WBImageRes.
                FaceGradientActivity.this.faceView.setFrameRes((WBImageRes)res);
            }
        });
        this.animalBar = (Jsk_Menu_Animal)this.findViewById(R.id.animal_bar);
        this.animalBar.setModeListener(new OnResourceChangedListener() {
            public void resourceChanged(WBRes res, String type) {
                String resName = res.getName();
                Intent intent;
                // The two reserved names start an outside flow instead of applying a face; any
                // other name is looked up as a bundled face.
                if(resName.equals("face.custom.gallery")) {
                    try {
                        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        // 2: gallery pick
                        FaceGradientActivity.this.startActivityForResult(intent, 2);
                    } catch (Exception e) {
                        // Exception covers the case where no activity can handle the pick intent,
                        // so the user gets a toast instead of a crash.
                        Toast.makeText(FaceGradientActivity.this, R.string.warning_no_gallery, Toast.LENGTH_LONG).show();
                    }

                } else if(resName.equals("face.custom.camera")) {
                    try {
                        intent = new Intent(FaceGradientActivity.this, CameraActivity.class);
                        // CUSTOM mode is passed as its enum name string; the result comes back
                        // under request 3, the same code the crop step uses.
                        intent.putExtra("mode", HomeActivity.FaceEnterMode.CUSTOM.toString());
                        // 3: custom face ready in cache
                        FaceGradientActivity.this.startActivityForResult(intent, 3);
                    } catch (Exception e) {
                        Toast.makeText(FaceGradientActivity.this, R.string.warning_no_camera, Toast.LENGTH_LONG).show();
                    }

                } else {
                    // A new FaceManager is built and initialised on every selection, then the
                    // resource is looked up by name and given to the view with a null second
                    // argument.
                    FaceManager fm = new FaceManager(FaceGradientActivity.this);
                    fm.init();
                    FaceGradientActivity.this.faceView.setFace(fm.getRes(resName), null);
                    // Clears menuOpened without changing the animal bar's visibility, so the next
                    // back press finishes the activity.
                    FaceGradientActivity.this.menuOpened = false;
                }
            }
        });
        this.controlBar = (Jsk_Menu_FaceControl)this.findViewById(R.id.control_bar);
        // Both sliders report a percent that is passed to the view unchanged.
        this.controlBar.setOnHalfPercentChangeListener(new OnLinearChangedListener() {
            public void linearChanged(int percent) {
                FaceGradientActivity.this.faceView.setHalfPercent(percent);
            }
        });
        this.controlBar.setOnBlurPercentChangeListener(new OnLinearChangedListener() {
            public void linearChanged(int percent) {
                FaceGradientActivity.this.faceView.setBlurPercent(percent);
            }
        });
        // The mode integer is handed to the view as is; this class gives it no meaning.
        this.controlBar.setOnModeChangeListener(new OnModeChangedListener() {
            public void modeChanged(int mode) {
                FaceGradientActivity.this.faceView.setFaceMode(mode);
            }
        });
        this.backLayout = this.findViewById(R.id.layout_back);
        // Back and share behaviour comes from the parent class's listeners; sharing reaches
        // getOutBitmap and shareWithUri below as overrides.
        this.backLayout.setOnClickListener(new FaceActivityFather.BackOnClickListener());
        this.shareLayout = this.findViewById(R.id.layout_share);
        this.shareLayout.setOnClickListener(new FaceActivityFather.ShareOnClickListener());
        // The view is made square only when the screen height minus 150 dp, in pixels, exceeds the
        // screen width. For example, if that height converts to 980 px on a 720 px wide screen,
        // the view becomes 720 by 720; if it converts to 600 px, the layout sizes stay as
        // inflated.
        int screenHeightDp = ScreenInfoUtil.screenHeightDp(this);
        int screenWidth = ScreenInfoUtil.screenWidth(this);
        int layoutHeight = ScreenInfoUtil.dip2px(this, screenHeightDp - 150);
        if(layoutHeight > screenWidth) {
            // The layout params object is changed in place; this runs inside setContentView's
            // setup, before the first layout pass.
            FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams)this.faceView.getLayoutParams();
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

    /**
     * The picture is loaded once per activity instance, not on every resume.
     */
    protected void onResume() {
        super.onResume();
        if(!this.initialized) {
            // Set before the post, so a second onResume within the 200 ms delay cannot schedule a
            // second load.
            this.initialized = true;
            this.showProcessDialog();
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    FaceGradientActivity.this.loadFaceBitmap();
                    FaceGradientActivity.this.dismissProcessDialog();
                }
            }, 200L);
        }

    }

    protected void onDestroy() {
        // The view releases its resources first, then the activity's own bitmaps are recycled.
        this.faceView.clearResource();
        // Each bitmap is checked for null and for an earlier recycle, then the field is cleared,
        // so repeated cleanup does not recycle twice.
        if(this.cachedBitmap != null && !this.cachedBitmap.isRecycled()) {
            this.cachedBitmap.recycle();
        }

        this.cachedBitmap = null;
        if(this.tempBitmap != null && !this.tempBitmap.isRecycled()) {
            this.tempBitmap.recycle();
        }

        this.tempBitmap = null;
		if(this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
		    this.sourceBitmap.recycle();
		}
		this.sourceBitmap = null;
        // The parent's onDestroy runs last, after all bitmaps here are released.
        super.onDestroy();
    }

    /**
     * The picture being edited is read from BitmapIoCache under face.jpg. If it is null, a toast
     * is shown, the result is set to RESULT_OK and the activity
     * finishes.
     */
    private void loadFaceBitmap() {
        Bitmap bmp = BitmapIoCache.getBitmap("face.jpg");
        if(bmp == null) {
            Toast.makeText(this, "No Enough Storage !", Toast.LENGTH_LONG).show();
            this.setResult(RESULT_OK, null);
            this.finish();
        } else {
        	this.faceView.setPictureImageBitmap(bmp);
        	this.faceView.setBackgroundColor(Color.WHITE);
            // Repeats the flag already set in onResume; a failed load finishes instead and never
            // reaches this.
            this.initialized = true;
        }
    }

    /**
     * Only RESULT_OK is handled; a cancelled pick, camera or crop changes nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
            case 2:
                // A gallery result normally carries the image URI in the intent data.
                Uri imageUri = data.getData();
                String uriStr = "";
                if(imageUri == null) {
                    if(data.getExtras() != null) {
                        // When the data has no URI but has extras, CameraTakenUri derives one from
                        // them.
                        imageUri = CameraTakenUri.uriFromCamera(data);
                    }
                }

                // If no URI was found, the crop screen is still started, with an empty string as
                // its uri extra.
                if(imageUri != null) {
                    uriStr = imageUri.toString();
                }

                Intent intent = new Intent(this, CropFaceActivity.class);
                intent.putExtra("uri", uriStr);
                intent.putExtra("mode", HomeActivity.FaceEnterMode.CUSTOM.toString());
                // Requesting code 3 makes the crop result share the camera path below: both end by
                // reading customface.jpg.
                this.startActivityForResult(intent, 3);
                break;
            case 3:
                // The new face comes from the shared cache, not from the result intent; a null
                // read shows the storage toast and leaves the face unchanged.
                Bitmap cropface = BitmapIoCache.getBitmap("customface.jpg");
                if(cropface == null) {
                    Toast.makeText(this, "No Enough Storage !", Toast.LENGTH_LONG).show();
                } else {
                    this.faceView.setAnimalFace(cropface);
                }
            }
        }

    }

    /**
     * Puts every panel out of sight. The three bars are only made INVISIBLE and reused, but the
     * filter bar is disposed and detached, so the next filter tap builds a fresh one.
     */
    private void hideMenus() {
        this.controlBar.setVisibility(View.INVISIBLE);
        this.frameBar.setVisibility(View.INVISIBLE);
        this.animalBar.setVisibility(View.INVISIBLE);
        // filterBar is non-null only while it is attached to toolbarLayout, which is why
        // toolbarLayout can be used here without a null check.
        if(this.filterBar != null) {
            this.filterBar.dispose();
            this.toolbarLayout.removeView(this.filterBar);
            this.filterBar = null;
        }
        this.menuOpened = false;
    }
    /**
     * With a panel open, back closes panels; otherwise it finishes the activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(this.menuOpened) {
                this.hideMenus();
            } else {
                this.finish();
            }
        }

        // Returns false for every key, including back after it has been handled here.
        return false;
    }

    /**
     * Items: 2 control bar, 4 face bar, 5 frame bar, 6 filter bar. Each panel's visibility is read
     * before hideMenus resets it, so tapping the same item again closes the panel. menuOpened is
     * set after every click to whether a panel is now shown.
     */
    public void onFaceBottomItemClick(int item) {
        int visibility;
        switch(item) {
        case Jsk_Menu_FaceGradient.BOTTOM_EDIT:
            visibility = this.controlBar.getVisibility();
            this.hideMenus();
            if(visibility!= View.VISIBLE) {
                this.controlBar.setVisibility(View.VISIBLE);
            } else {
                this.controlBar.setVisibility(View.INVISIBLE);
            }
            break;
		case Jsk_Menu_FaceGradient.BOTTOM_FACE:
			visibility = this.animalBar.getVisibility();
			this.hideMenus();
			if(visibility != View.VISIBLE) {
			    this.animalBar.setVisibility(View.VISIBLE);
			} else {
			    this.animalBar.setVisibility(View.INVISIBLE);
			}
		    break;
		case Jsk_Menu_FaceGradient.BOTTOM_FRAME:
		    visibility = this.frameBar.getVisibility();
		    this.hideMenus();
		    if(visibility != View.VISIBLE) {
		        this.frameBar.setVisibility(View.VISIBLE);
		    } else {
		        this.frameBar.setVisibility(View.INVISIBLE);
		    }
		    break;
		case Jsk_Menu_FaceGradient.BOTTOM_FILTER:
            // Looked up on each filter tap, so hideMenus has a container to remove the bar from.
            toolbarLayout = (FrameLayout) findViewById(R.id.toolbar);// 控制条
            // Loaded once from face.jpg and reused as the unfiltered input for every filter until
            // it is released below.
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
                    // A new bar has no layout params yet, so it gets full width and a 68 dp
                    // height, and is pinned to the bottom of the toolbar.
                    lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            ScreenInfoUtil.dip2px(this, 68));
                }
                lp.gravity = Gravity.BOTTOM;
                // Adds the bar only if it is not already a child, so a bar is never added to the
                // toolbar twice.
                if (toolbarLayout.indexOfChild(filterBar) < 0) {
                    toolbarLayout.addView(filterBar, lp);
                }
            } else {
                hideMenus();
                // The source is recycled only when the view is not holding that same bitmap, so
                // the shown picture is never recycled; the next filter tap then reads face.jpg
                // again.
                if (faceView.human != sourceBitmap) {
                    if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                        sourceBitmap.recycle();
                        sourceBitmap = null;
                    }
                }
            }
		    break;
        }
        // Recomputed from actual state after every tap, so a tap that closed its panel leaves
        // menuOpened false.
        this.menuOpened = this.controlBar.getVisibility() == View.VISIBLE || this.animalBar.getVisibility() == View.VISIBLE
                || this.frameBar.getVisibility() == View.VISIBLE || this.filterBar != null;
    }

    public void onFilterBarDisappear() {
    }

    /**
     * Every filter starts from sourceBitmap rather than the shown picture, so filters replace each
     * other instead of stacking; position, name and strength are not used.
     */
    public void resourceFilterChanged(WBRes resource, String name, int position, int strength) {
        GPUFilterRes res = (GPUFilterRes)resource;
        this.showProcessDialog();
        GPUFilter.asyncFilterForType(this, this.sourceBitmap, res.getFilterType(), new OnPostFilteredListener() {
            public void postFiltered(Bitmap bm) {
            	// Runs when the filter finishes; the result replaces the displayed picture and the
            	// dialog opened above is closed.
            	FaceGradientActivity.this.faceView.setPictureImageBitmap(bm);
                FaceGradientActivity.this.dismissProcessDialog();
            }
        });
    }

    protected void getOutBitmap() {
        // The share image is rendered from the whole view as shown, frame and face included.
        this.mShareBitmap = BitmapUtil.getImageBitmap(this.faceView);
    }

    protected void shareWithUri(Uri uri) {
        Intent intent = new Intent(this, ShareActivity.class);
        // ShareActivity receives the URI as a string extra named uri.
        intent.putExtra("uri", uri.toString());
        this.startActivity(intent);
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
     * True while a panel is meant to be open; onKeyDown reads it to choose between closing panels
     * and finishing.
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
