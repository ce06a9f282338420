/*
 * Loads a photo into a FaceCropView, lets the user rotate, flip, zoom and move it, then writes the
 * cropped face as a JPEG and opens the screen that the entry mode picks. The intent extras set
 * enterMode and imageUri. onResume loads the picture once: it decodes imageUri asynchronously, or
 * falls back to the application's swap bitmap, or finishes if there is neither. The accept button
 * checks storage permission and then calls saveAndContinue, either at once or after a later grant.
 * onResume, onStop, applyBitmap and saveAndContinue share cropLoaded and currentBitmap, so a
 * uri-loaded picture is released on stop and decoded again on the next resume.
 */
package com.brirotra.instafunnyface.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.activity.componet.Jsk_AMenu_Edit;
import com.brirotra.instafunnyface.activity.main.FaceBlendActivity;
import com.brirotra.instafunnyface.activity.main.FaceGradientActivity;
import com.brirotra.instafunnyface.activity.main.FaceMaskActivity;
import com.brirotra.instafunnyface.activity.main.FaceSplitActivity;
import com.brirotra.instafunnyface.application.InstaFaceApplication;
import com.brirotra.instafunnyface.view.FaceCropView;
import com.brirotra.instafunnyface.widget.ImageLayout;
import com.brirotra.permissionsdispatcher.PermissionsDispatcher;

import org.cyvirix.lib.bitmap.AsyncBitmapCropExecute;
import org.cyvirix.lib.bitmap.OnBitmapCropListener;
import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

public class CropFaceActivity extends  FaceActivityFather {
	
	Jsk_AMenu_Edit editMenu;
	private FaceCropView cropView;
	private Uri imageUri;
	private Bitmap currentBitmap;
	private View backButton;
	private View acceptButton;
	
	private PermissionsDispatcher permissionsDispatcher;
	
	/**
	 * Default used when the intent has no mode or an unknown mode name; it decides the file name
	 * and the next activity in saveAndContinue.
	 */
	HomeActivity.FaceEnterMode enterMode = HomeActivity.FaceEnterMode.FACE_GRADIENT ;
    /**
     * Guards onResume so the picture loads only once. onStop clears it for a uri source and
     * saveAndContinue clears it always, so the next resume loads again.
     */
    private boolean cropLoaded = false;
	
