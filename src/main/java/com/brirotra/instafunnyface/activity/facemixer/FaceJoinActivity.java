/*
 * Lets the user place a picture from a given Uri into a two-picture composite and share it to
 * Instagram, in join or supply mode. initIntentParam reads the uri, mode, scene, user id and
 * resource name from the launching Intent, and closes the screen when required extras are missing.
 * initContentView then wires the buttons, picks the second picture (an online resource in join
 * mode, a bundled mask per scene in supply mode) and sizes the view as a square. onResume crops
 * the incoming image once and sets it as the first picture, which the edit bar can then rotate,
 * flip, zoom and move. In supply mode, sharing waits for an acceptance that is kept in StoreUtil
 * under store "facejoin", key "supplyaccept", and reread on each resume; getOutBitmap supplies the
 * composite and shareWithUri posts it with scene-specific hashtags.
 */
package com.brirotra.instafunnyface.activity.facemixer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.activity.FaceActivityFather;
import com.brirotra.instafunnyface.activity.componet.Jsk_AMenu_Edit;
import com.brirotra.instafunnyface.application.InstaFaceApplication;
import com.brirotra.instafunnyface.view.FaceJoinView;
import com.brirotra.instafunnyface.widget.GradientImageView;
import com.brirotra.instafunnyface.widget.ImageLayout;

import java.util.HashMap;

import org.cyvirix.lib.bitmap.AsyncBitmapCropExecute;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.bitmap.OnBitmapCropListener;
import org.cyvirix.lib.bitmap.output.share.ShareToApp;
import org.cyvirix.lib.otherapp.OtherApp;
import org.cyvirix.lib.packages.OtherAppPackages;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.store.StoreUtil;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

public class FaceJoinActivity extends FaceActivityFather{
	
	/**
	 * The default mode and scene apply only until initIntentParam replaces them with the
	 * "property" and "scene" extras.
	 */
	private property mode = property.join;
	private FaceJoinHomeActivity.JoinScene scene = FaceJoinHomeActivity.JoinScene.kissme;
	private WBImageRes imageRes;
	private String userId = "";
	private Uri imageUri;
	private FaceJoinView joinView;
	/**
	 * Guards onResume so the crop runs only once, because onResume fires again when the user
	 * returns from FaceJoinExpActivity.
	 */
	private boolean cropStarted = false;
	private Bitmap cropBitmap;
	
	/**
	 * Built on the first refused supply share and reused on later refusals.
	 */
	private AlertDialog expDialog;
	private CheckBox acceptCheckBox;
	/**
	 * join pairs the user's picture with an online image named by "resid" and tags "userid" in the
	 * share text; supply pairs it with a bundled mask per scene and needs acceptance before
	 * sharing.
	 */
	public static enum property
	{
		join,
		supply
	}

	@Override
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	protected void initIntentParam() {
		Intent intent = getIntent();
		// The "uri" extra is parsed before any check, so imageUri is set even when the screen then
		// finishes.
		imageUri = Uri.parse(intent.getStringExtra("uri"));
		String propertyStr = intent.getStringExtra("property");
		if(propertyStr == null || propertyStr.trim().equals(""))
		{
			finish();
			return;
		}
		String sceneStr = intent.getStringExtra("scene");
		if(sceneStr == null || sceneStr.trim().equals(""))
		{
			finish();
			return;
		}
		// Enum.valueOf throws IllegalArgumentException for a name that matches no constant, such
		// as "Join" instead of "join".
		mode = Enum.valueOf(property.class, propertyStr);
		scene = Enum.valueOf(FaceJoinHomeActivity.JoinScene.class, sceneStr);
		userId = intent.getStringExtra("userid");
		String imagename = intent.getStringExtra("resid");
		imageRes = new WBImageRes();
		imageRes.setContext(this);
		imageRes.setName(imagename);
		imageRes.setImageType(WBRes.LocationType.ONLINE);
		
		// Only join mode needs a user id and resource name; supply mode goes on with them null or
		// blank.
		if(mode == property.join)
		{
			if(userId == null || imagename == null)
			{
				finish();
				return;
			}else if(userId.trim().equals("") || imagename.trim().equals(""))
			{
				finish();
				return;
			}
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("FaceJoinEnter", propertyStr);
	}

	@Override
	protected void initContentView() {
		// imageRes is null only when initIntentParam finished before creating it, because property
		// or scene was missing, so no layout is built for a screen that is closing.
		if(imageRes != null)
		{
		setContentView(R.layout.activity_main_facejoin);
		findViewById(R.id.layout_back).setOnClickListener(new BackOnClickListener());
		View shareLayout = findViewById(R.id.layout_share);
		// Shares only when Instagram is installed; supply mode replaces this listener below.
		shareLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(OtherApp.isInstalled(InstaFaceApplication.getContext(), OtherAppPackages.instagramPackage))
				{
					new ShareOnClickListener().onClick(v);
				}
				else
				{
					Toast.makeText(InstaFaceApplication.getContext(), R.string.warning_no_installed_instagram, Toast.LENGTH_LONG).show();
				}
			}
		});
		
