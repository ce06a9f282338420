/*
 * Runs the face-join home screen: three scene cards (kissme, justjoin, cutepets) each offer a join
 * button that opens a user-picker dialog and a supply button that goes straight to the gallery
 * picker. A user picked in the dialog arrives in userClick, which checks a per-scene join counter
 * kept in StoreUtil against joinLimit, then opens the gallery either at once or after downloading
 * that user's image and raising the counter. Every gallery launch uses request code 1, and
 * onActivityResult forwards the chosen image with currentScene, currentProperty and the selected
 * user's ids to FaceJoinActivity. Because the result handler reads those fields, each launcher
 * sets them before calling startActivityForResult. onStart decodes the three scene images and
 * onStop recycles them.
 */
package com.brirotra.instafunnyface.activity.facemixer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.activity.FaceActivityFather;
import com.brirotra.instafunnyface.activity.SysConfig;
import com.brirotra.instafunnyface.activity.facemixer.FaceJoinActivity.property;
import com.brirotra.instafunnyface.application.InstaFaceApplication;
import com.brirotra.instafunnyface.resource.res.FaceJoinRes;
import com.brirotra.instafunnyface.widget.FaceJoinUsersDialog;
import com.brirotra.instafunnyface.widget.NewCountView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cyvirix.lib.activity.ProcessDialogFragment;
import org.cyvirix.lib.io.CameraTakenUri;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.store.StoreUtil;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

/**
 * Implements the users dialog's listener so that it can pass itself to FaceJoinUsersDialog in
 * openUsersDialog and receive userClick and cancelDialog.
 */
public class FaceJoinHomeActivity extends FaceActivityFather implements FaceJoinUsersDialog.UserDialogClickListener {	
	private AlertDialog usersDialog;
	private AlertDialog limitDialog;
	
	/**
	 * Joins allowed per scene before userClick shows the limit dialog; the limit only applies
	 * while the scene's stored supply count is zero.
	 */
	private int joinLimit = 4;
	
	/**
	 * Set by each scene button before the dialog or picker opens, and read later by
	 * hasExceededLimit, the download callback and onActivityResult; starts as kissme.
	 */
	private JoinScene currentScene = JoinScene.kissme;
	private List<FaceJoinRes> faceJoinResList = new ArrayList<FaceJoinRes>();
	/**
	 * Set only in userClick's non-limit branch and never cleared, so a later supply pick still
	 * forwards the userid and resid of the last user chosen.
	 */
	private FaceJoinRes selectedRes;
	
	/**
	 * Constant names feed StoreUtil keys and the "scene" extra through toString(), so renaming one
	 * changes both the stored counter key and the value sent on.
	 */
	public static enum JoinScene
	{
		kissme,
		justjoin,
		cutepets
	}
	
	/**
	 * Badge views for the three scenes; initContentView hides all three at setup.
	 */
	private NewCountView sceneNewCount1;
	private NewCountView sceneNewCount2;
	private NewCountView sceneNewCount3;
	
