package com.brirotra.instafunnyface.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.activity.componet.Jsk_Menu_FaceControl;
import com.brirotra.lib.imagezoom.ImageViewTouch;
import com.brirotra.lib.imagezoom.ImageViewTouchBase;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.view.superimage.SuperImageView;

/**
 * The photo fades into the animal face along a linear gradient. The blend is drawn into
 * resultBitmap (the photo's size), which the picture view shows, so a capture of this view is the
 * final image. Modes: 1 human left to animal right, 2 human top to animal bottom, 3 and 4 the same
 * with the animal first.
 */
public class FaceGradientView extends FaceViewFather {

    public Bitmap human;
    Bitmap animalFace;
    Bitmap resultBitmap;
    Canvas canvas;

    ImageViewTouch pictureView;
    ImageView animalView;


    int faceMode = Jsk_Menu_FaceControl.H2AH;
    /**
     * Position of the 50% point of the fade, in percent of the width (or height).
     */
    int halfPercent = 50;
    /**
     * Width of the soft band around the midpoint, in percent; 0 gives a hard cut.
     */
    int blurPercent = 50;

    Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    Paint maskPaint = new Paint();
    Paint facePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    Rect dstRect = new Rect();


    public FaceGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_main, this, true);

        frameView = (SuperImageView) findViewById(R.id.img_frame2);
        pictureView = (ImageViewTouch) findViewById(R.id.img_pic);
        pictureView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        pictureView.setLockTouch(true);
        animalView = (ImageView) findViewById(R.id.img_fg);

        facePaint.setXfermode(srcInXfermode);

        WBImageRes animalRes = new WBImageRes();
        animalRes.setContext(this.context);
        animalRes.setImageFileName("face/big/tiger/tiger1.jpg");
        animalRes.setImageType(WBRes.LocationType.ASSERT);
        animalFace = animalRes.getLocalImageBitmap();
    }

    /**
     * Redraws resultBitmap: the photo, then inside a layer the gradient mask with the animal face
     * drawn SRC_IN over it, so the face shows only as much as the mask is opaque.
     */
    void drawGradient() {
        if (human == null || animalFace == null || canvas == null) {
            return;
        }
        int width = resultBitmap.getWidth();
        int height = resultBitmap.getHeight();
        dstRect.set(0, 0, width, height);

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(human, null, dstRect, bitmapPaint);

        boolean vertical = faceMode == Jsk_Menu_FaceControl.H2AV || faceMode == Jsk_Menu_FaceControl.A2HV;
        boolean animalFirst = faceMode == Jsk_Menu_FaceControl.A2HH || faceMode == Jsk_Menu_FaceControl.A2HV;
        float length = vertical ? height : width;
        float half = length * halfPercent / 100f;
        float band = length * blurPercent / 100f;

        int count = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        maskPaint.setShader(null);
        maskPaint.setColor(Color.BLACK);
        if (band < 1) {
            // Hard cut: the animal side of the midpoint is fully opaque.
            float start = animalFirst ? 0 : half;
            float end = animalFirst ? half : length;
            if (vertical) {
                canvas.drawRect(0, start, width, end, maskPaint);
            } else {
                canvas.drawRect(start, 0, end, height, maskPaint);
            }
        } else {
            // The face's opacity ramps across the band; CLAMP keeps the ends solid.
            float start = half - band / 2;
            float end = half + band / 2;
            int startColor = animalFirst ? Color.BLACK : Color.TRANSPARENT;
            int endColor = animalFirst ? Color.TRANSPARENT : Color.BLACK;
            LinearGradient gradient;
            if (vertical) {
                gradient = new LinearGradient(0, start, 0, end, startColor, endColor, Shader.TileMode.CLAMP);
            } else {
                gradient = new LinearGradient(start, 0, end, 0, startColor, endColor, Shader.TileMode.CLAMP);
            }
            maskPaint.setShader(gradient);
            canvas.drawRect(0, 0, width, height, maskPaint);
        }
        canvas.drawBitmap(animalFace, null, dstRect, facePaint);
        canvas.restoreToCount(count);

        pictureView.invalidate();
        invalidate();
    }

    public void setFaceMode(int mode) {
        this.faceMode = mode;
        drawGradient();
    }

    public void setHalfPercent(int percent) {
        this.halfPercent = percent;
        drawGradient();
    }

    public void setBlurPercent(int percent) {
        this.blurPercent = percent;
        drawGradient();
    }

    /**
     * Takes ownership of the bitmap, recycles the previous photo and allocates a result of the
     * same size.
     */
    public void setPictureImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            pictureView.setImageBitmap(null);
            if (human != bitmap) {
                recycle(human);
            }
            human = bitmap;

            recycle(resultBitmap);
            resultBitmap = Bitmap.createBitmap(human.getWidth(), human.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(resultBitmap);
            drawGradient();
            pictureView.setImageBitmap(resultBitmap);
        }
    }

    @Override
    public void setAnimalFace(Bitmap bitmap) {
        if (bitmap != null) {
            if (animalFace != bitmap) {
                recycle(animalFace);
            }
            animalFace = bitmap;
            drawGradient();
        }
    }

    /**
     * Views are detached before their bitmaps are recycled.
     */
    public void clearResource() {
        pictureView.setImageBitmap(null);
        animalView.setImageBitmap(null);
        frameView.setImageBitmap(null);
        canvas = null;
        recycle(human);
        human = null;
        recycle(animalFace);
        animalFace = null;
        recycle(frameBitmap);
        frameBitmap = null;
        recycle(resultBitmap);
        resultBitmap = null;
    }
}
