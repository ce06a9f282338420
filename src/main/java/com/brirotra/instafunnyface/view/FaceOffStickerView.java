/*
 * Shows a picture in a zoomable view with a sticker layer above it where face bitmaps are placed,
 * and renders the picture plus the currently handled face into a bitmap. setPictureImageBitmap
 * supplies the base picture and addFace pushes faces into the sticker layer. The
 * StickerStateCallback methods keep selectedSticker in step with touches, so editButtonClicked can
 * delete and recycle it. getResultBitmap and drawResult both read the picture view's matrix to
 * line the face up with the picture. The view owns pictureBitmap and the face bitmaps, and
 * recycles them on replacement, on deletion and in clearFaces.
 */
package com.brirotra.instafunnyface.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.resource.manager.FaceOffManager;
import com.brirotra.lib.imagezoom.ImageViewTouch;
import com.brirotra.lib.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.sticker.DrawableSticker;
import org.cyvirix.lib.sticker.StickerView;
import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.util.StickerStateCallback;

public class FaceOffStickerView extends FrameLayout implements StickerStateCallback {
	ImageView background;
	ImageViewTouch pictureView;
	
	/**
	 * Static, so every instance shares one sticker layer. Each constructor call replaces it with
	 * the layer from its own inflated layout, and the setter replaces it for all instances.
	 */
	public static StickerView sfcView_faces;//贴人脸图片
	
	FaceOffManager faceOffManager;
	Bitmap pictureBitmap;
	
	Context context;
	Sticker selectedSticker;
	
	/**
	 * Face stickers made by addFace, kept so clearFaces can recycle their bitmaps; entries are not
	 * removed here.
	 */
	List<Sticker> stickers = new ArrayList<Sticker>();
	/**
	 * Width given to new stickers. It is refreshed from getWidth on each picture or face, and
	 * getWidth returns 0 before layout.
	 */
	int width = 720;

