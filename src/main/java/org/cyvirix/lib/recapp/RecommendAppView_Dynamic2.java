/*
 * Shows one RecommendAppItem_Dynamic as a card with a 2:1 main image, an icon, the app name and a
 * description, without buttons or a click listener. The constructor sizes the root container and
 * the main image from the screen width and shows a loading drawable. initWithTAdItem fills the
 * texts and starts network loads for the icon and main image, and recycleBitmap clears both
 * images.
 */
package org.cyvirix.lib.recapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirotra.instafunnyface.R;

import org.cyvirix.lib.net.onlineImag.AsyncImageLoader;
import org.cyvirix.lib.net.onlineImag.NetImageView;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

public class RecommendAppView_Dynamic2 extends RelativeLayout {
	
	private Bitmap loadingBitmap;
	private int designWidth = 668;
	private int designHeight = 334;
	
	private int rootHeight;
	private int rootWidth;
	private int imageWidth;
	private int imageHeight;

	private TextView appNameText;
	private TextView descText;
	
	private NetImageView mainImage;
	private NetImageView iconImage;

	private Context context;
	public RecommendAppView_Dynamic2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater) getContext() .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_recommend_app_dynamic2, this, true);
		setBackgroundResource(android.R.color.transparent);
		
		// The image width is the screen minus 60dp, and its height is about half that by the
		// 668:334 ratio. The root is the screen minus 20dp wide and the image height plus 110dp
		// tall. With a 1080-pixel screen where dip2px gives 180 for 60dp, 60 for 20dp and 330 for
		// 110dp, the image is 900 wide and near 450 tall, and the root is 1020 wide and about 780
		// tall.
		imageWidth = ScreenInfoUtil.screenWidth(context) - ScreenInfoUtil.dip2px(context, 60);
		imageHeight = (int) (designHeight / ((float)designWidth/imageWidth));

		rootWidth = ScreenInfoUtil.screenWidth(context) - ScreenInfoUtil.dip2px(context, 20);
		rootHeight = imageHeight + ScreenInfoUtil.dip2px(context, 110);
		
		RelativeLayout recViewRoot = (RelativeLayout) this.findViewById(R.id.recView_root);
		RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) recViewRoot.getLayoutParams();
		rootParams.width = rootWidth;
		rootParams.height = rootHeight;
		recViewRoot.setLayoutParams(rootParams);
		
		
		mainImage = (NetImageView) this.findViewById(R.id.image_main);
		iconImage = (NetImageView) this.findViewById(R.id.img_icon);
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainImage.getLayoutParams();
		layoutParams.width = imageWidth;
		layoutParams.height = imageHeight;
		mainImage.setLayoutParams(layoutParams);
		

		appNameText = (TextView) findViewById(R.id.appName);
		descText = (TextView) findViewById(R.id.txt_Desc);


		// In a new view loadingBitmap is null, so the recycle branch is skipped. The constructor
		// just decodes R.drawable.loading and shows it in the main image until initWithTAdItem
		// starts the real load.
		this.mainImage.clearBitmap();
		if(this.loadingBitmap != null && !this.loadingBitmap.isRecycled()){
			this.loadingBitmap.recycle();
		}
		this.loadingBitmap = null;
		this.loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading);
		this.mainImage.setImageBitmap(loadingBitmap);
	}
	
	/**
	 * Null name or text fields show as empty TextViews. Each image is fetched only when its path
	 * is non-null, and both callbacks do nothing on success or failure.
	 */
	public void initWithTAdItem(RecommendAppItem_Dynamic dyItem) {

		appNameText.setText(dyItem.getBeRecAppName());
		descText.setText(dyItem.getAppText());
		
		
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
	 * Clears the icon first, then the main image, through NetImageView.clearBitmap.
	 */
	public void recycleBitmap(){
		this.iconImage.clearBitmap();
		this.mainImage.clearBitmap();
	}
}
