/*
 * Blends a human photo with an animal face into one bitmap in several split styles and shows it in
 * the locked zoom view, with an optional frame overlay above. setPictureImageBitmap creates
 * resultBitmap and its canvas, and every setter for picture, animal, style or count redraws
 * through drawSplitFace. Nothing is drawn until both the human and animal bitmaps exist. The
 * animal face defaults to an asset image and can be replaced by an asynchronous load in setFace;
 * frames load the same way in setFrameRes. The view owns its bitmaps and recycles them on
 * replacement and in clearResource.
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
import com.brirotra.instafunnyface.activity.componet.Jsk_Menu_SplitStyle;
import com.brirotra.lib.imagezoom.ImageViewTouch;
import com.brirotra.lib.imagezoom.ImageViewTouchBase;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.view.superimage.SuperImageView;

public class FaceSplitView extends FrameLayout
{

	Bitmap resultBitmap, frameBitmap;
	Canvas canvas;
	ImageViewTouch pictureView;
	ImageView animalView;
	SuperImageView frameView;

	public Bitmap human;
	Bitmap animalBitmap;
	/**
	 * Number of strips in SPLIT_FACES and SPLIT_EYES. The value 3 gets special handling below, and
	 * the alpha step divides by splitCount − 1.
	 */
	int splitCount = 4;

	WBImageRes animalRes = new WBImageRes();
	WBImageRes frameRes;

	/**
	 * Regions in a 720×720 image space. The face and eyes rects are cropped for each strip, and
	 * the whole rects are copied in place in the WHOLE styles.
	 */
	Rect splitEyesRectThree = new Rect(68, 110, 651, 304);
	Rect eyesRect = new Rect(0, 110, 720, 290);
	Rect facesRectThree = new Rect(420, 68, 614, 650);
	Rect facesRect = new Rect(400, 0, 580, 720);
	Rect wholeVRect = new Rect(100, 0, 265, 720);
	Rect wholeHRect = new Rect(0, 400, 720, 640);
	Rect wholeVRectRight = new Rect(455, 0, 620, 720);

	Context context;

	public void setSplitStyle(Jsk_Menu_SplitStyle.SplitStyle splitStyle)
	{
		this.splitStyle = splitStyle;
		drawSplitFace();
	}

	/**
	 * When false, the animal image becomes the base layer and the human is blended on top.
	 */
	boolean humanFirst = true;
	Paint paint = new Paint();
	private Jsk_Menu_SplitStyle.SplitStyle splitStyle = Jsk_Menu_SplitStyle.SplitStyle.SPLIT_FACES;

	public FaceSplitView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		assert inflater != null;
		inflater.inflate(R.layout.view_main, this, true);

		frameView = (SuperImageView) findViewById(R.id.img_frame2);
		pictureView = (ImageViewTouch) findViewById(R.id.img_pic);
		pictureView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		pictureView.setLockTouch(true);

		animalView = (ImageView) findViewById(R.id.img_fg);

		animalRes.setContext(this.context);
		animalRes.setImageFileName("face/big/tiger/tiger1.jpg");
		animalRes.setImageType(WBRes.LocationType.ASSERT);
		animalBitmap = animalRes.getLocalImageBitmap();
	}

	/**
	 * Relies on setPictureImageBitmap having created canvas, because human and canvas are set
	 * together there.
	 */
	public void drawSplitFace()
	{
		if (human == null || animalBitmap == null)
		{
			return;
		}

		canvas.drawColor(Color.WHITE);

		Bitmap tempHuman = human;
		Bitmap tempAnimal = animalBitmap;
		if (!humanFirst)
		{
			tempHuman = animalBitmap;
			tempAnimal = human;
		}

		Rect targetRect = new Rect();

		if (splitStyle == Jsk_Menu_SplitStyle.SplitStyle.SPLIT_FACES)
		{
			// Cells are 720 / splitCount wide, and the block spans four cells centred vertically,
			// or the full 720 for three. Example: 4 gives 180-wide cells and no margin; 5 gives
			// 144-wide cells, a 576 span and a 72-pixel margin.
			int cellWidth = 720 / splitCount;
			int splitLength = 720;
			splitLength = cellWidth * 4;
			if (splitCount == 3)
			{
				splitLength = 720;
			}

			// 垂直居中
			int verticalMargin = (720 - splitLength) / 2;
			int top = verticalMargin;
			int bottom = verticalMargin + splitLength;
			Rect sourceRect = facesRect;
			if (splitCount == 3)
			{
				sourceRect = facesRectThree;
			}

			for (int i = 0; i < splitCount; i++)
			{
				// Every strip gets the same source region, stretched to fit the cell.
				targetRect.set(cellWidth * i, top, cellWidth * (i + 1), bottom);

				paint.setAlpha(255);
				canvas.drawBitmap(tempHuman, sourceRect, targetRect, paint);

				// Integer steps make the animal fade in from left to right: 4 strips give 0, 85,
				// 170, 255, and 3 strips give 0, 127, 254.
				int alpha = 255 / (splitCount - 1) * i;
				paint.setAlpha(alpha);
				canvas.drawBitmap(tempAnimal, sourceRect, targetRect, paint);
			}
		}
		else if (splitStyle == Jsk_Menu_SplitStyle.SplitStyle.SPLIT_EYES)
		{
			// Same layout as the faces style, turned into horizontal bands stacked from top to
			// bottom and centred horizontally.
			int cellHeight = 720 / splitCount;
			int splitLength = 720;
			splitLength = cellHeight * 4;
			if (splitCount == 3)
			{
				splitLength = 720;
			}

			// 水平居中
			int horizontalMargin = (720 - splitLength) / 2;
			int left = horizontalMargin;
			int right = horizontalMargin + splitLength;

			Rect sourceRect = eyesRect;
			if (splitCount == 3)
			{
				sourceRect = splitEyesRectThree;
			}

			for (int i = 0; i < splitCount; i++)
			{
				targetRect.set(left, cellHeight * i, right, cellHeight * (i + 1));

				paint.setAlpha(255);
				canvas.drawBitmap(tempHuman, sourceRect, targetRect, paint);

				int alpha = 255 / (splitCount - 1) * i;
				paint.setAlpha(alpha);
				canvas.drawBitmap(tempAnimal, sourceRect, targetRect, paint);
			}
		}
		else if (splitStyle == Jsk_Menu_SplitStyle.SplitStyle.SPLIT_WHOLEV)
		{
			// The base image fills the canvas. Two vertical strips of the other image (x 100–265
			// and 455–620) are copied at their own coordinates on top, so only those strips
			// change.
			targetRect.set(0, 0, 720, 720);
			canvas.drawBitmap(tempHuman, null, targetRect, paint);
			canvas.drawBitmap(tempAnimal, wholeVRect, wholeVRect, paint);
			canvas.drawBitmap(tempAnimal, wholeVRectRight, wholeVRectRight, paint);

		}
		else if (splitStyle == Jsk_Menu_SplitStyle.SplitStyle.SPLIT_WHOLEH)
		{
			// Same as the vertical style, with the eyes band (y 110–290) and a lower band (y
			// 400–640).
			targetRect.set(0, 0, 720, 720);
			canvas.drawBitmap(tempHuman, null, targetRect, paint);
			canvas.drawBitmap(tempAnimal, eyesRect, eyesRect, paint);
			canvas.drawBitmap(tempAnimal, wholeHRect, wholeHRect, paint);

		}

		// The content changed inside resultBitmap, so the view is asked to redraw.
		invalidate();
	}

	public void setSplitCount(int splitCount)
	{
		this.splitCount = splitCount;
		drawSplitFace();
	}

	/**
	 * Takes ownership of imageBitmap. resultBitmap and its canvas are rebuilt at the picture's
	 * size and shown at once, then filled by drawSplitFace.
	 */
	public void setPictureImageBitmap(Bitmap imageBitmap)
	{
		if (imageBitmap != null)
		{
			this.pictureView.setImageBitmap(null);
			if (human != null)
			{
				if (!human.isRecycled())
				{
					human.recycle();
					human = null;
				}
			}

			human = imageBitmap;

			resultBitmap = Bitmap.createBitmap(human.getWidth(), human.getHeight(), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(resultBitmap);
			this.pictureView.setImageBitmap(resultBitmap);

			drawSplitFace();
		}
	}

	/**
	 * Takes ownership of the bitmap; the old animal bitmap is recycled after the animal view is
	 * detached.
	 */
	public void setAnimalFace(Bitmap animalFaceBitmap)
	{
		if (animalFaceBitmap != null)
		{
			animalView.setImageBitmap(null);
			if (this.animalBitmap != null)
			{
				if (!this.animalBitmap.isRecycled())
				{
					this.animalBitmap.recycle();
					this.animalBitmap = null;
				}
			}
			this.animalBitmap = animalFaceBitmap;

			drawSplitFace();
		}
	}

	/**
	 * themeName is not used. animalRes is updated only once the load succeeds; on failure the
	 * current animal stays.
	 */
	public void setFace(WBRes wbRes, String themeName)
	{
		if (wbRes != null)
		{
			final WBImageRes imageRes = (WBImageRes) wbRes;

			imageRes.getImageBitmap(context, new WBImageRes.OnResImageLoadListener()
			{

				@Override
				public void onImageLoadFinish(Bitmap bitmap)
				{
					setAnimalFace(bitmap);
					animalRes = imageRes;
				}

				@Override
				public void onImageLoadFaile()
				{
				}
			});
		}
	}

	/**
	 * Starts from a copy of the current composite and, when a frame is loaded, draws it over at
	 * the top-left corner.
	 */
	public Bitmap getResultBitmap(int frameIndex)
	{
		Bitmap result = Bitmap.createBitmap(resultBitmap);
		Canvas resultCanvas = new Canvas(result);
		if (frameBitmap != null && !frameBitmap.isRecycled())
		{
			resultCanvas.drawBitmap(frameBitmap, 0, 0, paint);
		}

		return result;
	}

	public void clearResource()
	{
		pictureView.setImageBitmap(null);
		animalView.setImageBitmap(null);
		frameView.setImageBitmap(null);
		if (human != null)
		{
			if (!human.isRecycled())
			{
				human.recycle();
				human = null;
			}
		}

		if (animalBitmap != null)
		{
			if (!animalBitmap.isRecycled())
			{
				animalBitmap.recycle();
				animalBitmap = null;
			}
		}

		if (frameBitmap != null)
		{
			if (!frameBitmap.isRecycled())
			{
				frameBitmap.recycle();
				frameBitmap = null;
			}
		}

		if (resultBitmap != null)
		{
			if (!resultBitmap.isRecycled())
			{
				resultBitmap.recycle();
				resultBitmap = null;
			}
		}

	}

	/**
	 * Skips the load when wbRes equals the frame already shown. On load, the old frame is detached
	 * and recycled before the new one is shown.
	 */
	public void setFrameRes(final WBImageRes wbRes)
	{
		// 替换相框
		if (!wbRes.equals(frameRes))
		{
			wbRes.getImageBitmap(context, new WBImageRes.OnResImageLoadListener()
			{

				@Override
				public void onImageLoadFinish(Bitmap bitmap)
				{
					if (frameBitmap != null)
					{
						if (!frameBitmap.isRecycled())
						{
							frameView.setImageBitmap(null);
							frameBitmap.recycle();
							frameBitmap = null;
						}
					}
					frameBitmap = bitmap;
					frameView.setImageBitmap(frameBitmap);
					frameRes = wbRes;
				}

				@Override
				public void onImageLoadFaile()
				{
				}
			});

		}

	}
}
