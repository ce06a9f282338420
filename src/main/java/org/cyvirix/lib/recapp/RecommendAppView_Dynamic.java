/*
 * Shows one RecommendAppItem_Dynamic as a card with a 2:1 main image, an icon, the app name, a
 * description, and OK and cancel buttons. The constructor inflates the layout, derives the image
 * size from the screen width and places the two button areas. It also forwards their taps to an
 * OnDynamicAdViewClickEvent listener and shows a loading drawable in the main image.
 * initWithTAdItem then fills the texts and starts network loads for the icon and main image.
 * recycleBitmap clears both images.
 */
package org.cyvirix.lib.recapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirotra.instafunnyface.R;

import org.cyvirix.lib.net.onlineImag.AsyncImageLoader;
import org.cyvirix.lib.net.onlineImag.NetImageView;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

public class RecommendAppView_Dynamic extends FrameLayout {
	
	public interface OnDynamicAdViewClickEvent {
		void onOkClick();
		void onCanceClick();
	}
	
	private Bitmap loadingBitmap;
	/**
	 * 668 by 334 sets a 2:1 width-to-height ratio that the main image keeps at any screen width.
	 */
	private int designWidth = 668;
	private int designHeight = 334;
	
	private int layoutHeight;
	private int imageWidth;
	private int imageHeight;

	private TextView appNameText;
	private TextView descText;
	private TextView okButton;
	private TextView cancelButton;
	
	private NetImageView mainImage;
	private NetImageView iconImage;


	OnDynamicAdViewClickEvent clickListener;
	
	private Context context;
	public RecommendAppView_Dynamic(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater) getContext() .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_recommend_app_dynamic, this, true);
		setBackgroundResource(android.R.color.transparent);
		
		// The image spans the screen minus 32dp. Its height divides the design height by the scale
		// factor designWidth/imageWidth, which gives about half the width; for an imageWidth of
		// 984 the height comes out near 492 before the int cast truncates it. The layout height
		// equals the image height.
		imageWidth = ScreenInfoUtil.screenWidth(context) - ScreenInfoUtil.dip2px(context, 32);
		imageHeight = (int) (designHeight / ((float)designWidth/imageWidth));
		layoutHeight = imageHeight;
		
		mainImage = (NetImageView) this.findViewById(R.id.image_main);
		iconImage = (NetImageView) this.findViewById(R.id.img_icon);
		
		LayoutParams layoutParams = (LayoutParams) mainImage.getLayoutParams();
		layoutParams.width = imageWidth;
		layoutParams.height = layoutHeight;
		mainImage.setLayoutParams(layoutParams);
		
		// Half the image width, truncated, so 984 gives 492. The download area starts that far
		// from the left, and the cancel area is set 10 pixels narrower than this half; for 984
		// that width is 482.
		int lftMargin = (int) (imageWidth/2f);
		View btnView = findViewById(R.id.ly_download);
		LayoutParams layoutParams_btn = new LayoutParams(btnView.getLayoutParams());
		layoutParams_btn.leftMargin = lftMargin;
		btnView.setLayoutParams(layoutParams_btn);
		btnView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(clickListener != null) {
					clickListener.onOkClick();
				}
			}
		});
		View btnCancelView = findViewById(R.id.ly_cancel);
		LayoutParams layoutParams_btnCancel = new LayoutParams(btnCancelView.getLayoutParams());
		layoutParams_btnCancel.width = lftMargin - 10;
		btnCancelView.setLayoutParams(layoutParams_btnCancel);
		cancelButton = (TextView) findViewById(R.id.btnCancel);
		btnCancelView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(clickListener != null) {
					clickListener.onCanceClick();
				}
			}
		});
		

		appNameText = (TextView) findViewById(R.id.appName);
		descText = (TextView) findViewById(R.id.txt_Desc);
		okButton = (TextView) findViewById(R.id.btnOk);


		// In a new view loadingBitmap is still null, so the recycle branch is skipped. The
		// constructor then only decodes the placeholder from R.drawable.loading and shows it until
		// initWithTAdItem starts the real load.
		this.mainImage.clearBitmap();
		if(this.loadingBitmap != null && !this.loadingBitmap.isRecycled()){
			this.loadingBitmap.recycle();
		}
		this.loadingBitmap = null;
		this.loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading);
		this.mainImage.setImageBitmap(loadingBitmap);
	}
	
	/**
	 * Texts are set straight from the item, so a null field shows as empty text. Each image is
	 * requested only when its path is non-null, and both callbacks do nothing on success or
	 * failure.
	 */
	public void initWithTAdItem(RecommendAppItem_Dynamic dyItem) {

		appNameText.setText(dyItem.getBeRecAppName());
		descText.setText(dyItem.getAppText());
		cancelButton.setText(dyItem.getCancelBtnText());
		okButton.setText(dyItem.getOkBtnText());
		
		if(dyItem.getIconPath() != null){
			Log.v("iconPath", dyItem.getIconPath());
			iconImage.setImageBitmapFromUrl(dyItem.getIconPath(), new AsyncImageLoader.ImageCallback(){

				@Override
				public void imageLoaded(Bitmap bitmap) {
				}

				@Override
				public void imageLoadedError(Exception e) {
				}
				
			});
		}
		if(dyItem.getImagePath() != null){
			Log.v("imagePath", dyItem.getImagePath());
			mainImage.setImageBitmapFromUrl(dyItem.getImagePath(), new AsyncImageLoader.ImageCallback(){

				@Override
				public void imageLoaded(Bitmap bitmap) {
				}

				@Override
				public void imageLoadedError(Exception e) {
				}
				
			});
		}
	}
	
	/**
	 * Stores the listener that both button areas call, and null makes both do nothing. It
	 * overloads rather than overrides View.setOnClickListener.
	 */
	public void setOnClickListener(OnDynamicAdViewClickEvent clickListener) {
		this.clickListener = clickListener;
	}
	
	
	public void recycleBitmap(){
		this.iconImage.clearBitmap();
		this.mainImage.clearBitmap();
	}
}
