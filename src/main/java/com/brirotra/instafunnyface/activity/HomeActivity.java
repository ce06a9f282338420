/*
 * Runs the home screen of a face-editing app: five feature tiles each record a static
 * FaceEnterMode and open a gallery-or-camera chooser, and the picked or captured image comes back
 * through onActivityResult, keyed by request codes 1 to 4, to be forwarded as a "uri" extra to
 * CropFaceActivity or FaceOffActivity. Camera paths first pass through PermissionsDispatcher under
 * codes 5 and 6; the granted callback registered in onCreate repeats the same launch once the user
 * accepts. A background task fetches an XML feed into the shared AppConstant slider arrays, then
 * posts message 0 to messageHandler, which rebuilds the image slider on the main thread; tapping a
 * slide opens its linked page. Interstitial and banner ads are created in onCreate, and the back
 * key either shows ExitAppDialog or finishes.
 */
package com.brirotra.instafunnyface.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.brirotra.instafunnyface.AppConstant;
import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.activity.main.FaceOffActivity;
import com.brirotra.instafunnyface.application.InstaFaceApplication;
import com.brirotra.instafunnyface.exitdailog.ExitAppDialog;
import com.brirotra.instafunnyface.widget.ChooseGCDialog;
import com.brirotra.lib.activity.father.ActivityFather;
import com.brirotra.permissionsdispatcher.PermissionsDispatcher;

import java.io.BufferedInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.cyvirix.instafilter.GPUOpenGL;
import org.cyvirix.lib.io.CameraTakenUri;
import org.cyvirix.lib.reqdata.RecButtonData_Dynamic;
import org.cyvirix.lib.reqdata.RecData_Dynamic;
import org.cyvirix.lib.reqdata.RecData_Dynamic2;
import org.cyvirix.sysad.lib.AdLoaderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Acts as its own slider click and page-change listener, so initSlider can pass this to every
 * slide and to the slider layout.
 */
