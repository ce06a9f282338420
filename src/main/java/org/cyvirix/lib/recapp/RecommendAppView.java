/*
 * Shows a full-width recommendation card with a network image, a loading text, and download and
 * close buttons, all sized from the screen width. The constructor inflates the layout, sizes the
 * base and image areas, and wires both buttons to an OnAdViewClickEvent listener.
 * setOnClickListener stores that listener, and initWithTAdItem fills the card from a
 * RecommendAppItem. Button taps made before a listener is set do nothing.
 */
package org.cyvirix.lib.recapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirotra.instafunnyface.R;

import org.cyvirix.lib.net.onlineImag.AsyncImageLoader;
import org.cyvirix.lib.net.onlineImag.NetImageView;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

public class RecommendAppView extends FrameLayout {
	
	/**
	 * onOkClick fires from the imageDownload view, and onCanceClick fires from imageClose.
	 */
	public interface OnAdViewClickEvent {
		void onOkClick();
		void onCanceClick();
	}
	private RelativeLayout adLayout;
	private NetImageView adImage;
	private View baseLayout;
	private View imgAdLayout;
	private View closeView;
	OnAdViewClickEvent clickListener;
	
	public RecommendAppView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) getContext() .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		assert layoutInflater != null;
		layoutInflater.inflate(R.layout.view_recommend_app, this, true);
		setBackgroundResource(android.R.color.transparent);
		adLayout = (RelativeLayout) this.findViewById(R.id.layout_ad);
		adImage = (NetImageView) this.findViewById(R.id.img_ad);
		baseLayout = findViewById(R.id.layout_base);
		this.imgAdLayout = findViewById(R.id.layout_imgad);
		// The base area is as wide as the screen and one screen width plus 1 pixel plus 80dp tall;
		// for a 720-pixel screen where dip2px(80) gives 160, the height is 720 + 1 + 160 = 881.
		FrameLayout.LayoutParams layoutParams = (LayoutParams) baseLayout.getLayoutParams();
		if(layoutParams != null) {
			layoutParams.width = ScreenInfoUtil.screenWidth(getContext());
			layoutParams.height = (int) (ScreenInfoUtil.screenWidth(getContext()) * (1.0f)) + 1
					+ ScreenInfoUtil.dip2px(getContext(), 80f);
		}
		
		// The image area gets the same width and screen-width-plus-one height without the 80dp, so
		// the base is 80dp taller than the image area.
		layoutParams = (LayoutParams) imgAdLayout.getLayoutParams();
		if(layoutParams != null) {
			layoutParams.width = ScreenInfoUtil.screenWidth(getContext());
			layoutParams.height = (int) (ScreenInfoUtil.screenWidth(getContext()) * (1.0f)) + 1;
		}
		new RecommendAppItem();
		this.findViewById(R.id.imageDownload).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(clickListener != null) {
					clickListener.onOkClick();
				}
			}
		});

		closeView = this.findViewById(R.id.imageClose);
		closeView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(clickListener != null) {
					clickListener.onCanceClick();
				}
			}
		});
		
		this.loadingText = (TextView) findViewById(R.id.tx_loading);
		requestLayout();
	}
    TextView loadingText;
	/**
	 * Sets the loading text from the item's message when one is present. With no image URL, the ad
	 * area's height is set to 0 and both it and the image are made invisible. Otherwise the URL is
	 * loaded asynchronously, and the loading text is hidden in both the success and the error
	 * callback.
	 */
	public void initWithTAdItem(RecommendAppItem adItem) {
		adItem.getIconurl();
		if(adItem.getMessage() != null){
			loadingText.setText(adItem.getMessage());
		}
		
		if(adItem.getImageurl() == null) {
			LayoutParams layoutParams = (LayoutParams) adLayout.getLayoutParams();
			layoutParams.height = 0;
			adLayout.setVisibility(View.INVISIBLE);
			adImage.setVisibility(View.INVISIBLE);
		} else {
			Log.v("rec_app_url", adItem.getImageurl());
			adImage.setImageBitmapFromUrl(adItem.getImageurl(), new AsyncImageLoader.ImageCallback(){

				@Override
				public void imageLoaded(Bitmap bitmap) {
					loadingText.setVisibility(View.INVISIBLE);
				}

				@Override
				public void imageLoadedError(Exception e) {
					loadingText.setVisibility(View.INVISIBLE);
				}
				
			});
		}
	}
	
	/**
	 * Overloads View.setOnClickListener with a different parameter type rather than overriding it.
	 * It only stores the listener that the two button handlers read, and passing null makes both
	 * buttons do nothing.
	 */
	public void setOnClickListener(OnAdViewClickEvent clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
}