	@Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs)  
    {
		
        return super.onCreateView(parent, name, context, attrs);
    }
	
	@Override
    public View onCreateView(String name, Context context, AttributeSet attrs) 
    {
        return super.onCreateView(name, context, attrs);
    }
	
	@Override
	protected void initIntentParam() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		map.put("HomeEnter", "FaceJoinEnter");
	}
	
	@Override
	protected void initContentView() {
		
		setContentView(R.layout.activity_home_facejoin);
		findViewById(R.id.layout_back).setOnClickListener(new BackOnClickListener());
		{
			// Available width is the screen width in dp minus 100; cards are only resized below
			// 360 dp. Example: a 400 dp screen gives 300, so each card gets the pixel value of 300
			// dp times 0.75, i.e. 225 dp tall.
			int width = ScreenInfoUtil.screenWidthDp(this) - 100;
			if(width < 360)
			{
				View sceneView = findViewById(R.id.scene1);
				View sceneView2 = findViewById(R.id.scene2);
				View sceneView3 = findViewById(R.id.scene3);
				int height =(int)(ScreenInfoUtil.dip2px(this, width) * 0.75);
				RelativeLayout.LayoutParams lp =  (RelativeLayout.LayoutParams)sceneView.getLayoutParams();
				lp.height = height;
				// Stacks the cards vertically: scene1 starts one card height plus 20 dp down,
				// scene3 two heights plus 40 dp; scene2 keeps its margins and only takes the new
				// height.
				lp.setMargins(0, height + ScreenInfoUtil.dip2px(this, 20), 0, 0);
				sceneView2.getLayoutParams().height = height;
				RelativeLayout.LayoutParams lp3 =  (RelativeLayout.LayoutParams)sceneView3.getLayoutParams();
				lp3.height = height;
				lp3.setMargins(0, height*2 + ScreenInfoUtil.dip2px(this, 20) * 2, 0, 0);
				
			}
		}
		
		findViewById(R.id.find).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any exception from startActivity, such as ActivityNotFoundException when no app
				// handles the view intent, becomes a no-browser toast.
				try
				{
		            Intent intent = new Intent(  
		                    Intent.ACTION_VIEW,  
		                    Uri.parse("http://pinsta.me/tag/facejoin2like"));  
		            startActivity(intent);  
				}
				catch(Exception e)
				{
					Toast.makeText(FaceJoinHomeActivity.this, R.string.warning_no_webbrowser, Toast.LENGTH_LONG).show();
				}
			}
		});
		View scenesView = findViewById(R.id.scenes);
		// On screens wider than 540 dp the scenes container is capped at 540 dp of pixels rather
		// than stretching.
		if(ScreenInfoUtil.screenWidthDp(this) > 540)
		{
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)scenesView.getLayoutParams();
			lp.width = ScreenInfoUtil.dip2px(this, 540);
		}
		
		sceneNewCount1 = (NewCountView)findViewById(R.id.scene1new);
		sceneNewCount1.setVisibility(View.INVISIBLE);
		sceneNewCount2 = (NewCountView)findViewById(R.id.scene2new);
		sceneNewCount2.setVisibility(View.INVISIBLE);
		sceneNewCount3 = (NewCountView)findViewById(R.id.scene3new);
		sceneNewCount3.setVisibility(View.INVISIBLE);
		
		findViewById(R.id.scene1join).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each join button records its scene first, because openUsersDialog and the later
				// callbacks read currentScene; errors show the no-gallery toast.
				try
				{
					currentScene = JoinScene.kissme;
					openUsersDialog();
				}
				catch(Exception e)
				{
					Toast.makeText(FaceJoinHomeActivity.this, R.string.warning_no_gallery, Toast.LENGTH_LONG).show();
				}
			}
		});
		
		findViewById(R.id.scene2join).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try
				{
					currentScene = JoinScene.justjoin;
					openUsersDialog();
				}
				catch(Exception e)
				{
					Toast.makeText(FaceJoinHomeActivity.this, R.string.warning_no_gallery, Toast.LENGTH_LONG).show();
				}
			}
		});
		
		findViewById(R.id.scene3join).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try
				{
					currentScene = JoinScene.cutepets;
					openUsersDialog();
				}
				catch(Exception e)
				{
					Toast.makeText(FaceJoinHomeActivity.this, R.string.warning_no_gallery, Toast.LENGTH_LONG).show();
				}
			}
		});
		
		findViewById(R.id.scene1supply).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try
				{
					// Supply buttons set the scene and the supply property, then open the image
					// picker with request code 1; they skip the dialog and limit check and leave
					// selectedRes as it was.
					currentScene = JoinScene.kissme;
					currentProperty = property.supply;
		            Intent i = new Intent(Intent.ACTION_PICK  
		                    , android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
		            i.setType("image/*");  
					startActivityForResult(i, 1);
		            
				}
				catch(Exception e)
				{
					Toast.makeText(FaceJoinHomeActivity.this, R.string.warning_no_gallery, Toast.LENGTH_LONG).show();
				}
			}
		});
		
		findViewById(R.id.scene2supply).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try
				{
					currentScene = JoinScene.justjoin;
					currentProperty = property.supply;
		            Intent i = new Intent(Intent.ACTION_PICK  
		                    , android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
		            i.setType("image/*");  
					startActivityForResult(i, 1);
		            
				}
				catch(Exception e)
				{
					Toast.makeText(FaceJoinHomeActivity.this, R.string.warning_no_gallery, Toast.LENGTH_LONG).show();
				}
			}
		});
		
		findViewById(R.id.scene3supply).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try
				{
					currentScene = JoinScene.cutepets;
					currentProperty = property.supply;
		            Intent i = new Intent(Intent.ACTION_PICK  
		                    , android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
		            i.setType("image/*");  
					startActivityForResult(i, 1);
		            
				}
				catch(Exception e)
				{
					Toast.makeText(FaceJoinHomeActivity.this, R.string.warning_no_gallery, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	private void loadFaceJoinResList()
	{
		// Clearing first means the caller sees only what this call added; finish() closes the
		// activity after the current callback, while the caller keeps running its remaining steps.
		faceJoinResList.clear();
		// The list is never filled here: report the failure and close
		Toast.makeText(InstaFaceApplication.getContext(), R.string.warning_failed_getfacejoin, Toast.LENGTH_LONG).show();
		finish();
	}
	
	/**
	 * Checks the network before loading; the users dialog is only built when the list holds at
	 * least one entry, otherwise a toast is made.
	 */
	private void openUsersDialog()
	{
		if(SysConfig.checkNetwork(this))
		{
			loadFaceJoinResList();
			if(faceJoinResList.size() == 0)
			{
				Toast.makeText(this, R.string.warning_failed_getfacejoin, Toast.LENGTH_LONG);
			}
			else
			{
				// Kept in a field so cancelDialog can cancel it.
				usersDialog = new FaceJoinUsersDialog(this, faceJoinResList, this);
				usersDialog.show();
			}
		}
		else
		{
			Toast.makeText(this, R.string.warning_failed_connectnet, Toast.LENGTH_LONG).show();
		}
	}
	
	
	
	/**
	 * Reads the "join" and "supply" counters stored under "facejoin_" plus the scene name; a
	 * missing or non-numeric value counts as 0. Example with joinLimit 4: join "4" and supply "0"
	 * gives true, join "4" and supply "1" gives false, and join "3" gives false.
	 */
	private boolean hasExceededLimit() {
		boolean isExceed = false;
		
		
		String joinString = StoreUtil.get(InstaFaceApplication.getContext(), "facejoin_" + currentScene.toString(), "join");
		if (joinString == null) {
			joinString = "0";
		}
		int joincount = 0;
		try {
			joincount = Integer.valueOf(joinString);
		} catch (Exception e) {
		}
		String supplyString = StoreUtil.get(InstaFaceApplication.getContext(), "facejoin_" + currentScene.toString(), "supply");
		if (supplyString == null) {
			supplyString = "0";
		}
		int supplycount = 0;
		try {
			supplycount = Integer.valueOf(supplyString);
		} catch (Exception e) {
		}
		
		if (joincount >= joinLimit
				&&supplycount == 0) {
			isExceed = true;
		}
		
		return isExceed;
	}
	
    /**
     * These hooks return no menu layouts and do nothing for output or sharing on this screen.
     */
    protected FrameLayout getAmenuLayout()
    {
    	return null;
    }
	protected FrameLayout getBmenuLayout()
    {
    	return null;
    }
	protected void getOutBitmap()
    {
    	
    }
	protected void shareWithUri(Uri uri)
    {
    	
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		// A sample size of 2 decodes at half width and height, a quarter of the pixels, on devices
		// not flagged as large-memory.
		options.inSampleSize = InstaFaceApplication.islargeMemoryDevice ? 1 : 2;
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		((ImageView)findViewById(R.id.img_scene1)).setImageBitmap(org.cyvirix.lib.bitmap.BitmapUtil.getImageFromAssetsFile(getResources(), "ui/facejoin1.png", options));
		((ImageView)findViewById(R.id.img_scene2)).setImageBitmap(org.cyvirix.lib.bitmap.BitmapUtil.getImageFromAssetsFile(getResources(), "ui/facejoin2.png", options));
		((ImageView)findViewById(R.id.img_scene3)).setImageBitmap(org.cyvirix.lib.bitmap.BitmapUtil.getImageFromAssetsFile(getResources(), "ui/facejoin3.png", options));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		{
			// Each image drops its drawable callback and is cleared from its view before its
			// bitmap is recycled, so the view no longer draws a recycled bitmap; onStart decodes
			// fresh ones when the screen returns.
			ImageView imageView = ((ImageView)findViewById(R.id.img_scene1));
			BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
			bd.setCallback(null);
			imageView.setImageBitmap(null);
			bd.getBitmap().recycle();
		}
		{
			ImageView imageView = ((ImageView)findViewById(R.id.img_scene2));
			BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
			bd.setCallback(null);
			imageView.setImageBitmap(null);
			bd.getBitmap().recycle();
		}
		{
			ImageView imageView = ((ImageView)findViewById(R.id.img_scene3));
			BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
			bd.setCallback(null);
			imageView.setImageBitmap(null);
			bd.getBitmap().recycle();
		}
		return ;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the activity; every key, back included, returns false without calling
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only warns when offline; the screen stays open.
		if(!SysConfig.checkNetwork(this))
		{
			Toast.makeText(this, R.string.warning_failed_connectnet, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from every picker launch in this class, whether join or supply.
		switch (requestCode) 
		{ 
		      case 1:  
		      if (data == null || resultCode != RESULT_OK) { 
		    	  
		        return;  
		      }
		      Uri uri = data.getData();  
		      String url="";
		      // Some pickers return the image in extras rather than as data; CameraTakenUri tries
		      // to turn those into a uri, and any failure shows the no-storage toast and stops.
		      if (uri == null) { 
	            	if(data.getExtras() != null)
	            	{
	            		try
						{
	            			uri = CameraTakenUri.uriFromCamera(data);
						}
						catch(Exception e)
						{
							
						}
	            		if (uri == null) { 
	            			
	            			Toast.makeText(this, R.string.warning_no_sdmemory, Toast.LENGTH_LONG).show();
	            			
	            			return;  
	            		}
	            	}
	           } 
		      // With no data uri and no extras, uri stays null and the no-image toast is shown.
		      if(uri != null)
		      {
		    	  
		          url = uri.toString();
		          // FaceJoinActivity gets the image uri as a string plus the scene and property
		          // names; userid and resid are only added once a user has been selected.
		          Intent intent = new Intent(FaceJoinHomeActivity.this, FaceJoinActivity.class);
		          intent.putExtra("uri", url);
		          intent.putExtra("scene", currentScene.toString());
		          intent.putExtra("property", currentProperty.toString());
		          if(selectedRes != null)
		          {
		        	  intent.putExtra("userid", selectedRes.getUserID());
		        	  intent.putExtra("resid", selectedRes.getName());
		          }
		          
		          this.startActivity(intent);
		      }
		      else
		      {
		    	  Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
		      }
		      break;
		}
	}
	
	/**
	 * Removes any existing progress fragment before making a new one, so only one is shown; the
	 * new one cannot be cancelled by the user. Exceptions from the fragment transactions are
	 * ignored.
	 */
	@Override
	public void showProcessDialog() {
		try
		{
			if (dlg != null) {
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				ft.remove(dlg);
				ft.addToBackStack(null);
				ft.commit();
				dlg = null;
			}
			if (dlg == null) {
				dlg = new ProcessDialogFragment();
				Bundle bundle = new Bundle();
				bundle.putString("text",
						getResources().getString(R.string.downloading));
				dlg.setArguments(bundle);
				dlg.setCancelable(false);
			}
			dlg.show(getSupportFragmentManager(), "process");
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Dismisses with state loss allowed, then removes the fragment and clears dlg so the next
	 * showProcessDialog builds a new one.
	 */
	public void dismissProcessDialog() {
		try
		{
			if (dlg != null) {
				dlg.dismissAllowingStateLoss();
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				ft.remove(dlg);
				ft.addToBackStack(null);
				ft.commit();
				dlg = null;
			}
		}
		catch(Exception e)
		{
			
		}
	}

	/**
	 * Dropping the reference means the next openUsersDialog builds a fresh dialog.
	 */
	@Override
	public void cancelDialog() {
		if(usersDialog != null)
		{
			usersDialog.cancel();
		}
		usersDialog = null;
	}
	
	/**
	 * Join for user picks and supply for supply picks; onActivityResult forwards its name as the
	 * "property" extra.
	 */
	private property currentProperty = property.join;
	
	@Override
	public void userClick(final FaceJoinRes res) {
		if(hasExceededLimit())
		{
			// The limit dialog is built once and reused; its positive button reads currentScene
			// when pressed, not when built.
			if (limitDialog == null) {
				limitDialog = new AlertDialog.Builder(FaceJoinHomeActivity.this).setTitle(R.string.warning_failed_timeslimit).setNegativeButton(R.string.dialog_giveup, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							
						}
					}).setPositiveButton(R.string.dialog_gotoshare, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							try 
							{
								// Switching to supply lets the user continue with their own image
								// instead of a new join.
								currentProperty = property.supply;
					            Intent i = new Intent(Intent.ACTION_PICK  
					                    , android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
					            i.setType("image/*");  
								startActivityForResult(i, 1);
					        } 
							catch(Exception e)
					        {
					        	Toast.makeText(FaceJoinHomeActivity.this, R.string.warning_no_gallery, Toast.LENGTH_LONG).show();
					        }

						}
					}).create();
			}
			limitDialog.show();
		}
		else
		{
			selectedRes = res;
			// A user image already on the device goes straight to the picker and does not raise
			// the join counter; only downloads below do.
			if(selectedRes.isImageResInLocal(InstaFaceApplication.getContext()))
			{
				currentProperty = property.join;
				try 
				{
		            Intent i = new Intent(Intent.ACTION_PICK  
		                    , android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
		            i.setType("image/*");  
					startActivityForResult(i, 1);
		        } 
				catch(Exception e)
		        {
		        	Toast.makeText(FaceJoinHomeActivity.this, R.string.warning_no_gallery, Toast.LENGTH_LONG).show();
		        }
			}
			else
			{
				showProcessDialog();
				// The full-size image name is derived from the icon name by removing "_icon", e.g.
				// "abc_icon.png" becomes "abc.png"; replace removes every occurrence.
				String url = SysConfig.getMaterialUrlBase() + res.getIconFileName();
				url = url.replace("_icon", "");
				Log.e("image_url",url);
				res.setImageFileName(url);
				res.downloadImageOnlineRes(InstaFaceApplication.getContext(), new WBImageRes.OnResImageDownLoadListener() {
					
					@Override
					public void onImageDownLoadFinish(String path) {
						// After the download the scene's join counter goes up by one, e.g. "2"
						// becomes "3", so hasExceededLimit counts this join next time; the picker
						// then opens.
						currentProperty = property.join;
						dismissProcessDialog();
						res.setIsNew(false);
						String joinString = StoreUtil.get(InstaFaceApplication.getContext(), "facejoin_" + currentScene.toString(), "join");
						if (joinString == null) {
							joinString = "0";
						}
						int joincount = 0;
						try {
							joincount = Integer.valueOf(joinString);
						} catch (Exception e) {
						}
						StoreUtil.save(InstaFaceApplication.getContext(), "facejoin_" + currentScene.toString(), "join", "" + (joincount +  1));
						Intent i = new Intent(Intent.ACTION_PICK  
		                    , android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
		                i.setType("image/*");  
						startActivityForResult(i, 1);
					}
					
					@Override
					public void onImageDownLoadFaile() {
						dismissProcessDialog();
						Toast.makeText(FaceJoinHomeActivity.this, R.string.warning_failed_getfacejoin, Toast.LENGTH_LONG).show();
					}
				});
			}
		}
		
	}

}
