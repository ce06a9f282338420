/*
 * Shows a dialog with two image buttons, camera and gallery, and forwards their clicks to an
 * optional ChooseGCDialogClickListener. Both icons are decoded from assets when the dialog is
 * created. On wide screens the content is made 200 dp narrower than the screen. The caller should
 * call destroy, after onCreate has run, to release both icon bitmaps.
 */
package com.brirotra.instafunnyface.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirotra.instafunnyface.R;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

public class ChooseGCDialog extends AlertDialog {

    private ImageView cameraView;
    private Bitmap cameraBitmap;
    private ImageView galleryView;
    private Bitmap galleryBitmap;
    private Context context;
    private ChooseGCDialogClickListener listener;

    public ChooseGCDialog(Context context) {
        this(context, null);
    }

    public ChooseGCDialog(Context context,
                          ChooseGCDialogClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choosegc);
        // Above 500 dp the content width is set 200 dp below the screen width and converted to
        // pixels, so a 600 dp screen gives 400 dp. At 500 dp or less the layout keeps its own
        // width.
        int width = ScreenInfoUtil.screenWidthDp(context);
        if (width > 500) {
            View chooseContent = findViewById(R.id.chooseContent);
            ViewGroup.LayoutParams lp = chooseContent.getLayoutParams();
            lp.width = ScreenInfoUtil.dip2px(context, width - 200f);
        }
        cameraView = (ImageView) findViewById(R.id.choose_camera);
        cameraView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener, as with the one-argument constructor, taps do nothing.
                if (listener != null) {
                    listener.cameraClick();
                }
            }
        });
        galleryView = (ImageView) findViewById(R.id.choose_gallery);
        galleryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.galleryClick();
                }
            }
        });

        cameraBitmap = BitmapUtil.getImageFromAssetsFile(context.getResources(),
                "face/camera.png");
        galleryBitmap = BitmapUtil.getImageFromAssetsFile(context.getResources(),
                "face/gallery.png");
        cameraView.setImageBitmap(cameraBitmap);
        galleryView.setImageBitmap(galleryBitmap);
    }


    /**
     * Detaches each bitmap from its view before recycling it, so neither view draws a recycled
     * bitmap. It dereferences both views, so onCreate must have run first.
     */
    public void destroy() {
        cameraView.setImageBitmap(null);
        if (cameraBitmap != null && !cameraBitmap.isRecycled()) {
            cameraBitmap.recycle();
        }
        cameraBitmap = null;
        galleryView.setImageBitmap(null);
        if (galleryBitmap != null && !galleryBitmap.isRecycled()) {
            galleryBitmap.recycle();
        }
        galleryBitmap = null;
    }

    public interface ChooseGCDialogClickListener {
        void galleryClick();

        void cameraClick();
    }
}
