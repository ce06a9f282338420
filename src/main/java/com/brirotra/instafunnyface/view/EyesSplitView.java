/*
 * Frame layout that shows a human photo and an animal face as stacked horizontal strips. Each
 * strip overlays the animal more strongly the lower it sits. setPictureImageBitmap creates the
 * off-screen canvas that drawEyeSplit paints into and shows it in the zoom view. setAnimalFace,
 * setEyes and setSplitCount each trigger a redraw. The default animal is a tiger image loaded from
 * assets in the constructor, and frames load asynchronously into a separate overlay view.
 * clearResource detaches every view before recycling the bitmaps it holds.
 */
package com.brirotra.instafunnyface.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirotra.instafunnyface.R;
import com.brirotra.lib.imagezoom.ImageViewTouch;
import com.brirotra.lib.imagezoom.ImageViewTouchBase;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.view.superimage.SuperImageView;

public class EyesSplitView extends FrameLayout {
	public Bitmap human;
	/**
	 * Number of strips drawn; the alpha formula in drawEyeSplit divides by splitCount - 1, so it
	 * must be at least 2.
	 */
	int splitCount = 4;
	ImageViewTouch pictureView;
	ImageView foregroundView;
	SuperImageView frameView;
	WBImageRes frameRes;
	WBImageRes animalRes = new WBImageRes();
	Context context;
	Bitmap canvasBitmap;
	Bitmap frameBitmap;
	Bitmap animalFace;
	Canvas canvas;
	/**
	 * Source band used only when splitCount is 3; every other count uses fullRect.
	 */
	Rect splitRect = new Rect(68, 110, 651, 304);
	Rect fullRect = new Rect(0,110,720,290);
	/**
	 * When false, the animal becomes the opaque base and the human is faded in over it.
	 */
	boolean normalOrder = true;
	Paint paint = new Paint();

	public EyesSplitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_main, this, true);
		frameView = (SuperImageView) findViewById(R.id.img_frame2);
		pictureView = (ImageViewTouch) findViewById(R.id.img_pic);
		pictureView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		pictureView.setLockTouch(true);
		foregroundView = (ImageView) findViewById(R.id.img_fg);

		animalRes.setContext(this.context);
		animalRes.setImageFileName("face/big/tiger/tiger1.jpg");
		animalRes.setImageType(WBRes.LocationType.ASSERT);
		animalFace = animalRes.getLocalImageBitmap();

	}

	/**
	 * Coordinates assume a 720-pixel-wide layout; canvas exists only after setPictureImageBitmap
	 * has run.
	 */
	public void drawEyeSplit() {

		if (human == null || animalFace == null)
			return;

		canvas.drawColor(Color.WHITE);

		Bitmap firstImage =   human;
		Bitmap secondImage =  animalFace;
		
		if(normalOrder == false)
		{
			firstImage = animalFace;
			secondImage =   human;
		}
		

		Rect dstRect = new Rect();
		// Integer width for the strip: 4 strips give 180 * 4 = 720, 5 strips give 144 * 4 = 576
		// centred at posX 72, and 3 strips would give 960, so they are forced to 720 instead.
		int width = 720 / splitCount * 4;
		if (splitCount == 3)
			width = 720;

		int posX = (720 - width) / 2;
		
		Rect srcRect = fullRect;
		if(splitCount == 3)
		{
			srcRect = splitRect;
		}

		// Stack the strips, fading the second image in from top to bottom
		for (int index = 0; index < splitCount; index++) {
			// Each band is 720 / splitCount tall; with 4 strips they start at y = 0, 180, 360 and
			// 540.
			dstRect.set(posX, index * (720 / splitCount), posX + width, (index + 1)
					* (720 / splitCount));
			
			paint.setAlpha(255);
			canvas.drawBitmap(firstImage, srcRect, dstRect, paint);
			// With 4 strips, 255 / 3 = 85, so the second image's alpha runs 0, 85, 170, 255 from
			// the top band to the bottom.
			paint.setAlpha(255 / (splitCount - 1) * index);
			canvas.drawBitmap(secondImage,srcRect, dstRect, paint);
		}
		invalidate();
	}

	public void setSplitCount(int num) {
		splitCount = num;

		drawEyeSplit();
	}

	/**
	 * The zoom view drops its bitmap before the old photo is recycled, and a fresh canvas matching
	 * the new photo's size is built for drawEyeSplit to paint into.
	 */
	public void setPictureImageBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			pictureView.setImageBitmap(null);
			if (this.human != bitmap && this.human != null
					&& !this.human.isRecycled()) {
				this.human.recycle();
				this.human = null;
			}
			human = bitmap;


			canvasBitmap = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(canvasBitmap);
			pictureView
					.setImageBitmap(canvasBitmap);
			

			drawEyeSplit();
		}
	}

	/**
	 * The previous animal face, including the constructor's tiger, is recycled before the new one
	 * replaces it.
	 */
	public void setAnimalFace(Bitmap bitmap) {
		if (bitmap != null) {
			foregroundView.setImageBitmap(null);
			if (this.animalFace != null && !this.animalFace.isRecycled()) {
				this.animalFace.recycle();
				this.animalFace = null;
			}
			this.animalFace = bitmap;
			drawEyeSplit();
		}
	}

	/**
	 * Loads asynchronously; animalRes is replaced only after a successful load, and a failed load
	 * leaves the current face as it is.
	 */
	public void setEyes(WBRes resBase, String shape) {
		if (resBase != null) {
			final WBImageRes animal = (WBImageRes) resBase;
			animal.getImageBitmap(context, new WBImageRes.OnResImageLoadListener() {

				@Override
				public void onImageLoadFinish(Bitmap resultBitmap) {
					setAnimalFace(resultBitmap);
					animalRes = animal;
				}

				@Override
				public void onImageLoadFaile() {

				}
			});

		}
	}

	/**
	 * Views are cleared first so none of them is left drawing a bitmap after it is recycled.
	 */
	public void clearResource() {

		pictureView.setImageBitmap(null);
		foregroundView.setImageBitmap(null);
		frameView.setImageBitmap(null);
		
		if (human != null && !human.isRecycled()) {
			human.recycle();
			human = null;
		}

		if (animalFace != null && !animalFace.isRecycled()) {
			animalFace.recycle();
			animalFace = null;
		}
		if (frameBitmap != null && !frameBitmap.isRecycled()) {
			frameBitmap.recycle();
			frameBitmap = null;
		}
		if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
			canvasBitmap.recycle();
			canvasBitmap = null;
		}
	}

	/**
	 * frame must not be null. A frame equal to the current one is not reloaded, and frameRes is
	 * set only on success, so a failed load can be retried with the same frame.
	 */
	public void setFrameRes(final WBImageRes frame) {
		if (!frame.equals(this.frameRes)) {
			frame.getImageBitmap(context, new WBImageRes.OnResImageLoadListener() {

				@Override
				public void onImageLoadFinish(Bitmap resultBitmap) {
					if (frameBitmap != null && !frameBitmap.isRecycled()) {
						frameView.setImageBitmap(null);
						frameBitmap.recycle();
						frameBitmap = null;
					}
					frameBitmap = resultBitmap;
					frameView.setImageBitmap(frameBitmap);
					frameRes = frame;
				}

				@Override
				public void onImageLoadFaile() {

				}
			});

		}
	}
}
