/*
 * Base for the face-effect views. It holds the context, frame view and frame bitmap, offers CLEAR
 * and SRC_IN transfer modes and an alpha helper, and loads resources asynchronously. setFace hands
 * the loaded bitmap to the subclass's setAnimalFace, and setFrameRes swaps the frame shown in
 * frameView. Subclasses must assign frameView before a frame load completes.
 */
package com.brirotra.instafunnyface.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.view.superimage.SuperImageView;

/**
 * Base view that gives subclasses CLEAR and SRC_IN transfer modes, and loads their animal face
 * and frame resources.
 */
public abstract class FaceViewFather extends FrameLayout
{
	protected PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	protected PorterDuffXfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	protected Context context;
	protected SuperImageView frameView;
	protected Bitmap frameBitmap;
	protected WBImageRes frameRes;

	public FaceViewFather(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Takes ownership of the animal face bitmap.
	 */
	public abstract void setAnimalFace(Bitmap bitmap);

	/**
	 * Null or already recycled bitmaps are left alone, so calling this twice on the same bitmap is
	 * harmless.
	 */
	protected static void recycle(Bitmap bitmap)
	{
		if (bitmap != null && !bitmap.isRecycled())
		{
			bitmap.recycle();
		}
	}

	/**
	 * shape is not used, and nothing happens on a failed load.
	 */
	public void setFace(WBRes res, String shape)
	{
		if (res != null)
		{
			((WBImageRes) res).getImageBitmap(context, new WBImageRes.OnResImageLoadListener()
			{
				@Override
				public void onImageLoadFinish(Bitmap bitmap)
				{
					setAnimalFace(bitmap);
				}

				@Override
				public void onImageLoadFaile()
				{
				}
			});
		}
	}

	/**
	 * Loads the frame into frameView, unless it is the frame already shown.
	 */
	public void setFrameRes(final WBImageRes frame)
	{
		if (!frame.equals(frameRes))
		{
			frame.getImageBitmap(context, new WBImageRes.OnResImageLoadListener()
			{
				@Override
				public void onImageLoadFinish(Bitmap bitmap)
				{
					// Detaching before recycling keeps frameView from drawing a recycled bitmap.
					if (frameBitmap != null && !frameBitmap.isRecycled())
					{
						frameView.setImageBitmap(null);
						frameBitmap.recycle();
					}
					frameBitmap = bitmap;
					frameView.setImageBitmap(frameBitmap);
					frameRes = frame;
				}

				@Override
				public void onImageLoadFaile()
				{
				}
			});
		}
	}

	/**
	 * alpha ranges from 0 to 255. Below API 16 the older setAlpha(int) is used; from API 16 on,
	 * setImageAlpha sets the same image alpha.
	 */
	protected void setViewAlpha(ImageView imageView, int alpha)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			imageView.setAlpha(alpha);
		}
		else
		{
			setImageAlpha16(imageView, alpha);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void setImageAlpha16(ImageView imageView, int alpha)
	{
		imageView.setImageAlpha(alpha);
	}
}