	@Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }
    
    /**
     * A non-empty mode sets enterMode, with or without a uri; otherwise enterMode stays
     * FACE_GRADIENT and imageUri stays null. An unknown mode name makes valueOf throw, which is
     * ignored, so the default mode is kept. The swap bitmap is applied in onResume, once the crop
     * view exists.
     */
    @Override
    protected  void initIntentParam(){
    	Intent i = this.getIntent();
    	String imagePath = i.getStringExtra("uri");
    	String modeName = i.getStringExtra("mode");
    	if ((modeName != null) && !modeName.equals(""))
    	{
    		try{
	    		enterMode = HomeActivity.FaceEnterMode.valueOf(modeName);
	    	}
	    	catch(Exception e)
	    	{
	    		
	    	}
	    	
	    	// Makes the next applyBitmap use the direct setter instead of the state-keeping one;
	    	// applyBitmap resets it to false afterwards.
	    	useDirectBitmap = true;
	    	if (imagePath != null && !imagePath.equals(""))
	    	{
	    		imageUri = Uri.parse(imagePath);
	    	}
    	}
    	
    			
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	

	@SuppressLint("WrongViewCast")
	@Override
	protected void initContentView()
	{
		
		setContentView(R.layout.activity_crop_face);
		cropView = (FaceCropView) findViewById(R.id.facecrop);
		backButton = findViewById(R.id.layout_back);
		backButton.setOnClickListener(new BtnTopLeftOnClickListener());
		acceptButton = findViewById(R.id.layout_accept);
		acceptButton.setOnClickListener(new BtnToprightOnClickListener());
		editMenu = (Jsk_AMenu_Edit)findViewById(R.id.edit_bar);
		editMenu.setItemClickListener(new EditItemClickListener());
		// The crop view gets the full screen width and the screen height minus 100 dp for the edit
		// bar; for example, a 640 dp tall screen gives it dip2px(540) pixels.
		int buttonHeight = 100;
		int topHeight = ScreenInfoUtil.dip2px(this, ScreenInfoUtil.screenHeightDp(this)
                - buttonHeight);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cropView.getLayoutParams();
		lp.width = ScreenInfoUtil.screenWidth(this);
		lp.height = topHeight;
		
		// Without ads no banner needs room, so the toolbar moves down to the bottom edge.
		if (!SysConfig.isShowAD()) {
			View toolbar = findViewById(
					R.id.toolbar);
			FrameLayout.LayoutParams blp = (FrameLayout.LayoutParams) toolbar.getLayoutParams();//調整位置到底部
			blp.bottomMargin = 0;
			
		}
		
		 permissionsDispatcher = new PermissionsDispatcher(this);
	        permissionsDispatcher.setPermissionRquestListener(new PermissionsDispatcher.PermissionRquestListener() {
	            @Override
	            public void permissionGranted(int requestCode) {
	                switch (requestCode) {
	                    // Code 3 is the request the accept button makes, so a grant that arrives
	                    // later resumes the save.
	                    case 3:
	                        saveAfterDelay();
	                        break;
	                    default:
	                        break;
	                }

	            }
	        });
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (cropLoaded == false)
		{
			
			cropLoaded = true;
			// The quality setting is passed to the async crop as its resize value.
			int bitmapResize = SysConfig.getImageQuality();
			
			if (imageUri != null)
			{
				
				// The dialog stays up until the crop callback has applied the decoded bitmap.
				showProcessDialog();
				AsyncBitmapCropExecute.asyncBitmapCrop(this,imageUri ,bitmapResize , new OnBitmapCropListener(){
					@Override
					public void onBitmapCropFinish(Bitmap output) {
						applyBitmap(output);
						useDirectBitmap = false;
						
						dismissProcessDialog();
					}
				});
			}
			else 
			if(InstaFaceApplication.getSwapBitmap() != null)
	    	{
	    		// Without a uri the bitmap handed over through the application is shown. onStop
	    		// leaves it in place because imageUri is null, and onDestroy recycles it and
	    		// clears the application reference.
	    		applyBitmap(InstaFaceApplication.getSwapBitmap());
	    	}
			else
			{
				// There is no picture source at all, so the screen closes.
				this.finish();
			}
		}
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		
		// The view is emptied on every stop. Only a uri-loaded bitmap is recycled and has
		// cropLoaded reset, so onResume decodes it again.
		cropView.setPictureImageBitmapWithStatKeep(null);
		cropView.clearResource();
		if (imageUri != null)
		{
		
			if (currentBitmap != null && !currentBitmap.isRecycled())
			{
				currentBitmap.recycle();
			}
			currentBitmap = null;
			cropLoaded = false;
		}
	}
	
	@Override
	protected void onDestroy(){
		cropView.setPictureImageBitmap(null);
		cropView.clearResource();
		if (currentBitmap != null && !currentBitmap.isRecycled()){
        	currentBitmap.recycle();
        }
		currentBitmap = null;
		
		// Also clears the application-level swap bitmap that onResume falls back to.
		InstaFaceApplication.setSwapBitmap(null);
		System.gc();
		super.onDestroy();
	}

	
	boolean useDirectBitmap = false;
	/**
	 * Replaces the shown picture. A different, not yet recycled previous bitmap is first detached
	 * from the view and recycled. Passing the same bitmap again skips that step, so the bitmap
	 * stays usable. output then becomes currentBitmap and is set with the direct setter when
	 * useDirectBitmap is true, otherwise with the state-keeping setter. The view then gets the
	 * uri, its model and a black background.
	 */
	private void applyBitmap(Bitmap output)
	{
			if (output != currentBitmap && currentBitmap != null && !currentBitmap.isRecycled())
			{
				if (useDirectBitmap)
				{
					cropView.setPictureImageBitmap(null);
				}
				else
				{
					cropView.setPictureImageBitmapWithStatKeep(null);
				}
				currentBitmap.recycle();
				currentBitmap = null;
			}
			
			
			System.gc();
			currentBitmap = output;
			if (useDirectBitmap)
			{
				cropView.setPictureImageBitmap(output);
			}
			else
			{
				cropView.setPictureImageBitmapWithStatKeep(output);
			}
		cropView.setPictureUri(imageUri);
		cropView.setModel();
		cropView.setBackgroundColor(Color.BLACK);
		
		cropLoaded = true;
		// Reset so that only the first load after the intent extras uses the direct setter.
		useDirectBitmap = false;
	}

	 @Override
	 public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	        permissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    }
	 
	/**
	 * Asks for storage access with request code 3. If it is granted later, the listener in
	 * initContentView saves through saveAfterDelay.
	 */
	protected class BtnToprightOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
			permissionsDispatcher.setPermissionStringArray(permissions, 3);
            // When both permissions are already held, the save runs at once, without
            // saveAfterDelay's dialog or delay.
            if (permissionsDispatcher.hasSelfPermissionsWithCheck()) {
            	saveAndContinue();
            } else {
                permissionsDispatcher.showPermissionPrompt();
            }
		}
	}
	
	/**
	 * Shows the dialog, then saves 200 ms later on the main thread.
	 */
	private void saveAfterDelay(){
		showProcessDialog();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				saveAndContinue();
			}
		}, 200);
	}
	
	private void saveAndContinue(){
		// The result is rendered with 720 passed to getResultBitmap before the view's picture is
		// detached on the next line.
		Bitmap outBitmap = cropView.getResultBitmap(720);
		cropView.setPictureImageBitmapWithStatKeep(null);
		cropView.setPictureUri(null);
		// CUSTOM mode writes customface.jpg, so it does not overwrite face.jpg, which the other
		// modes write.
		if (enterMode != HomeActivity.FaceEnterMode.CUSTOM)
		{
			BitmapIoCache.putJPG("face.jpg", outBitmap);
		}
		else
		{
			BitmapIoCache.putJPG("customface.jpg", outBitmap);
		}
		// The JPEG is already written, so the output bitmap can be released.
		if (outBitmap != null && !outBitmap.isRecycled()){
			outBitmap.recycle();
		}
		
		// Each editing mode opens its own activity and leaves this one running. CUSTOM instead
		// returns RESULT_OK with an empty intent and finishes.
		if (enterMode == HomeActivity.FaceEnterMode.FACE_GRADIENT)
		{
			Intent intent = new Intent(this, FaceGradientActivity.class);
			this.startActivity(intent);
		}
		if (enterMode == HomeActivity.FaceEnterMode.FACE_SPLIT)
		{
			Intent intent = new Intent(this, FaceSplitActivity.class);
			this.startActivity(intent);
		}
		if (enterMode == HomeActivity.FaceEnterMode.FACE_BLEND)
		{
			Intent intent = new Intent(this, FaceBlendActivity.class);
			this.startActivity(intent);
		}
		if (enterMode == HomeActivity.FaceEnterMode.FACE_MASK)
		{
			Intent intent = new Intent(this, FaceMaskActivity.class);
			this.startActivity(intent);
		}
		if (enterMode == HomeActivity.FaceEnterMode.CUSTOM)
		{
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			this.finish();
		}
		
		// As in onStop, only a uri-loaded bitmap is recycled. cropLoaded is reset in both cases,
		// so coming back here loads the picture again on resume.
		if (imageUri != null)
		{
			
			
			if (currentBitmap != null && !currentBitmap.isRecycled())
			{
				currentBitmap.recycle();
			}
			currentBitmap = null;
		}
		cropLoaded = false;
		dismissProcessDialog();
	}
	
	protected class BtnTopLeftOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			CropFaceActivity.this.finish();
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
			// Back closes the screen directly. The method returns false for every key and does not
			// call the superclass.
			if  (keyCode == KeyEvent.KEYCODE_BACK){
    			this.finish();
			}
		return false;
	}
	
	
	
	public class EditItemClickListener implements ImageLayout.OnItemClickListener
	{
		@Override
		public void ItemClick(View view,String code) {
			// Each edit-bar code maps to one view transform: quarter turns, flips, moves of 10,
			// 3-degree fine turns, reset, or zoom steps of 0.9 and 1/0.9 (about 1.111), so one
			// step in and one step out return to scale 1. An unmatched code does nothing.
			if(code == "edit_right90"){cropView.postRotation(90.0f);}//顺时针旋转90度
			else if(code == "edit_left90"){cropView.postRotation(-90.0f);}//逆时针旋转90度
			else if(code == "edit_eversion"){cropView.reversal(180.0f);}//上下反转180度
			else if(code == "edit_upturn"){cropView.reversal(0.0f);}//左右反转180度
			else if(code == "edit_zoom"){cropView.zoom(1.0f/0.9f);}//放大
			else if(code == "edit_narrow"){cropView.zoom(0.9f);}//缩小10%
			else if(code == "edit_reset"){cropView.ImageReset();}//reset
			else if(code == "edit_down"){cropView.ImageMove(0.0f, 10.0f);}//down
			else if(code == "edit_up"){cropView.ImageMove(0.0f, -10.0f);}//up
			else if(code == "edit_left"){cropView.ImageMove(-10.0f, 0.0f);}//left
			else if(code == "edit_right"){cropView.ImageMove(10.0f, 0.0f);}//right
			else if(code == "edit_rotationleft"){cropView.postRotation(-3.0f);}//逆时针旋转3度
			else if(code == "edit_rotationright"){cropView.postRotation(+3.0f);}//顺时针旋转3度
		}	
	}

	/**
	 * With both menus null, setupAdLayout in the parent skips its margin changes for this screen.
	 */
	@Override
	protected FrameLayout getAmenuLayout() {
		return null;
	}

	@Override
	protected FrameLayout getBmenuLayout() {
		return null;
	}

	/**
	 * Left empty; this screen saves through saveAndContinue rather than through the parent's share
	 * listener.
	 */
	@Override
	protected void getOutBitmap() {
		
	}

	@Override
	protected void shareWithUri(Uri uri) {
		
	}
	
	
	
}