public class HomeActivity extends ActivityFather implements
        BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {
    /**
     * Created in the task's onPreExecute and dismissed in its onPostExecute, so it holds the
     * dialog of the most recently started slider load.
     */
    private ProgressDialog progressDialog;

    /**
     * Only released here, in onDestroy, by recycling it when it is still live.
     */
    Bitmap swapBitmap = null;

    /**
     * Assigned on the background thread inside SliderLoadTask.
     */
    URL sliderUrl;

    /**
     * When true, the back key relaunches this screen with FLAG_ACTIVITY_CLEAR_TOP instead of
     * showing the exit dialog.
     */
    boolean restartHome = false;
    /**
     * Holds at most one chooser; every gallery, camera and permission path cancels it, destroys it
     * and nulls it before starting another activity, so a second tap cannot act on a dialog that
     * is already gone.
     */
    private ChooseGCDialog chooseDialog;

    TextView rateText;
    /**
     * Created by loadInterstitialAd in onCreate; adsshow dereferences it, so onCreate must have
     * run before any tile is tapped.
     */
    InterstitialAd interstitialAd;
    private AdView bannerAd;

    TextView policyText;

    /**
     * Built once in onCreate and refilled with the current button list on each back press.
     */
    ExitAppDialog exitDialog;

    private SliderLayout slider;

    /**
     * The constant's name, via toString, is what gets sent as the "mode" extra; for example
     * FACE_SPLIT travels as the string FACE_SPLIT to CameraActivity or CropFaceActivity.
     */
    public enum FaceEnterMode {
        FACE_OFF, FACE_GRADIENT, FACE_SPLIT, FACE_MASK, FACE_BLEND, CUSTOM
    }

    /**
     * Static, so the mode set by the last tile tap outlives this instance and is still readable in
     * onActivityResult after the picker or camera returns.
     */
    static FaceEnterMode enterMode = FaceEnterMode.FACE_GRADIENT;

    @Override
    protected void initIntentParam() {

    }

    /**
     * Inflates the layout and binds each tile to its own listener class, then prepares the folder
     * that onResume hands to RecButtonData_Dynamic.
     */
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_home);

        findViewById(R.id.layout_faceoff).setOnClickListener(
                new FaceOffClickListener());
        findViewById(R.id.layout_face).setOnClickListener(
                new FaceGradientClickListener());
        findViewById(R.id.layout_splitface).setOnClickListener(
                new SplitFaceClickListener());
        findViewById(R.id.layout_faceblend).setOnClickListener(
                new FaceBlendClickListener());
        findViewById(R.id.layout_facepart).setOnClickListener(
                new FaceMaskClickListener());

        // A hidden folder on external storage; mkdirs runs only when it is missing, and its result
        // is not checked.
        File recbuttonpath = new File(Environment
                .getExternalStorageDirectory().getPath()
                + "/.instaface2/rec_button");
        if (!recbuttonpath.exists())
            recbuttonpath.mkdirs();
        recButtonFolder = recbuttonpath.getPath();

    }

    /**
     * Filled by initContentView and read in onResume, so its value depends on initContentView
     * having run first.
     */
    private String recButtonFolder = "";

    /**
     * Reloads the three dynamic data sources each time the screen comes back to the front and
     * re-shows the application-wide ad view hidden in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        RecData_Dynamic.loadRecData("android_InstaFace", this);

        if (InstaFaceApplication.adView != null) {
            InstaFaceApplication.adView.setVisibility(View.VISIBLE);
        }

        RecData_Dynamic2.loadRecData("android_InstaFace", this);

        // The folder is set before the load so that the button data is read from or written to the
        // path prepared in initContentView.
        RecButtonData_Dynamic.setFolder(recButtonFolder);
        RecButtonData_Dynamic.loadRecData("android_InstaFace", this);

    }

    /**
     * Hides, but does not destroy, the shared ad view while another activity covers this one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (InstaFaceApplication.adView != null) {
            InstaFaceApplication.adView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Tears down the application-wide ad view and nulls the static reference so later screens see
     * it as absent rather than as a destroyed view.
     */
    @Override
    public void onDestroy() {
        try {
            // Any Throwable from the ad teardown is swallowed, so the bitmap cleanup and
            // super.onDestroy below always run.
            AdLoaderFactory.getDefaultAdLoader().clearAdView();
            if (InstaFaceApplication.adView != null) {
                InstaFaceApplication.adView.setVisibility(View.INVISIBLE);
                InstaFaceApplication.adView.destroy();
                InstaFaceApplication.adView = null;
            }
        } catch (Throwable e) {

        }
        // The isRecycled check stops a second recycle of a bitmap that was already released.
        if (swapBitmap != null && !swapBitmap.isRecycled()) {
            swapBitmap.recycle();
        }
        swapBitmap = null;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Face-off tile: unlike the other tiles it shows no interstitial first, and its results come
     * back under codes 2 (gallery) and 3 (camera), which onActivityResult routes to
     * FaceOffActivity rather than CropFaceActivity.
     */
    class FaceOffClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {

                // Set before the dialog opens so onActivityResult can read it later from the
                // static field.
                enterMode = FaceEnterMode.FACE_OFF;
                chooseDialog = new ChooseGCDialog(HomeActivity.this,
                        new ChooseGCDialog.ChooseGCDialogClickListener() {
                            @Override
                            public void galleryClick() {

                                // The dialog is closed before the picker starts so it is not left
                                // over this screen on return.
                                if (chooseDialog != null) {
                                    chooseDialog.cancel();
                                    chooseDialog.destroy();
                                }
                                chooseDialog = null;

                                try {
                                    Intent intent = new Intent(
                                            Intent.ACTION_PICK,
                                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    intent.setType("image/*");
                                    // Request code 2 marks a gallery pick for face-off in
                                    // onActivityResult.
                                    startActivityForResult(intent, 2);
                                } catch (Exception e) {
                                    Toast toast = Toast.makeText(
                                            HomeActivity.this,
                                            R.string.warning_no_gallery,
                                            Toast.LENGTH_LONG);
                                    toast.show();
                                }

                            }

                            @Override
                            public void cameraClick() {
                                // Permission request code 5 is face-off's camera path; the
                                // permissionGranted callback in onCreate matches on it to repeat
                                // this launch once the user accepts.
                                permissionsDispatcher.setPermissionStringArray(new String[] {
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                                // Only with all three permissions already held does the camera
                                // start now; otherwise the prompt below runs and the launch is
                                // left to the granted callback.
                                if (permissionsDispatcher.hasSelfPermissionsWithCheck()) {

                                    if (chooseDialog != null) {
                                        chooseDialog.cancel();
                                        chooseDialog.destroy();
                                    }
                                    chooseDialog = null;

                                    // When external storage is not mounted, the dialog is still
                                    // closed but nothing else happens and no message is shown.
                                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                                        // The camera app writes the full-size photo to this fixed
                                        // file, and onActivityResult for code 3 reads the same
                                        // path back.
                                        File auxDir = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
                                        auxDir.mkdirs();

                                        try {
                                            final File auxFile = new File(auxDir, "capture.jpg");
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                // setFlags replaces any flags already on the intent;
                                                // the read grant lets the camera app open the
                                                // content uri.
                                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                Uri fileUri = FileProvider.getUriForFile(
                                                        HomeActivity.this,
                                                        getApplicationContext()
                                                                .getPackageName() + ".provider", auxFile);
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                            } else {
                                                Uri fileUri = Uri.fromFile(auxFile);
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                                            }
                                            // Request code 3 is face-off's camera result, handled
                                            // by reading capture.jpg back from disk.
                                            startActivityForResult(intent, 3);

                                        } catch (Exception e) {
                                            Toast toast = Toast.makeText(HomeActivity.this,
                                                    R.string.warning_no_camera, Toast.LENGTH_LONG);
                                            toast.show();
                                        }

                                    }
                                } else {
                                    // After the user answers, onRequestPermissionsResult forwards
                                    // to the dispatcher, which calls permissionGranted with code
                                    // 5.
                                    permissionsDispatcher.showPermissionPrompt();
                                }
                            }
                        });

                // Any exception while building or showing the chooser is swallowed, so a failed
                // tap does nothing visible.
                chooseDialog.show();

            } catch (Exception e) {
            }

        }

    }

    /**
     * Face-mask tile: shows an interstitial, sets FACE_MASK, then offers gallery (code 1) or
     * camera (code 6 permission, then CameraActivity or code 4).
     */
    class FaceMaskClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // The interstitial is shown before the chooser, so it appears on top of this
                // screen first.
                adsshow();
                enterMode = FaceEnterMode.FACE_MASK;
                chooseDialog = new ChooseGCDialog(HomeActivity.this,
                        new ChooseGCDialog.ChooseGCDialogClickListener() {
                            @Override
                            public void galleryClick() {

                                try {

                                    if (chooseDialog != null) {
                                        chooseDialog.cancel();
                                        chooseDialog.destroy();
                                    }
                                    chooseDialog = null;

                                    Intent intent = new Intent(
                                            Intent.ACTION_PICK,
                                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    intent.setType("image/*");
                                    // Request code 1 is shared by the mask, split, blend and
                                    // gradient tiles; onActivityResult sends it to
                                    // CropFaceActivity with the current enterMode.
                                    startActivityForResult(intent, 1);
                                } catch (Exception e) {
                                    Toast toast = Toast.makeText(
                                            HomeActivity.this,
                                            R.string.warning_no_gallery,
                                            Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            }

                            @Override
                            public void cameraClick() {

                                // Permission code 6 is shared by all four CropFace-based tiles;
                                // the granted callback reads enterMode to tell them apart.
                                permissionsDispatcher.setPermissionStringArray(new String[] {
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                                if (permissionsDispatcher.hasSelfPermissionsWithCheck()) {
                                    if (chooseDialog != null) {
                                        chooseDialog.cancel();
                                        chooseDialog.destroy();
                                    }
                                    chooseDialog = null;

                                    // Devices with OpenGL ES 2 get the in-app CameraActivity,
                                    // which receives the mode directly and never returns here
                                    // through onActivityResult.
                                    if (GPUOpenGL.supportsOpenGLES2(HomeActivity.this)) {
                                        Intent intent = new Intent(HomeActivity.this, CameraActivity.class);
                                        // CameraActivity gets only the mode string; no uri is
                                        // passed on this path.
                                        intent.putExtra("mode", enterMode.toString());
                                        startActivity(intent);
                                    } else {

                                        // Without OpenGL ES 2 the system camera is used, writing
                                        // to the same capture.jpg that code 4 reads back.
                                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                                            File auxDir = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
                                            auxDir.mkdirs();
                                            final File auxFile = new File(auxDir, "capture.jpg");

                                            Uri fileUri = Uri.fromFile(auxFile);
                                            try {
                                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                                // Request code 4 leads to CropFaceActivity with the
                                                // captured file and the current mode.
                                                startActivityForResult(intent, 4);
                                            } catch (Exception e) {
                                                Toast toast = Toast.makeText(HomeActivity.this,
                                                        R.string.warning_no_camera, Toast.LENGTH_LONG);
                                                toast.show();
                                            }

                                        }
                                    }

                                } else {
                                    permissionsDispatcher.showPermissionPrompt();
                                }
                            }
                        });

                chooseDialog.show();

            } catch (Exception e) {
            }

        }

    }

    /**
     * Split-face tile: same flow as the mask tile, with enterMode set to FACE_SPLIT and the same
     * request codes 1, 6 and 4.
     */
    class SplitFaceClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            try {
                adsshow();
                enterMode = FaceEnterMode.FACE_SPLIT;
                chooseDialog = new ChooseGCDialog(HomeActivity.this,
                        new ChooseGCDialog.ChooseGCDialogClickListener() {
                            @Override
                            public void galleryClick() {

                                try {

                                    if (chooseDialog != null) {
                                        chooseDialog.cancel();
                                        chooseDialog.destroy();
                                    }
                                    chooseDialog = null;

                                    Intent intent = new Intent(
                                            Intent.ACTION_PICK,
                                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    intent.setType("image/*");
                                    startActivityForResult(intent, 1);
                                } catch (Exception e) {
                                    Toast toast = Toast.makeText(
                                            HomeActivity.this,
                                            R.string.warning_no_gallery,
                                            Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            }

                            @Override
                            public void cameraClick() {
                                permissionsDispatcher.setPermissionStringArray(new String[] {
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                                if (permissionsDispatcher.hasSelfPermissionsWithCheck()) {
                                    if (chooseDialog != null) {
                                        chooseDialog.cancel();
                                        chooseDialog.destroy();
                                    }
                                    chooseDialog = null;

                                    if (GPUOpenGL.supportsOpenGLES2(HomeActivity.this)) {
                                        Intent intent = new Intent(HomeActivity.this, CameraActivity.class);
                                        intent.putExtra("mode", enterMode.toString());
                                        startActivity(intent);
                                    } else {
                                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                                            File auxDir = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
                                            auxDir.mkdirs();
                                            final File auxFile = new File(auxDir, "capture.jpg");

                                            Uri fileUri = Uri.fromFile(auxFile);
                                            try {
                                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                                startActivityForResult(intent, 4);
                                            } catch (Exception e) {
                                                Toast toast = Toast.makeText(HomeActivity.this,
                                                        R.string.warning_no_camera, Toast.LENGTH_LONG);
                                                toast.show();
                                            }

                                        }
                                    }
                                } else {
                                    permissionsDispatcher.showPermissionPrompt();
                                }
                            }
                        });

                chooseDialog.show();

            } catch (Exception e) {
            }

        }

    }

    /**
     * Face-blend tile: same flow as the mask tile, with enterMode set to FACE_BLEND and the same
     * request codes 1, 6 and 4.
     */
    class FaceBlendClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            try {
                adsshow();
                enterMode = FaceEnterMode.FACE_BLEND;
                chooseDialog = new ChooseGCDialog(HomeActivity.this,
                        new ChooseGCDialog.ChooseGCDialogClickListener() {
                            @Override
                            public void galleryClick() {

                                try {

                                    if (chooseDialog != null) {
                                        chooseDialog.cancel();
                                        chooseDialog.destroy();
                                    }
                                    chooseDialog = null;

                                    Intent intent = new Intent(
                                            Intent.ACTION_PICK,
                                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    intent.setType("image/*");
                                    startActivityForResult(intent, 1);
                                } catch (Exception e) {
                                    Toast toast = Toast.makeText(
                                            HomeActivity.this,
                                            R.string.warning_no_gallery,
                                            Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            }

                            @Override
                            public void cameraClick() {
                                permissionsDispatcher.setPermissionStringArray(new String[] {
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                                if (permissionsDispatcher.hasSelfPermissionsWithCheck()) {
                                    if (chooseDialog != null) {
                                        chooseDialog.cancel();
                                        chooseDialog.destroy();

                                    }
                                    chooseDialog = null;

                                    if (GPUOpenGL.supportsOpenGLES2(HomeActivity.this)) {
                                        Intent intent = new Intent(HomeActivity.this, CameraActivity.class);
                                        intent.putExtra("mode", enterMode.toString());
                                        startActivity(intent);
                                    } else {
                                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                                            File auxDir = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
                                            auxDir.mkdirs();
                                            final File auxFile = new File(auxDir, "capture.jpg");

                                            Uri fileUri = Uri.fromFile(auxFile);
                                            try {
                                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                                startActivityForResult(intent, 4);
                                            } catch (Exception e) {
                                                Toast toast = Toast.makeText(HomeActivity.this,
                                                        R.string.warning_no_camera, Toast.LENGTH_LONG);
                                                toast.show();
                                            }
                                        }
                                    }
                                } else {
                                    permissionsDispatcher.showPermissionPrompt();
                                }
                            }
                        });

                chooseDialog.show();

            } catch (Exception e) {
            }

        }

    }

    /**
     * Created while the activity is built on the main thread, so it runs initSlider there even
     * though SliderLoadTask posts to it from a background thread.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only what 0, the success signal, is handled; the what 1 sent on failure matches
                // no case, so a failed load leaves the slider as it was.
                case 0:
                    initSlider();
                    break;
            }
        }

    };

    /**
     * Gradient tile: shows the interstitial, sets FACE_GRADIENT and uses request codes 1, 6 and 4
     * like the mask tile; its catch prints the stack trace instead of staying silent.
     */
    class FaceGradientClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            adsshow();

            try {

                enterMode = FaceEnterMode.FACE_GRADIENT;
                chooseDialog = new ChooseGCDialog(HomeActivity.this,
                        new ChooseGCDialog.ChooseGCDialogClickListener() {
                            @Override
                            public void galleryClick() {

                                try {

                                    if (chooseDialog != null) {
                                        chooseDialog.cancel();
                                        chooseDialog.destroy();
                                    }
                                    chooseDialog = null;

                                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    intent.setType("image/*");
                                    startActivityForResult(intent, 1);
                                } catch (Exception e) {
                                    Toast toast = Toast.makeText(
                                            HomeActivity.this,
                                            R.string.warning_no_gallery,
                                            Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            }

                            @Override
                            public void cameraClick() {
                                permissionsDispatcher.setPermissionStringArray(new String[] {
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                                if (permissionsDispatcher.hasSelfPermissionsWithCheck()) {
                                    if (chooseDialog != null) {
                                        chooseDialog.cancel();
                                        chooseDialog.destroy();
                                    }
                                    chooseDialog = null;

                                    if (GPUOpenGL.supportsOpenGLES2(HomeActivity.this)) {
                                        Intent intent = new Intent(HomeActivity.this, CameraActivity.class);
                                        intent.putExtra("mode", enterMode.toString());
                                        startActivity(intent);
                                    } else {
                                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                                            File auxDir = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
                                            auxDir.mkdirs();
                                            final File auxFile = new File(auxDir, "capture.jpg");

                                            Uri fileUri = Uri.fromFile(auxFile);
                                            try {
                                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                                startActivityForResult(intent, 4);
                                            } catch (Exception e) {
                                                Toast toast = Toast.makeText(HomeActivity.this,
                                                        R.string.warning_no_camera, Toast.LENGTH_LONG);
                                                toast.show();
                                            }

                                        }
                                    }

                                } else {
                                    permissionsDispatcher.showPermissionPrompt();
                                }
                            }
                        });

                chooseDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Dispatches picker and camera results by request code: 1 and 4 open CropFaceActivity with
     * enterMode, 2 and 3 open FaceOffActivity; every code other than these four, and every result
     * that is not RESULT_OK, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or camera returns a code other than RESULT_OK and so starts nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    // Gallery results carry their image in data, so a null intent gives nothing to
                    // forward.
                    if (data == null)
                        break;
                    Uri uriInput = data.getData();
                    // Some pickers and camera apps return extras instead of a data uri;
                    // CameraTakenUri is tried first and any exception from it is dropped.
                    if (uriInput == null && data.getExtras() != null) {
                        try {
                            uriInput = CameraTakenUri.uriFromCamera(data);
                        } catch (Exception ex) {
                        }
                        // As a last resort the small "data" bitmap in the extras is parked in the
                        // application object for the next screen to take.
                        if (uriInput == null) {
// For image captured from camera with no uri
                            Bitmap bm = (Bitmap) data.getExtras().get("data");
                            InstaFaceApplication.setSwapBitmap(bm);
                        }
                    }
                    // sUri stays null when only a bitmap came back, so CropFaceActivity then gets
                    // a null "uri" extra alongside the mode.
                    String sUri = null;
                    if (uriInput != null) {
                        sUri = uriInput.toString();
                    }

                    Intent intent = new Intent(HomeActivity.this, CropFaceActivity.class);
                    intent.putExtra("uri", sUri);
                    intent.putExtra("mode", enterMode.toString());
                    startActivity(intent);
                    break;
                }

                // Face-off gallery result: the same lookup as case 1, but the target is
                // FaceOffActivity and no mode is sent.
                case 2: {
                    if (data == null)
                        break;
                    Uri imageUri = data.getData();
                    if (imageUri == null && data.getExtras() != null) {
                        // Unlike case 1, this call has no try/catch of its own, so an exception
                        // from it leaves onActivityResult.
                        imageUri = CameraTakenUri.uriFromCamera(data);
                        // In the bitmap-only case FaceOffActivity is started here without a "uri"
                        // extra; imageUri stays null, so the block below does not start a second
                        // one.
                        if (imageUri == null) {
// For image captured from camera with no uri
                            Bitmap bm = (Bitmap) data.getExtras().get("data");

                            Intent intent = new Intent(HomeActivity.this, FaceOffActivity.class);
                            InstaFaceApplication.setSwapBitmap(bm);
                            startActivity(intent);
                        }
                    }
                    // When a uri was found, it is forwarded as a string in the "uri" extra.
                    if (imageUri != null) {

                        Intent intent = new Intent(HomeActivity.this, FaceOffActivity.class);
                        intent.putExtra("uri", imageUri.toString());
                        startActivity(intent);
                    }
                    break;
                }

                // Face-off camera result: the photo is read from the fixed capture.jpg path that
                // the camera was told to write to, not from data.
                case 3: {
                    File auxFile = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg");
                    Uri imageUri = Uri.fromFile(auxFile);
                    if (imageUri == null && data != null && data.getExtras() != null) {
                        imageUri = CameraTakenUri.uriFromCamera(data);
                    }
                    if (imageUri != null) {

                        Intent intent = new Intent(HomeActivity.this, FaceOffActivity.class);
                        intent.putExtra("uri", imageUri.toString());
                        startActivity(intent);
                    }
                    break;
                }

                // Non-GL camera result for the CropFace tiles: same fixed path as case 3,
                // forwarded to CropFaceActivity with the current enterMode.
                case 4: {
                    File auxFile = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg");
                    Uri imageUri = Uri.fromFile(auxFile);
                    if (imageUri == null && data != null && data.getExtras() != null)
                        imageUri = CameraTakenUri.uriFromCamera(data);
                    if (imageUri != null) {
                        Intent intent = new Intent(HomeActivity.this, CropFaceActivity.class);
                        intent.putExtra("uri", imageUri.toString());
                        intent.putExtra("mode", enterMode.toString());
                        startActivity(intent);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Created in onCreate; all camera clicks reuse this one instance, changing its permission list
     * and request code before each check.
     */
    private PermissionsDispatcher permissionsDispatcher;

    /**
     * Hands the system's answer to the dispatcher, which in turn calls the permissionGranted
     * listener set up in onCreate.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionsDispatcher.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults);
    }

    /**
     * Intercepts only the back key; every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Both branches return true, so the back key is always consumed and never finishes the
        // activity through default handling.
        if (restartHome == true) {
            startActivity(new Intent(HomeActivity.this, HomeActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

            return true;
        } else {
            // The exit dialog is shown only when at least one button item is available; with a
            // null or empty list the activity simply finishes.
            exitDialog.listApp = RecButtonData_Dynamic.getButtonItemList(this);
            if (exitDialog.listApp != null && exitDialog.listApp.size() > 0) {
                exitDialog.show();
            } else {
                finish();
            }
        }

        return true;
    }

    /**
     * Returns the trimmed text of the first descendant with the given tag; for example an entry
     * holding a name tag with text " Sample " yields "Sample", and a later second name tag is
     * ignored.
     */
    private String getTagText(Element element, String tag) {
        String text = null;
        NodeList nodeList = element.getElementsByTagName(tag);
        if (nodeList != null && nodeList.getLength() > 0) {
            text = nodeList.item(0).getFirstChild().getNodeValue();
        }
        // A missing tag gives null rather than stopping the whole feed.
        return text == null ? null : text.trim();
    }

    /**
     * Downloads the slider XML off the main thread, fills the three parallel AppConstant arrays,
     * and signals the result to messageHandler; the progress dialog spans the whole run.
     */
    @SuppressLint("StaticFieldLeak")
    class SliderLoadTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {

            try {
                // The feed address comes from AppConstant.pagarlink.
                sliderUrl = new URL(AppConstant.pagarlink);

                HttpURLConnection urlConnection = (HttpURLConnection) sliderUrl.openConnection();

                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                // The whole response body is parsed into a DOM tree before any entry is read.
                Document document = documentBuilder.parse(new BufferedInputStream(urlConnection.getInputStream()));
                Element element = document.getDocumentElement();
                // Each imagelink element is one slide.
                NodeList nodeList = element.getElementsByTagName("imagelink");

                // The three arrays are replaced together with the same length so index i describes
                // one slide in all of them; with zero imagelink elements they become empty and the
                // slider ends up with no slides.
                AppConstant.sliderimageUrls = new String[nodeList.getLength()];
                AppConstant.slidermarketlink = new String[nodeList.getLength()];
                AppConstant.sliderimagename = new String[nodeList.getLength()];


                if (nodeList != null && nodeList.getLength() > 0) {

                    // For every index, the link, url and name tags of the same entry go into the
                    // matching slot of each array.
                    for (int i = 0; i < (nodeList.getLength()); i++) {

                        Element entry = (Element) nodeList.item(i);

                        AppConstant.sliderimageUrls[i] = getTagText(entry, "link");
                        AppConstant.slidermarketlink[i] = getTagText(entry, "url");
                        AppConstant.sliderimagename[i] = getTagText(entry, "name");

                    }
                }

            } catch (Exception e) {

                // Any network or parse failure posts what 1 and returns early, skipping the
                // success message.
                messageHandler.sendMessage(messageHandler.obtainMessage(1));
                System.out.println("Exception : " + e.getMessage());
                return null;
            }

            // Success goes through the handler so initSlider touches the views on the main thread.
            messageHandler.sendMessage(messageHandler.obtainMessage(0));
            return null;

        }

        @Override
        protected void onPostExecute(String args) {
            // Runs on the main thread after doInBackground; the rebuild posted to the handler may
            // run before or after this dismissal.
            dismissProgressDialog(args);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancelable, so the user can close the dialog while the download keeps running.
            progressDialog = new ProgressDialog(HomeActivity.this);
            progressDialog.setMessage("Loading Progress...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        /**
         * Dismisses whichever dialog progressDialog currently points to; the result argument is
         * not used.
         */
        protected void dismissProgressDialog(String args) {
            progressDialog.dismiss();
        }

    }

    /**
     * Maps the tapped slide back to its store link through the shared arrays and opens it with
     * ACTION_VIEW.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {

        // Appending the empty string turns the bundle value into a String, and a missing value
        // into the text "null".
        String origname = slider.getBundle().get("extra") + "";

        // There is no break, so when names repeat the last matching index wins; when none matches,
        // AppConstant.applink keeps whatever value it held before.
        for (int i = 0; i < AppConstant.sliderimagename.length; i++) {
            if (origname.equals(AppConstant.sliderimagename[i])) {
                AppConstant.applink = AppConstant.slidermarketlink[i];
            }

        }

        //Opening the app link in play Store by Intent
        Uri uri = Uri.parse(AppConstant.applink);
        // The link from the feed is parsed and opened as is.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // With no app able to handle the link, a long toast is shown instead of crashing.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Only logs the new page index; no other state depends on page changes.
     */
    @Override
    public void onPageSelected(int position) {
        Log.d("Slider Demo", "Page Changed: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Both onCreateView overrides delegate unchanged to the superclass.
     */
    @Override
    public View onCreateView(View parent, String name, Context context,
                             AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Creates the interstitial and starts its first load; the dismissal callback reloads it so the
     * next adsshow has a fresh ad.
     */
    private void loadInterstitialAd() {
// Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");

// Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {


            }

            @Override
            public void onAdClicked(Ad ad) {
// Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
// Ad impression logged callback
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
// Interstitial displayed callback
            }

            // Loading again right after each dismissal keeps one ad ready for the next tile tap.
            @Override
            public void onInterstitialDismissed(Ad ad) {
// Interstitial dismissed callback: load the next one

                interstitialAd.loadAd();

            }
        });

        // Registers a test device with the ad SDK before the first load.
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        interstitialAd.loadAd();
    }

    /**
     * Called from the tile listeners; it requires loadInterstitialAd to have run, since
     * interstitialAd is null before that.
     */
    public void adsshow() {
        interstitialAd.show();
    }

    /**
     * Adds a 320x50 banner to the adView container and loads it; any exception, such as a missing
     * container, is swallowed and leaves the screen without a banner.
     */
    private void loadBannerAd() {
        try {
// Find the Ad Container
            RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adView);

            // The banner is built on the application context rather than the activity.
            bannerAd = new AdView(getApplicationContext(), "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_320_50);

// Add the ad view to your activity layout
            adContainer.addView(bannerAd);

            AdSettings
                    .addTestDevice("YOUR_TEST_DEVICE_HASH");

            bannerAd.loadAd();
        } catch (Exception e) {
        }
    }

    /**
     * Sets up ads, starts the slider download, builds the exit dialog, wires permission callbacks
     * and the two text links, then fills the slider from whatever the shared arrays already hold.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Both ad setups run before any tile can be tapped, which adsshow relies on.
        loadInterstitialAd();
        loadBannerAd();

        // Runs asynchronously; the slider is rebuilt later through messageHandler when it
        // finishes.
        SliderLoadTask sliderLoadTask = new SliderLoadTask();
        sliderLoadTask.execute(new String[]{});

        exitDialog = new ExitAppDialog(this);


        // The listener registered here repeats the camera launch that each cameraClick would have
        // done had the permissions already been granted.
        permissionsDispatcher = new PermissionsDispatcher(this);
        permissionsDispatcher.setPermissionRquestListener(new PermissionsDispatcher.PermissionRquestListener() {
            @Override
            public void permissionGranted(int requestCode) {
                switch (requestCode) {
                    case 5:
                        if (chooseDialog != null) {
                            chooseDialog.cancel();
                            chooseDialog.destroy();
                        }
                        chooseDialog = null;

                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                            File auxDir = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
                            auxDir.mkdirs();
                            final File auxFile = new File(auxDir, "capture.jpg");

                            // Same capture.jpg path that onActivityResult reads for codes 3 and 4.
                            Uri fileUri = Uri.fromFile(auxFile);
                            try {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                startActivityForResult(intent, 3);
                            } catch (Exception e) {
                                Toast toast = Toast.makeText(HomeActivity.this,
                                        R.string.warning_no_camera, Toast.LENGTH_LONG);
                                toast.show();
                            }

                        }
                        break;
                    // Code 6 repeats the CropFace-tile camera launch, using the static enterMode
                    // to pass the mode on.
                    case 6:
                        if (chooseDialog != null) {
                            chooseDialog.cancel();
                            chooseDialog.destroy();
                        }
                        chooseDialog = null;

                        // Same split as in the tile listeners: CameraActivity with OpenGL ES 2,
                        // otherwise the system camera under request code 4.
                        if (GPUOpenGL.supportsOpenGLES2(HomeActivity.this)) {
                            Intent intent = new Intent(HomeActivity.this, CameraActivity.class);
                            intent.putExtra("mode", enterMode.toString());
                            startActivity(intent);
                        } else {

                            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                                File auxDir = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
                                auxDir.mkdirs();
                                final File auxFile = new File(auxDir, "capture.jpg");

                                Uri fileUri = Uri.fromFile(auxFile);
                                try {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                    startActivityForResult(intent, 4);
                                } catch (Exception e) {
                                    Toast toast = Toast.makeText(HomeActivity.this,
                                            R.string.warning_no_camera, Toast.LENGTH_LONG);
                                    toast.show();
                                }

                            }
                        }
                        break;
                }
            }
        });

        // These lookups rely on the layout already being set by the time they run.
        rateText = (TextView) findViewById(R.id.ratetxt);
        rateText.setOnClickListener(new TextView.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName();
                // The store page is built from this app's own package name, so a renamed package
                // opens a different listing.
                String uriString = "https://play.google.com/store/apps/details?id="
                        + appPackageName;
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(uriString));
                startActivity(intent);
            }
        });

        // Opens the in-app policy screen.
        policyText = (TextView) findViewById(R.id.policytxt);
        policyText.setOnClickListener(new TextView.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this,
                        AppPolicy.class);

                startActivity(intent);
            }
        });

        // Fills the slider straight away from the shared arrays; the background task triggers a
        // second rebuild once new data arrives.
        initSlider();
    }

    /**
     * Rebuilds the slider from AppConstant's name and image-url arrays; it is called from onCreate
     * and from the handler, and any exception is swallowed, leaving the slider as far as it got.
     */
    private void initSlider() {
        try {

            slider = (SliderLayout) findViewById(R.id.slider);
            // Clearing first stops the second call from adding every slide again.
            slider.removeAllSliders();

            // Keyed by name, so two entries with the same name collapse into one slide with the
            // later image url, and the slide order follows the map's key order rather than the
            // feed's order.
            HashMap<String, String> file_maps = new HashMap<String, String>();

            for (int i = 0; i < AppConstant.sliderimagename.length; i++) {

                file_maps.put(AppConstant.sliderimagename[i], AppConstant.sliderimageUrls[i]);
            }

            slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

            // Each slide shows its name as the description and the image from its url, and reports
            // taps back to onSliderClick.
            for (String name : file_maps.keySet()) {
                TextSliderView textSliderView = new TextSliderView(this);
                textSliderView
                        .description(name)
                        .image(file_maps.get(name))
                        .setScaleType(BaseSliderView.ScaleType.Fit)
                        .setOnSliderClickListener(this);

                //add your extra information
                textSliderView.bundle(new Bundle());
                // The name stored under "extra" is the key onSliderClick uses to find the matching
                // store link.
                textSliderView.getBundle().putString("extra", name);

                slider.addSlider(textSliderView);
            }

            slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
            slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            slider.setCustomAnimation(new DescriptionAnimation());
            // Each slide stays on screen for 3000 ms before the accordion transition moves to the
            // next one.
            slider.setDuration(3000);
            slider.addOnPageChangeListener(this);

        } catch (Exception e) {

        }
    }
}
