package com.brirotra.instafunnyface.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.activity.facemixer.FaceJoinActivity;
import com.brirotra.instafunnyface.activity.facemixer.FaceJoinHomeActivity;
import com.brirotra.instafunnyface.widget.FaceWatermarkView;
import com.brirotra.instafunnyface.widget.GradientImageView;
import com.brirotra.lib.imagezoom.ImageViewTouch;
import com.brirotra.lib.imagezoom.ImageViewTouchBase;

/**
 * The user's photo (pic1, moved, zoomed, rotated and flipped like the crop view) under a second
 * image (pic2) drawn by gravity, with the "@user" watermark strip along the bottom
 * (R.id.facemarklayout, sized and hidden by FaceJoinActivity). It owns pic1 and pic2.
 */
public class FaceJoinView extends FrameLayout {

    static final int OUT_SIZE = 640;

    ImageViewTouch pictureView;
    GradientImageView pic2View;
    FaceWatermarkView watermarkView;

    Bitmap pic1;
    Bitmap pic2;
    GradientImageView.ImageGravity pic2Gravity = GradientImageView.ImageGravity.right;

    public FaceJoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_facejoin, this, true);
        pictureView = (ImageViewTouch) findViewById(R.id.img_pic);
        pictureView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        pic2View = (GradientImageView) findViewById(R.id.img_fg);
        pic2View.setImageGravity(pic2Gravity);
        watermarkView = (FaceWatermarkView) findViewById(R.id.watermark);
    }

    public void setWatermarkID(String userId) {
        watermarkView.setIDString(userId);
    }

    public void setScene(FaceJoinHomeActivity.JoinScene scene) {
        watermarkView.loadEmoji(scene);
        watermarkView.invalidate();
    }

    public void setPic1(Bitmap bitmap) {
        pictureView.setImageBitmap(null);
        if (pic1 != null && pic1 != bitmap && !pic1.isRecycled()) {
            pic1.recycle();
        }
        pic1 = bitmap;
        pictureView.setImageBitmap(pic1);
    }

    public void setPic2(Bitmap bitmap) {
        pic2View.setImageBitmap(null);
        if (pic2 != null && pic2 != bitmap && !pic2.isRecycled()) {
            pic2.recycle();
        }
        pic2 = bitmap;
        pic2View.setImageBitmap(pic2);
    }

    /**
     * GradientImageView computes its source rect when the bitmap is set, so a bitmap already
     * shown is set again.
     */
    public void setPic2Gravity(GradientImageView.ImageGravity gravity) {
        pic2Gravity = gravity;
        pic2View.setImageGravity(gravity);
        pic2View.setImageBitmap(pic2);
    }

    public void rotationPic1(float degree) {
        pictureView.postRotation(degree);
    }

    /**
     * 180 flips top to bottom, 0 flips left to right.
     */
    public void reversalPic1(float degree) {
        pictureView.reversal(degree);
    }

    /**
     * f is relative to the current scale.
     */
    public void zoomPic1(float f) {
        pictureView.zoomToWithoutCenter(pictureView.getScale() * f, 300);
    }

    public void movePic1(float dx, float dy) {
        pictureView.postTranslate(dx, dy);
    }

    public void resetPic1() {
        pictureView.resetMatrix();
    }

    /**
     * A 640x640 square as the view shows it: pic1 through the view's matrix, pic2 by its gravity
     * and, in join mode only, the watermark strip over the bottom tenth.
     */
    public Bitmap getBitmap(FaceJoinActivity.property mode) {
        int size = OUT_SIZE;
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

        if (pic1 != null && !pic1.isRecycled()) {
            Matrix matrix = new Matrix(pictureView.getImageViewMatrix());
            float scale = ((float) size) / pictureView.getWidth();
            matrix.postScale(scale, scale);
            canvas.drawBitmap(pic1, matrix, paint);
        }

        if (pic2 != null && !pic2.isRecycled()) {
            // Same halves as GradientImageView draws on screen.
            int w = pic2.getWidth();
            int h = pic2.getHeight();
            Rect src = null;
            Rect dst = null;
            if (pic2Gravity == GradientImageView.ImageGravity.right) {
                src = new Rect(w / 2, 0, w, h);
                dst = new Rect(size / 2, 0, size, size);
            } else if (pic2Gravity == GradientImageView.ImageGravity.left) {
                src = new Rect(0, 0, w / 2, h);
                dst = new Rect(0, 0, size / 2, size);
            } else if (pic2Gravity == GradientImageView.ImageGravity.all) {
                src = new Rect(0, 0, w, h);
                dst = new Rect(0, 0, size, size);
            }
            if (src != null) {
                canvas.drawBitmap(pic2, src, dst, paint);
            }
        }

        if (mode == FaceJoinActivity.property.join) {
            watermarkView.drawRect(canvas, new Rect(0, size - size / 10, size, size));
        }
        return result;
    }

    public void destroy() {
        pictureView.setImageBitmap(null);
        pic2View.setImageBitmap(null);
        if (pic1 != null && !pic1.isRecycled()) {
            pic1.recycle();
        }
        pic1 = null;
        if (pic2 != null && !pic2.isRecycled()) {
            pic2.recycle();
        }
        pic2 = null;
        watermarkView.destroy();
    }
}
