/*
 * Captures a face photo from a GPU-rendered camera preview, crops it to a 720x720 JPEG and then
 * opens the editor chosen by the "mode" extra, or returns RESULT_OK for CUSTOM. onCreate reads the
 * mode and builds the views. onResume opens the camera through CameraLoader and sizes the preview
 * once per resume, and onPause releases the camera and clears that sizing flag. The shooting flag
 * is shared by the shutter listener and the background photo thread. It blocks further shots until
 * the thread finishes or a failure clears it.
 */
package com.brirotra.instafunnyface.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.activity.main.FaceBlendActivity;
import com.brirotra.instafunnyface.activity.main.FaceGradientActivity;
import com.brirotra.instafunnyface.activity.main.FaceMaskActivity;
import com.brirotra.instafunnyface.activity.main.FaceSplitActivity;

import java.util.HashMap;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.camera.util.CameraHelper;
import org.cyvirix.lib.camera.util.CameraLoader;
import org.cyvirix.lib.filter.gpu.core.GPUImage;
import org.cyvirix.lib.filter.gpu.core.GPUImage.ScaleType;
import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.io.CameraTakenUri;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

public class CameraActivity extends FaceActivityFather {
    private GLSurfaceView cameraPreview;
    private CameraLoader cameraLoader;
    /**
     * Preview height divided by width, 3/4 until a real preview size is read; the preview view's
     * height is the screen width divided by this ratio.
     */
    float previewRatio = 3f / 4f;
    /**
     * Set by adjustPreviewLayout and cleared in onPause, so sizing runs once per resume in case
     * the reopened camera reports a different preview size.
     */
    boolean layoutAdjusted = false;
    /**
     * True from a shutter tap until the photo is saved or handling fails; taps that arrive
     * meanwhile are ignored.
     */
    boolean shooting = false;

