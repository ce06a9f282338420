package com.brirotra.instafunnyface.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Base view that gives subclasses CLEAR and SRC_IN transfer modes.
 */
public class FaceViewFather extends FrameLayout
{
	protected PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	protected PorterDuffXfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

	public FaceViewFather(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Below API 16 this uses ImageView.setAlpha(int). From 16 on it uses setImageAlpha, kept in
	 * its own annotated method.
	 */
	protected void setViewAlpha(ImageView imageView, int alpha)
	{
		if (Build.VERSION.SDK_INT < 16)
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
