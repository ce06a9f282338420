/*
 * Base for the face-editing screens. It places the menus and an optional banner ad, loads a
 * top-bar background image on start and frees it on stop, and offers save-then-share and back
 * click listeners. Subclasses supply the two menu layouts, fill mShareBitmap in getOutBitmap and
 * handle the saved file's uri in shareWithUri. ShareOnClickListener saves mShareBitmap to the
 * pictures directory and passes the uri on. It then recycles the bitmap and clears shareInProgress
 * so that another share can start.
 */
package com.brirotra.instafunnyface.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.application.InstaFaceApplication;
import com.brirotra.lib.activity.father.ActivityFather;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.bitmap.output.save.SaveDIR;
import org.cyvirix.lib.bitmap.output.save.SaveDoneListener;
import org.cyvirix.lib.bitmap.output.save.SaveToSD;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;
import org.cyvirix.lib.sysutillib.SysInfoUtil;
import org.cyvirix.sysad.lib.AdLoaderFactory;

public abstract class FaceActivityFather extends ActivityFather {
	
	AdView bannerAdView;
	
	@Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	    setupAdLayout();
	}
	
	
	/**
	 * Without ads, menu A sits at the bottom edge and menu B sits 50 dp above it; a null layout is
	 * skipped. Each menu's layout params must be RelativeLayout params, or the cast fails. With
	 * ads, a banner is loaded only when the application holds no ad view yet.
	 */
	private void setupAdLayout(){
		if (!SysConfig.isShowAD()) {
			RelativeLayout.LayoutParams blp;//调整位置到底部
			if (getAmenuLayout() != null)
			{
								
				blp = (RelativeLayout.LayoutParams) getAmenuLayout().getLayoutParams();
				blp.bottomMargin = 0;
			}
			if (getBmenuLayout() != null)
			{
								
				blp = (RelativeLayout.LayoutParams) getBmenuLayout().getLayoutParams();
				blp.bottomMargin = ScreenInfoUtil.dip2px(this, 50.0f);
			}
		}
		else
		{
			if (InstaFaceApplication.adView == null)
			{
				loadAdView();
			}
		}
	}
	
	
	protected abstract FrameLayout getAmenuLayout();
	
	protected abstract FrameLayout getBmenuLayout();
	
	
	protected void loadAdView(){
		// Skipped when the WebView may not open. Any failure while creating or loading the banner
		// is ignored, so the screen still starts; R.id.ad_banner must be a LinearLayout.
		if(!SysInfoUtil.isWebViewMayNotOpen(this)){
			try {
				LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_banner);
				
				bannerAdView = new AdView(getApplicationContext(), "YOUR_PLACEMENT_ID", AdSize.BANNER_320_50);
				adLayout.addView(bannerAdView);

				AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
				bannerAdView.loadAd();
				
	        } catch (Exception e) {

	        }
		}
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// The application-wide ad view is visible only while a screen is resumed; onPause hides
		// it.
		if (InstaFaceApplication.adView != null)
		{
			InstaFaceApplication.adView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		if (InstaFaceApplication.adView != null)
		{
			InstaFaceApplication.adView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
		
		BitmapFactory.Options options;
		options = new BitmapFactory.Options();
		// The asset is decoded at half or quarter size in RGB_565, which uses 2 bytes per pixel;
		// for example, a 1080x200 image at sample 4 becomes 270x50.
		options.inSampleSize = InstaFaceApplication.islargeMemoryDevice ? 2 : 4;
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		setViewBackground(findViewById(R.id.topbar),new BitmapDrawable(getResources(),BitmapUtil
				.getImageFromAssetsFile(getResources(),
						"ui/edit_top_bar_bg.png", options)));
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
		// Each onStart decodes a new bitmap, so onStop detaches and recycles it to keep copies
		// from building up. The layout must have a topbar whose background is a BitmapDrawable.
		View topBar = findViewById(R.id.topbar);
		BitmapDrawable bd = (BitmapDrawable)topBar.getBackground();
		topBar.setBackgroundResource(0);
		bd.getBitmap().recycle();
	}
	
	@Override
	protected void onDestroy() {
		AdLoaderFactory.getDefaultAdLoader().clearAdView();
		super.onDestroy();
	}
	
	protected Bitmap mShareBitmap;
	protected Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
	
	protected abstract void getOutBitmap();
	
	/**
	 * Blocks repeated taps while a save runs; both save callbacks reset it.
	 */
	private boolean shareInProgress = false;
	public class ShareOnClickListener implements View.OnClickListener
	{
	    @Override
	    public void onClick(View v) {
	    	if (shareInProgress == false)
	    	{
	    		shareInProgress = true;
	    		showProcessDialog();
	    		// The subclass fills mShareBitmap here, and the save runs only when it is
	    		// non-null.
	    		getOutBitmap();
	    		if (mShareBitmap != null)
	    		{
					 SaveToSD.saveImage(FaceActivityFather.this,mShareBitmap,SaveDIR.PICTURESAPPDIR,mCompressFormat,new SaveDoneListener() {

						@Override
						public void onSavingException(Exception e) {
							if (mShareBitmap != null && !mShareBitmap.isRecycled()){
					    		mShareBitmap.recycle();
					    	}
							mShareBitmap = null;
							shareInProgress = false;
							dismissProcessDialog();
						}

						@Override
						public void onSaveDone(String savedFilepath, Uri uri) {

							// A null uri skips sharing, but the bitmap is still recycled and the
							// flag and dialog are reset.
							if(uri!=null){
								shareWithUri(uri);
							}
							mShareBitmap.recycle();
							mShareBitmap = null;
							shareInProgress = false;
							dismissProcessDialog();
						}});
	    		}
			}
	    }
	}
	
	protected abstract void shareWithUri(Uri uri);

	public class BackOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			FaceActivityFather.this.finish();
		}
		
	}

}