		TextView textView = (TextView) findViewById(R.id.expdes);
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FaceJoinActivity.this, FaceJoinExpActivity.class));
			}
		});
		
		FrameLayout markLayout = (FrameLayout) findViewById(R.id.facemarklayout);

		joinView = (FaceJoinView) findViewById(R.id.size);
		joinView.setWatermarkID(userId);
		joinView.setScene(scene);
		
		acceptCheckBox = (CheckBox) findViewById(R.id.checkexp);
		// Stores "accept" when ticked and an empty string when cleared, and isSupplyAccepted reads
		// the empty string as not accepted.
		acceptCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					StoreUtil.save(InstaFaceApplication.getContext(), "facejoin", "supplyaccept", "accept");
				}else {
					StoreUtil.save(InstaFaceApplication.getContext(), "facejoin", "supplyaccept", "");
				}
			}
		});
		// Supply mode takes the second picture from a scene-specific asset, hides the watermark
		// strip and shows the explanation layout.
		if(mode == property.supply)
		{
			joinView.setPic2Gravity(GradientImageView.ImageGravity.all);
			if(scene == FaceJoinHomeActivity.JoinScene.kissme)
			{
				Bitmap bmp = BitmapUtil.getImageFromAssetsFile(getResources(), "ui/joinmask1.png");
				joinView.setPic2(bmp);
			}
			if(scene == FaceJoinHomeActivity.JoinScene.justjoin)
			{
				Bitmap bmp = BitmapUtil.getImageFromAssetsFile(getResources(), "ui/joinmask2.png");
				joinView.setPic2(bmp);
			}
			if(scene == FaceJoinHomeActivity.JoinScene.cutepets)
			{
				Bitmap bmp = BitmapUtil.getImageFromAssetsFile(getResources(), "ui/joinmask3.png");
				joinView.setPic2(bmp);
			}
			
			markLayout.setVisibility(View.INVISIBLE);
			findViewById(R.id.explayout).setVisibility(View.VISIBLE);		
			shareLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(OtherApp.isInstalled(InstaFaceApplication.getContext(), OtherAppPackages.instagramPackage))
					{
						// Without acceptance, a dialog offers to open FaceJoinExpActivity instead
						// of sharing.
						if(acceptCheckBox.isChecked())
						{
							new ShareOnClickListener().onClick(v);
						}else {
							if(expDialog == null)
							{
							expDialog = new AlertDialog.Builder(FaceJoinActivity.this).setTitle(R.string.facejoinalert).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
								
								}
							}).setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startActivity(new Intent(FaceJoinActivity.this, FaceJoinExpActivity.class));
								}
							}).create();
							}
							expDialog.show();
						}
					}
					else
					{
						Toast.makeText(InstaFaceApplication.getContext(), R.string.warning_no_installed_instagram, Toast.LENGTH_LONG).show();
					}
					
				}
			});
		
		}else {
			// Join mode loads the named online image asynchronously and sets it as the second
			// picture when it arrives.
			imageRes.getImageBitmap(this, new WBImageRes.OnResImageLoadListener() {
				
				@Override
				public void onImageLoadFinish(Bitmap bmp) {
					joinView.setPic2(bmp);
				}
				
				@Override
				public void onImageLoadFaile() {
					
				}
			});
		}
		
		Jsk_AMenu_Edit editMenu = (Jsk_AMenu_Edit) findViewById(R.id.edit_bar);
		editMenu.setItemClickListener(new EditItemClickListener());
		
		// The view side is the smaller of the screen width and a height built from the screen
		// height less 100 dp through dip2px, and the mark strip is a tenth of that side; for
		// example, width 1080 and height 1600 give a 1080 square with a 108 strip.
		int height= ScreenInfoUtil.dip2px(FaceJoinActivity.this, 
				ScreenInfoUtil.screenHeightDp(FaceJoinActivity.this)-100);
		int width = ScreenInfoUtil.screenWidth(FaceJoinActivity.this);
		
		if(height > width)
		{
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) joinView.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = width;
			
			FrameLayout.LayoutParams markLayoutParams = (FrameLayout.LayoutParams) markLayout.getLayoutParams();
			markLayoutParams.width = width;
			markLayoutParams.height = width/10;
		}
		else {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) joinView.getLayoutParams();
			layoutParams.width = height;
			layoutParams.height = height;
			
			FrameLayout.LayoutParams markLayoutParams = (FrameLayout.LayoutParams) markLayout.getLayoutParams();
			markLayoutParams.width = height;
			markLayoutParams.height = height/10;
		}
		
		}
		
	}
	
	/**
	 * True only when the stored value equals "accept"; a missing or empty value means not
	 * accepted.
	 */
	private boolean isSupplyAccepted()
	{
		boolean accept = false;
		String str = StoreUtil.get(InstaFaceApplication.getContext(), "facejoin", "supplyaccept");
		if(str != null && str.equals("accept"))
		{
			accept = true;
		}
		return accept;
	}
	
	@Override
	protected FrameLayout getAmenuLayout() {
		return (FrameLayout) findViewById(R.id.bottom_bar);
	}

	@Override
	protected FrameLayout getBmenuLayout() {
		return null;
	}
	private class EditItemClickListener implements ImageLayout.OnItemClickListener{

		@Override
		public void ItemClick(View v, String text) {

			// Each label from the edit bar maps to one change of the first picture: rotations of
			// 90 or 3 degrees, flips through reversalPic1, zoom by 10/9 or 0.9 (which cancel each
			// other), moves of 10 along one axis, or a reset. A label that matches none does
			// nothing.
			if(text == "edit_right90")
			{
				joinView.rotationPic1(90.0F);
			}
			else if(text == "edit_left90")
			{
				joinView.rotationPic1(-90.0F);
			}
			else if(text == "edit_eversion")
			{
				joinView.reversalPic1(180.0F);
			}
			else if(text == "edit_upturn")
			{
				joinView.reversalPic1(0.0F);
			}
			else if(text == "edit_zoom")
			{
				joinView.zoomPic1(10.0f/9.0f);
			}
			else if(text == "edit_narrow")
			{
				joinView.zoomPic1(0.9F);
			}
			else if(text == "edit_reset")
			{
				joinView.resetPic1();
			}
			else if(text == "edit_down")
			{
				joinView.movePic1(0, 10);
			}
			else if(text == "edit_up")
			{
				joinView.movePic1(0, -10);
			}else if(text == "edit_left")
			{
				joinView.movePic1(-10, 0);
			}else if(text == "edit_right")
			{
				joinView.movePic1(10, 0);
			}else if(text == "edit_rotationleft")
			{
				joinView.rotationPic1(-3.0F);
			}else if(text == "edit_rotationright")
			{
				joinView.rotationPic1(3.0F);
			}
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Ticks the box when an acceptance was stored, for example after accepting in
		// FaceJoinExpActivity; it never unticks it here.
		if(isSupplyAccepted())
		{
			acceptCheckBox.setChecked(true);
		}
		if(!cropStarted)
		{
			cropStarted = true;
			if(imageUri != null)
			{
			showProcessDialog();
			// Crops the image at imageUri in the background with a size argument of 640; a null
			// result shows a warning and closes the screen.
			AsyncBitmapCropExecute.asyncBitmapCrop(this, imageUri,640, new OnBitmapCropListener() {
				
				@Override
				public void onBitmapCropFinish(Bitmap bmp) {
					// The progress dialog is dismissed before the null check, so it never outlives
					// a failed crop.
					dismissProcessDialog();
					cropBitmap = bmp;
					joinView.setPic1(cropBitmap);
					if(bmp == null)
					{
						Toast.makeText(InstaFaceApplication.getContext(), R.string.warning_failed_getfacejoin, Toast.LENGTH_LONG).show();
						finish();
					}
				}
			});
			}else {
				Toast.makeText(InstaFaceApplication.getContext(), R.string.warning_no_image, Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen closed for missing extras never built its layout.
		if (joinView != null) {
			joinView.destroy();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen; every key returns false, so no key is reported as handled.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return false;
	}

	@Override
	protected void getOutBitmap() {
		// Both modes take the composite from joinView; only join mode forces PNG, while supply
		// keeps whatever mCompressFormat already holds.
		if(mode == property.join){
			mShareBitmap = joinView.getBitmap(mode);
			mCompressFormat = Bitmap.CompressFormat.PNG;
		}else{
		mShareBitmap = joinView.getBitmap(mode);
		}
	}

	@Override
	protected void shareWithUri(Uri uri) {
		ShareToApp.shareImageFromUri(this, OtherAppPackages.instagramPackage, "",getShareText(), uri);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("FaceJoinShare", mode.toString());
		// Supply shares increase a per-scene counter in store "facejoin_<scene>", key "supply". A
		// missing or unparsable value counts as 0, so "4" becomes "5" and an absent value becomes
		// "1".
		if(mode == property.supply)
		{
			String countStr = StoreUtil.get(InstaFaceApplication.getContext(),"facejoin_"+scene.toString(), "supply");
			if(countStr == null)
			{
				countStr = "0";
			}
			int count = 0;
			try{
				count = Integer.valueOf(countStr);
			}catch(Exception e)
			{
			count = 0;
			}
			count ++;
			countStr = String.valueOf(count);
			StoreUtil.save(InstaFaceApplication.getContext(),"facejoin_"+scene.toString(), "supply", countStr);
		}
	}
	
	/**
	 * Join texts end with "@" plus userId, supply texts name no one, and a scene that matches no
	 * branch leaves the text empty.
	 */
	private String getShareText()
	{
		String shareText = "";
		if(mode == property.join)
		{
		if(scene == FaceJoinHomeActivity.JoinScene.kissme)
		{
			shareText = "#instaface2 #facejoin2like #thanks #for #kiss @"+userId;
		}
		if(scene == FaceJoinHomeActivity.JoinScene.justjoin)
		{
			shareText = "#instaface2 #facejoin2like @"+userId;
		}
		if(scene == FaceJoinHomeActivity.JoinScene.cutepets)
		{
			shareText = "#instaface2 #facejoin2like #love #dog #cat @"+userId;
		}
		}
		if(mode == property.supply)
		{
			if(scene == FaceJoinHomeActivity.JoinScene.kissme)
			{
				shareText = "#instaface2 #facejoin4likes #kissme #followme";
			}
			if(scene == FaceJoinHomeActivity.JoinScene.justjoin)
			{
				shareText = "#instaface2 #facejoin4likes";
			}
			if(scene == FaceJoinHomeActivity.JoinScene.cutepets)
			{
				shareText = "#instaface2 #facejoin4likes #love #my #dog #cat";
			}
		}
		return shareText;
	}
}