    /**
     * Stays null when the "mode" extra names no FaceEnterMode constant, because the valueOf
     * exception is swallowed.
     */
    private HomeActivity.FaceEnterMode enterMode;
    private ImageView faceModelView;
    private Bitmap faceModelBitmap;

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        HashMap<String, String> analyticMap = new HashMap<String, String>();
        analyticMap.put("HomeEnter", "CameraEnter");
        String modeName = getIntent().getStringExtra("mode");
        // A missing or empty mode closes the screen before any view or camera object is built.
        if (modeName == null || modeName.equals(""))
            finish();
        else {
            try {
                enterMode = HomeActivity.FaceEnterMode.valueOf(modeName);
            } catch (Exception e) {
            }
            setupCameraViews();
        }
    }

    /**
     * Hands a GPUImage bound to the GLSurfaceView with CENTER_CROP, together with a CameraHelper,
     * to CameraLoader, which drives the preview. It then loads the face guide overlay from assets.
     */
    private void setupCameraViews() {
        cameraPreview = (GLSurfaceView) findViewById(R.id.camera_preview);
        GPUImage gpuImage = new GPUImage(this);
        gpuImage.setGLSurfaceView(cameraPreview, Boolean.FALSE);
        gpuImage.setScaleType(ScaleType.CENTER_CROP);
        CameraHelper cameraHelper = new CameraHelper(this);
        cameraLoader = new CameraLoader(this, cameraHelper, gpuImage);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        faceModelBitmap = BitmapUtil.getImageFromAssetsFile(getResources(), "facemodel.png", options);
        faceModelView = (ImageView) findViewById(R.id.face_model);
        faceModelView.setImageBitmap(faceModelBitmap);

        View cameraSwitch = findViewById(R.id.camera_switch);
        cameraSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cameraLoader.switchCamera();
                // After a switch the new camera may report a different size. A 640x480 size gives
                // a ratio of 0.75, so on a 360dp-wide screen the preview becomes 480dp tall,
                // converted to pixels.
                Camera.Size size = cameraLoader.getPreviewSize();
                if (size == null) {
                    Toast.makeText(CameraActivity.this, "Camera Load fail!", Toast.LENGTH_LONG).show();
                } else {
                    previewRatio = (float) size.height / (float) size.width;
                    int screenWidth = ScreenInfoUtil.screenWidthDp(CameraActivity.this);
                    LayoutParams cameraPreviewLp = cameraPreview.getLayoutParams();
                    cameraPreviewLp.height = ScreenInfoUtil.dip2px(CameraActivity.this, (int) (screenWidth / previewRatio));
                    cameraPreview.setLayoutParams(cameraPreviewLp);
                }
            }
        });
        // The switch button is shown only when the device has both a front and a back camera.
        if (cameraHelper.hasFrontCamera() == false || cameraHelper.hasBackCamera() == false) {
            cameraSwitch.setVisibility(View.GONE);
        }
        findViewById(R.id.camera_back).setOnClickListener(new BackListener());
        findViewById(R.id.camera_shutter).setOnClickListener(new ShutterListener());

    }

    @SuppressWarnings("deprecation")
    private void adjustPreviewLayout() {
        layoutAdjusted = true;
        Camera.Size size = cameraLoader.getPreviewSize();
        if (size != null) {
            previewRatio = (float) size.height / (float) size.width;
            int screenWidth = ScreenInfoUtil.screenWidthDp(this);
            int screenHeight = ScreenInfoUtil.screenHeightDp(this);
            int action_bar_height = 50;
            int camera_height = screenHeight - action_bar_height;
            int shutter_height = 120;
            View contentView = findViewById(R.id.camera_content);
            contentView.getLayoutParams().height = ScreenInfoUtil.screenWidth(this);
            LayoutParams cameraPreviewLp = cameraPreview.getLayoutParams();
            cameraPreviewLp.height = ScreenInfoUtil.dip2px(this, (int) (screenWidth / previewRatio));
            // Vertical centering applies only when the space below the bar exceeds the shutter
            // strip. On a 360x640dp screen, camera_height is 590 and 590-360=230 > 120, so
            // topMargin = (230-120)/2 = 55, plus 50 gives 105dp.
            if (camera_height - screenWidth > shutter_height) {
                int topMargin = (camera_height - screenWidth - shutter_height) / 2;
                RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                contentLp.topMargin = ScreenInfoUtil.dip2px(this, topMargin + action_bar_height);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        shooting = false;
        // CameraLoader.onResume opens the camera; if no instance results, the screen closes
        // instead of showing a blank preview.
        cameraLoader.onResume();
        if (cameraLoader.mCameraInstance == null) {
            finish();
        } else if (layoutAdjusted == false) {
            adjustPreviewLayout();
        }
    }

    @Override
    protected void onPause() {
        // The camera is released before super.onPause, and the cleared flag forces re-measuring on
        // the next resume.
        cameraLoader.onPause();
        layoutAdjusted = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Detach the bitmap before recycling it so the view never draws a recycled bitmap. A
        // screen closed for a missing mode has no view.
        if (faceModelView != null) faceModelView.setImageBitmap(null);
        if (faceModelBitmap != null && faceModelBitmap.isRecycled() == false) faceModelBitmap.recycle();
        faceModelBitmap = null;
        super.onDestroy();

    }

    private class BackListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Starts a capture, waiting for autofocus when needed, and processes the JPEG on a worker
     * thread. photoData carries the captured bytes from the camera callback to that thread.
     */
    private class ShutterListener implements OnClickListener {
        byte[] photoData;

        @Override
        public void onClick(View v) {
            if (shooting)
                return;
            shooting = true;
            if (cameraLoader.mCameraInstance != null) {
                Parameters parameters = cameraLoader.mCameraInstance.getParameters();
                String focusMode = parameters.getFocusMode();
                // Continuous-picture mode already keeps focus, so the shot is taken at once. Any
                // other mode runs one autofocus pass and shoots whether or not focusing succeeded.
                if (focusMode.equals(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    takePhoto();
                } else {
                    cameraLoader.mCameraInstance.autoFocus(new AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            takePhoto();
                        }
                    });
                }
            }
        }

        @SuppressWarnings("deprecation")
        private void takePhoto() {
            try {
                cameraLoader.mCameraInstance.takePicture(null, null, new PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, final Camera camera) {
                        if (data != null) {
                            showProcessDialog();
                            photoData = data;
                            Thread photoThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Continuous redraws stop while the photo is processed and
                                    // resume once it is saved or handling fails.
                                    cameraPreview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                                    Bitmap originBitmap = null;
                                    try {
                                        // A decode exception only clears the dialog and flag here;
                                        // originBitmap stays null, so the else branch below also
                                        // restarts the preview.
                                        originBitmap = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
                                    } catch (Exception e) {
                                        dismissProcessDialog();
                                        shooting = false;
                                    }
                                    if (originBitmap != null) {
                                        Matrix matrix = new Matrix();
                                        // The 90-degree turn makes the image portrait; for the
                                        // front camera the rotated image is also flipped top to
                                        // bottom.
                                        matrix.postRotate(90);
                                        if (cameraLoader.isFront()) {
                                            matrix.postScale(1, -1);
                                        }
                                        Bitmap realBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(),
                                                originBitmap.getHeight(), matrix, false);
                                        // createBitmap can return its source unchanged, so the
                                        // source is recycled only when a new bitmap was made.
                                        if (originBitmap != realBitmap)
                                            originBitmap.recycle();
                                        // scale to 720 wide and crop the vertical center into a 720x720 square
                                        Bitmap bit720 = Bitmap.createBitmap(720, 720, Config.ARGB_8888);
                                        Canvas canvas = new Canvas(bit720);
                                        Matrix mat = new Matrix();
                                        // Width is scaled to 720 and the height is shifted to keep
                                        // its middle. A 960x1280 bitmap scales by 0.75 to 720x960
                                        // and shifts up by (960-720)/2 = 120 pixels. A scaled
                                        // height under 720 shifts down instead and leaves
                                        // transparent bands.
                                        mat.postScale(720f / realBitmap.getWidth(), 720f / realBitmap.getWidth());
                                        mat.postTranslate(0, -((realBitmap.getHeight() * (720f / realBitmap.getWidth())) - 720) / 2f);
                                        canvas.drawBitmap(realBitmap, mat, new Paint());
                                        realBitmap.recycle();
                                        try {
                                            // CUSTOM writes customface.jpg; every other mode,
                                            // including a null one, writes face.jpg.
                                            if (enterMode != HomeActivity.FaceEnterMode.CUSTOM) {
                                                BitmapIoCache.putJPG("face.jpg", bit720);
                                            } else {
                                                BitmapIoCache.putJPG("customface.jpg", bit720);
                                            }
                                            bit720.recycle();
                                            dismissProcessDialog();
                                            cameraPreview.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

                                            // At most one of these checks matches. A null mode
                                            // matches none, so the screen stays open with shooting
                                            // cleared.
                                            if (enterMode == HomeActivity.FaceEnterMode.FACE_GRADIENT) {
                                                Intent intent = new Intent(CameraActivity.this, FaceGradientActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                            if (enterMode == HomeActivity.FaceEnterMode.FACE_SPLIT) {
                                                Intent intent = new Intent(CameraActivity.this, FaceSplitActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                            if (enterMode == HomeActivity.FaceEnterMode.FACE_BLEND) {
                                                Intent intent = new Intent(CameraActivity.this, FaceBlendActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                            if (enterMode == HomeActivity.FaceEnterMode.FACE_MASK) {
                                                Intent intent = new Intent(CameraActivity.this, FaceMaskActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                            if (enterMode == HomeActivity.FaceEnterMode.CUSTOM) {
                                                // CUSTOM returns to the caller with an empty result
                                                // intent instead of opening an editor.
                                                Intent intent = new Intent();
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                            shooting = false;
                                        } catch (Exception e) {
                                            dismissProcessDialog();
                                            camera.startPreview();
                                            cameraPreview.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                                            shooting = false;
                                        }
                                    } else {
                                        // An undecodable photo leaves the screen ready for another shot.
                                        dismissProcessDialog();
                                        camera.startPreview();
                                        cameraPreview.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                                        shooting = false;
                                    }
                                }
                            });
                            photoThread.start();
                        }
                    }
                });
            } catch (Exception e) {
                dismissProcessDialog();
                cameraLoader.onPause();
                shooting = false;
                finish();
            }
        }
    }

    /**
     * Empty, because this screen produces no output bitmap of its own.
     */
    @Override
    protected void getOutBitmap() {

    }

    /**
     * Empty; this screen offers no sharing.
     */
    @Override
    protected void shareWithUri(Uri uri) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (null != data) {
                switch (requestCode) {
                    case 1:
                        Uri uri = data.getData();
                        if (null == uri && data.getExtras() != null) {
                            uri = CameraTakenUri.uriFromCamera(data);
                        }

                        if (null != uri) {
                            Intent intent = new Intent(CameraActivity.this, CropFaceActivity.class);
                            intent.putExtra("uri", uri.toString());
                            intent.putExtra("mode", enterMode.toString());
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    }

    @Override
    protected void initIntentParam() {

    }

    @Override
    protected void initContentView() {

    }

    @Override
    protected FrameLayout getAmenuLayout() {
        return null;
    }

    @Override
    protected FrameLayout getBmenuLayout() {
        return null;
    }

}
