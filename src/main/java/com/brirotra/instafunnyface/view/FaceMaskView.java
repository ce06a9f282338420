package com.brirotra.instafunnyface.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.widget.EraserView;
import com.brirotra.lib.imagezoom.ImageViewTouch;
import com.brirotra.lib.imagezoom.ImageViewTouchBase;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.view.superimage.SuperImageView;

/**
 * Shows the photo under an erasable overlay: the animal face cut to the alpha of the chosen mask
 * (asset mask/&lt;mode&gt;.png, modes 1-10). The overlay is 720x720, the size EraserView maps its
 * strokes to and the size of getResultBitmap.
 */
public class FaceMaskView extends FaceViewFather {

    static final int SIZE = 720;

    public Bitmap human;
    ImageViewTouch pictureView;
    EraserView eraserView;

    Bitmap animalFace;
    Bitmap maskBitmap;
    Bitmap overlayBitmap;

    int eraserSize = 0;

    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    Rect sizeRect = new Rect(0, 0, SIZE, SIZE);

    public FaceMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_main_eraser, this, true);
        frameView = (SuperImageView) findViewById(R.id.img_frame2);
        pictureView = (ImageViewTouch) findViewById(R.id.img_pic);
        pictureView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        pictureView.setLockTouch(true);
        eraserView = (EraserView) findViewById(R.id.img_fg);

        WBImageRes animalRes = new WBImageRes();
        animalRes.setContext(this.context);
        animalRes.setImageFileName("face/big/tiger/tiger1.jpg");
        animalRes.setImageType(WBRes.LocationType.ASSERT);
        animalFace = animalRes.getLocalImageBitmap();
        maskBitmap = loadMask(1);
    }

    private Bitmap loadMask(int mode) {
        return BitmapUtil.getImageFromAssetsFile(getResources(), "mask/" + mode + ".png");
    }

    /**
     * Rebuilds the overlay from the face and the mask, which also undoes any erasing. Nothing is
     * built until a photo is set.
     */
    void buildOverlay() {
        if (human == null || animalFace == null || maskBitmap == null) {
            return;
        }
        eraserView.setImageBitmap(null);
        recycle(overlayBitmap);
        overlayBitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlayBitmap);
        paint.setXfermode(null);
        canvas.drawBitmap(maskBitmap, null, sizeRect, paint);
        // SRC_IN keeps the face only where the mask has alpha.
        paint.setXfermode(srcInXfermode);
        canvas.drawBitmap(animalFace, null, sizeRect, paint);
        paint.setXfermode(null);

        eraserView.setImageBitmap(overlayBitmap);
        // setImageBitmap resets the stroke width, so the chosen size is applied again.
        if (eraserSize > 0) {
            eraserView.setPathWidth(eraserSize);
        }
        invalidate();
    }

    /**
     * When fast is true only the photo is swapped and the overlay (with its erasing) is kept.
     * Null is ignored.
     */
    public void setPictureImageBitmap(Bitmap bitmap, boolean fast) {
        if (bitmap != null) {
            pictureView.setImageBitmap(null);
            if (human != bitmap) {
                recycle(human);
            }
            human = bitmap;
            pictureView.setImageBitmap(human);

            if (!fast) {
                buildOverlay();
            }
        }
    }

    @Override
    public void setAnimalFace(Bitmap bitmap) {
        if (bitmap != null) {
            if (animalFace != bitmap) {
                recycle(animalFace);
            }
            animalFace = bitmap;
            buildOverlay();
        }
    }

    /**
     * Selects mask/&lt;mode&gt;.png (1-10). A mask that fails to load keeps the current one.
     */
    public void setMode(int mode) {
        Bitmap mask = loadMask(mode);
        if (mask != null) {
            recycle(maskBitmap);
            maskBitmap = mask;
            buildOverlay();
        }
    }

    public void setErasering(boolean erasering) {
        eraserView.setClearable(erasering);
    }

    public void setEraserSize(int size) {
        eraserSize = size;
        eraserView.setPathWidth(size);
    }

    /**
     * 720x720: the photo, the masked and erased face, then the frame, each stretched to the
     * square as the view shows them.
     */
    public Bitmap getResultBitmap() {
        Bitmap result = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint resultPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (human != null && !human.isRecycled()) {
            canvas.drawBitmap(human, null, sizeRect, resultPaint);
        }
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            canvas.drawBitmap(overlayBitmap, null, sizeRect, resultPaint);
        }
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            canvas.drawBitmap(frameBitmap, null, sizeRect, resultPaint);
        }
        return result;
    }

    /**
     * Views are detached before their bitmaps are recycled.
     */
    public void clearResource() {
        pictureView.setImageBitmap(null);
        eraserView.setImageBitmap(null);
        frameView.setImageBitmap(null);
        recycle(human);
        human = null;
        recycle(animalFace);
        animalFace = null;
        recycle(maskBitmap);
        maskBitmap = null;
        recycle(overlayBitmap);
        overlayBitmap = null;
        recycle(frameBitmap);
        frameBitmap = null;
    }
}