	public FaceOffStickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_faceoff_sticker, this, true);
		
		faceOffManager = new FaceOffManager(getContext());
		faceOffManager.init(null);
		
		
		background = (ImageView) findViewById(R.id.img_bg);
		background.setBackgroundColor(Color.WHITE);

		pictureView = (ImageViewTouch) findViewById(R.id.img_pic);
		pictureView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

		sfcView_faces = (StickerView) findViewById(R.id.img_facial);
		
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child); 
	}

	public StickerView getSfcView_faces() {
		return sfcView_faces;
	}

	public void setSfcView_faces(StickerView sfcView_faces) {
		FaceOffStickerView.sfcView_faces = sfcView_faces;
	}

	/**
	 * Takes ownership of imageBitmap. The previous picture is recycled unless it is the same
	 * object, so passing the current bitmap again does not destroy it. Null is ignored.
	 */
	public void setPictureImageBitmap(Bitmap imageBitmap) {
		if (imageBitmap != null) {
			if (pictureBitmap != null && pictureBitmap != imageBitmap) {
				pictureBitmap.recycle();
				pictureBitmap = null;
			}

			pictureBitmap = imageBitmap;
			pictureView.setImageBitmap(imageBitmap);
			width = this.getWidth();
			
		}
	}
	
	/**
	 * Same as setPictureImageBitmap, but hands the bitmap to setImageBitmapWithStatKeep on the
	 * picture view instead of setImageBitmap.
	 */
	public void setPictureImageBitmapKeep(Bitmap imageBitmap) {
		if (imageBitmap != null) {
			if (pictureBitmap != null && pictureBitmap != imageBitmap) {
				pictureBitmap.recycle();
				pictureBitmap = null;
			}

			pictureBitmap = imageBitmap;
			pictureView.setImageBitmapWithStatKeep(imageBitmap);
			width = this.getWidth();
			
		}
	}

	/**
	 * Recycles the picture and every face bitmap tracked in stickers. It also drops the handled
	 * sticker, so getResultBitmap and drawResult fall back to the picture alone.
	 */
	public void clearFaces() {
		if (pictureBitmap != null) {
			pictureBitmap.recycle();
			pictureBitmap = null;
		}
		
		if (sfcView_faces != null) {
			sfcView_faces.setHandlingSticker(null);
		}
		
		for (int i = 0; i < stickers.size(); i ++) {
			Sticker sticker = stickers.get(i);
			if (sticker != null) {
				Bitmap faceBitmap = sticker.getBitmap();
				if (faceBitmap != null && !faceBitmap.isRecycled())
				{
					faceBitmap.recycle();
				}
			}
		}
		
	}

	/**
	 * Does nothing until the view has been laid out (width > 0). The bitmap is wrapped in a
	 * drawable for the sticker layer and also held in a Sticker so clearFaces can recycle it; the
	 * new face becomes the selected one.
	 */
	public void addFace(Bitmap faceBitmap) {
		width = this.getWidth();
 
		if (width > 0) {
			Sticker sticker = new Sticker(width);
			sticker.setBitmap(faceBitmap);
			
			float s = (this.getWidth() / 3.0f) / sticker.getWidth() ;
			
			Matrix m = new	Matrix();
			
			Matrix matrix = new Matrix();
			matrix.postScale(s, s);
			
			m.postTranslate(this.getWidth() / 3.0f, this.getHeight() / 3.0f);
			
			addDrawableSticker(new BitmapDrawable(this.getResources(), faceBitmap));

			
			stickers.add(sticker);

			selectedSticker = sticker;
		}
	}

	private void addDrawableSticker(Drawable drawable) {
		final DrawableSticker sticker = new DrawableSticker(drawable);
		sfcView_faces.addSticker(sticker);

	}

    //【换脸】
	public Bitmap getResultBitmap() {
		// The result has the picture's own pixel size, and it is null when no live picture is set.
		Bitmap resultBitmap = null;
		if (pictureBitmap != null && !pictureBitmap.isRecycled()) {
			resultBitmap = Bitmap.createBitmap(pictureBitmap.getWidth(), pictureBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(resultBitmap);

			Paint paint = new Paint();
			canvas.drawBitmap(pictureBitmap, 0, 0, paint);

			float[] values = new float[9];
			// The image matrix maps picture pixels to view pixels; its scale and translation are
			// inverted below to bring the face into picture space.
			pictureView.getImageMatrix().getValues(values);

			// With no face handled, the result is the picture alone.
			if (sfcView_faces.getHandlingSticker() != null) {
				Bitmap faceBitmap = ((BitmapDrawable) sfcView_faces.getHandlingSticker().getDrawable()).getBitmap();
				Matrix matrix = new Matrix();
				// The face is taken to span the view width, so its scale in picture pixels is
				// viewWidth / (faceWidth × displayScale). Example: a 720 view, a 720 face and a
				// picture shown at 0.5 give a factor of 2.
				matrix.postScale(1 / values[Matrix.MSCALE_X] * (float) this.getWidth() / faceBitmap.getWidth(), 1 / values[Matrix.MSCALE_X] * (float) this.getWidth() / faceBitmap.getWidth());
				// Shifts by the picture's on-screen offset divided by its scale, turning the view
				// origin into picture coordinates. The Y offset also uses the X scale, which
				// assumes uniform scaling as with fit-to-screen.
				canvas.translate(-values[Matrix.MTRANS_X] / values[Matrix.MSCALE_X], -values[Matrix.MTRANS_Y] / values[Matrix.MSCALE_X]);
				canvas.drawBitmap(faceBitmap, matrix, paint);
			}
        }

		return resultBitmap;
	}

	public void setTouchResult(boolean touched) {

	}

	@Override
	public void stickerSelected(Sticker sticker) {
		selectedSticker = sticker;
	}

	@Override
	public void editButtonClicked() {
		// Deletes the sticker layer's current sticker, recycles the selected sticker's bitmap,
		// then clears the selection. With nothing selected it does nothing.
		if (selectedSticker != null) {
			sfcView_faces.removeCurrentSticker();
			sfcView_faces.getStickerCount();
            if (selectedSticker != null)
            {
                Bitmap faceBitmap = selectedSticker.getBitmap();
                if (faceBitmap != null && !faceBitmap.isRecycled())
                {
                    faceBitmap.recycle();
                }
            }
            selectedSticker = null;
		}
	}

	@Override
	public void noStickerSelected() {
		selectedSticker = null;
	}

	@Override
	public void onDoubleClicked() 
	{
	}

	@Override
	public void onImageDown(Sticker sticker)
	{
		selectedSticker = sticker;
	}
	
	/**
	 * Draws the picture at its on-screen position, scaled to the target canvas: the view matrix is
	 * post-scaled by canvas size over view size on each axis. Example: a 1440-wide canvas for a
	 * 720-wide view doubles every coordinate.
	 */
	public void drawResult(Canvas canvas){
		Matrix gridImageMatrix = new Matrix();
		gridImageMatrix.set(pictureView.getImageViewMatrix());

		float newScaleX = canvas.getWidth() / ((float) pictureView.getWidth());
		float newScaleY = canvas.getHeight() / ((float) pictureView.getHeight());

        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        //画出真实位置
       
        gridImageMatrix.postScale(newScaleX, newScaleY);
        canvas.drawBitmap(this.pictureBitmap,gridImageMatrix,paint);
        // Undoes the canvas scaling so the matrix again matches the view.
        gridImageMatrix.postScale(1 / newScaleX, 1 / newScaleY);
        // With no face handled, only the picture is drawn.
        if (sfcView_faces.getHandlingSticker() == null) {
            return;
        }
        Bitmap faceBitmap = ((BitmapDrawable) sfcView_faces.getHandlingSticker().getDrawable()).getBitmap();
        Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        // Stretches the face bitmap over the whole canvas. The sticker layer still shows it, so
        // it is not recycled here.
        canvas.drawBitmap(faceBitmap, null, rect, paint);
		
	}
}
