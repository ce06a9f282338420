/*
 * An editing screen that shows one photo in a FaceOffStickerView over a background ImageView. From
 * there the user can add face stickers, choose, capture or blur a background, apply GPU filters,
 * and switch the frame between square and the photo's own aspect. The photo comes either from a
 * "uri" extra, cropped asynchronously in onResume, or from InstaFaceApplication.getSwapBitmap() in
 * onCreate. setPictureBitmap caches it as "face.jpg", and the filter bar later reads that file
 * back as its unfiltered source. Bottom-bar taps go through hideAllMenus first, and results from
 * the sticker picker (2), gallery (3) and camera or crop (4) come back through onActivityResult.
 */
package com.brirotra.instafunnyface.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.activity.CameraActivity;
import com.brirotra.instafunnyface.activity.CropFaceActivity;
import com.brirotra.instafunnyface.activity.FaceActivityFather;
import com.brirotra.instafunnyface.activity.HomeActivity;
import com.brirotra.instafunnyface.activity.ShareActivity;
import com.brirotra.instafunnyface.activity.SysConfig;
import com.brirotra.instafunnyface.activity.applist.Jsk_FaceOffActivity;
import com.brirotra.instafunnyface.activity.componet.FilterBarView;
import com.brirotra.instafunnyface.activity.componet.Jsk_Menu_Animal;
import com.brirotra.instafunnyface.activity.componet.Jsk_Menu_FaceOff;
import com.brirotra.instafunnyface.activity.componet.OnResourceChangedListener;
import com.brirotra.instafunnyface.activity.utils.BitmapUtil;
import com.brirotra.instafunnyface.application.InstaFaceApplication;
import com.brirotra.instafunnyface.resource.manager.FaceManager;
import com.brirotra.instafunnyface.resource.manager.FaceOffManager;
import com.brirotra.instafunnyface.view.FaceOffStickerView;

import java.util.Date;
import java.util.HashMap;

import org.cyvirix.instafilter.GPUFilter;
import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.cyvirix.lib.bitmap.AsyncBitmapCropExecute;
import org.cyvirix.lib.bitmap.BitmapCrop;
import org.cyvirix.lib.bitmap.OnBitmapCropListener;
import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.io.CameraTakenUri;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

public class FaceOffActivity extends FaceActivityFather implements
		FilterBarView.OnFilterBarViewListener {
	/**
	 * Static, so it holds the metrics of whichever instance last ran initContentView.
	 */
	public static DisplayMetrics displayMetrics;
	private FaceOffStickerView stickerView;
	private Bitmap pictureBitmap;
	private Bitmap backgroundBitmap;
	/**
	 * Set in initContentView: the screen width, and the screen height minus 120dp (minus another
	 * 50dp when SysConfig.isShowAD() is false); the square frame side is the smaller of the two.
	 */
	private int maxWidth;
	private int maxHeight;

	private Jsk_Menu_Animal animalBar;
	private ImageView bgImageView;

	/**
	 * Records the last value passed to applyBlur; the edit button always passes 0.1f.
	 */
	float blurScale = 0.1f;
	/**
	 * Time of the last accepted sticker tap, used to drop taps that come within a second of it.
	 */
	private long lastClickTime = 0;

	/**
	 * Non-null only while the filter bar is attached to toolbarLayout; originalBitmap is the
	 * unfiltered source that every filter is applied to.
	 */
	FilterBarView filterBarView = null;
	Bitmap originalBitmap = null;
	FrameLayout toolbarLayout = null;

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A "uri" extra defers loading to onResume; without one, the shared swap bitmap is used
		// right away.
		String uriStr = getIntent().getStringExtra("uri");
		if (uriStr != null) {
			imageUri = Uri.parse(uriStr);
		} else {
			pictureBitmap = InstaFaceApplication.getSwapBitmap();
			if (pictureBitmap != null) {
				imageLoaded = true;
				setPictureBitmap(pictureBitmap);
			} else {
				// Neither a uri nor a swap bitmap is available, so there is nothing to edit.
				finish();
			}

		}
		if ((uriStr == null || uriStr == "") && pictureBitmap == null && imageUri == null) {
			Toast.makeText(this, "load image failed", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void initIntentParam() {
		String homeEnterStr = "HomeEnter";
		String enterTypeStr = "FaceOffEnter";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(homeEnterStr, enterTypeStr);
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_main_faceoff);

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		bgImageView = (ImageView) findViewById(R.id.img_bg);
		bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		stickerView = (FaceOffStickerView) findViewById(R.id.facesticker);
		stickerView.clearFaces();

		animalBar = (Jsk_Menu_Animal) findViewById(R.id.animal_bar);
		// Two resource names open the gallery or the camera; any other name is looked up in
		// FaceManager and its image becomes the background.
		animalBar.setModeListener(new OnResourceChangedListener() {

			@Override
			public void resourceChanged(WBRes res, String type) {
				String resName = res.getName();
				if (resName.equals("face.custom.gallery")) {

					try {
						String IMAGE_TYPE = "image/*";
						Intent intent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setType(IMAGE_TYPE);
						// Request 3 returns to onActivityResult, which forwards the picked image
						// to CropFaceActivity as request 4.
						startActivityForResult(intent, 3);
					} catch (Exception e) {
						Toast.makeText(FaceOffActivity.this,
								R.string.warning_no_gallery, Toast.LENGTH_LONG)
								.show();
					}

				} else if (resName.equals("face.custom.camera")) {

					try {
						Intent intent = new Intent(FaceOffActivity.this,
								CameraActivity.class);
						intent.putExtra("mode", HomeActivity.FaceEnterMode.CUSTOM
								.toString());
						// Request 4 is handled by reading "customface.jpg" from BitmapIoCache.
						startActivityForResult(intent, 4);
					} catch (Exception e) {
						Toast.makeText(FaceOffActivity.this,
								R.string.warning_no_camera, Toast.LENGTH_LONG)
								.show();
					}

				} else {
					// A new manager is built and init() is called before getRes on each selection.
					FaceManager manager = new FaceManager(FaceOffActivity.this);
					manager.init();
					WBImageRes imageRes = (WBImageRes) manager.getRes(resName);
					imageRes.getImageBitmap(FaceOffActivity.this,new WBImageRes.OnResImageLoadListener() {

						@Override
						public void onImageLoadFinish(Bitmap bitmap) {
							// The old background is recycled only if it is not also the photo
							// currently shown.
							if (pictureBitmap != backgroundBitmap&&backgroundBitmap!=null && !backgroundBitmap.isRecycled()) {
								backgroundBitmap.recycle();
			                    backgroundBitmap=null;
							}

							backgroundBitmap = bitmap;
							bgImageView.setImageBitmap(bitmap);
						}
						
						@Override
						public void onImageLoadFaile() {
						}
					});
				}
			}
		});

		findViewById(R.id.layout_back).setOnClickListener(
				new BackOnClickListener());
		findViewById(R.id.layout_share).setOnClickListener(
				new ShareOnClickListener());

		// 底部条

		Jsk_Menu_FaceOff bottombar = (Jsk_Menu_FaceOff) findViewById(R.id.faceoffBottomBar);
		bottombar
				.setOnFaceOffBottomBarListener(new Jsk_Menu_FaceOff.OnFaceOffBottomBarListener() {

					@Override
					public void onFaceOffBottomItemClick(int item) {
						switch (item) {
						case Jsk_Menu_FaceOff.BOTTOM_SQUARE:
							hideAllMenus();
							toggleStickerSize();
							break;
						case Jsk_Menu_FaceOff.BOTTOM_EDIT:
							hideAllMenus();
							applyBlur(0.1f);

							break;
						case Jsk_Menu_FaceOff.BOTTOM_BG:
							// Visibility is read before hideAllMenus, which always hides the
							// animal bar, so the tap can still toggle it.
							int animalVisibility = animalBar.getVisibility();
							hideAllMenus();
							if (animalVisibility != View.VISIBLE) {
								animalBar.setVisibility(View.VISIBLE);
							} else {
								animalBar.setVisibility(View.INVISIBLE);
							}
							break;
						case Jsk_Menu_FaceOff.BOTTOM_STICKER:
							hideAllMenus();
							long now = new Date().getTime();
							// ignore repeated clicks within one second
							if (now - lastClickTime >= 1000) {
								lastClickTime = now;
								Intent intent = new Intent(
										FaceOffActivity.this,
										Jsk_FaceOffActivity.class);
								FaceOffActivity.this.startActivityForResult(
										intent, 2);
							}

							break;
						case Jsk_Menu_FaceOff.BOTTOM_FILTER:
							// An open filter bar is closed by this tap, after hideAllMenus
							// has removed it.
							boolean filterBarOpen = filterBarView != null;
							hideAllMenus();
							// Assigned before any filter bar is created, so hideAllMenus always
							// has a layout to remove the bar from.
							toolbarLayout = (FrameLayout) findViewById(R.id.toolbar);
							
							// Read from the cache once and reused for later filter picks; it is
							// recycled and nulled when the bar is closed, so the next open reads
							// it again.
							if(originalBitmap == null){
								originalBitmap = BitmapIoCache.getBitmap("face.jpg");
							}
							
							if (filterBarOpen) {
								if (filterBarView != null) {
									filterBarView.dispose();
									toolbarLayout.removeView(filterBarView);
									filterBarView = null;
								}
								// The unfiltered source is recycled only if the shown picture is
								// not that same bitmap.
								if (pictureBitmap != originalBitmap
										&& (originalBitmap != null && !originalBitmap
												.isRecycled())) {
									originalBitmap.recycle();
									originalBitmap = null;
								}

							} else {
								if (filterBarView != null) {
									filterBarView.dispose();
									toolbarLayout.removeView(filterBarView);
									filterBarView = null;
								}

								if (filterBarView == null) {
									filterBarView = new FilterBarView(
											FaceOffActivity.this,
											originalBitmap);
									filterBarView
											.setBackgroundColor(getResources()
													.getColor(
															R.color.bg_bg_color));
									filterBarView
											.setOnFilterBarViewListener(FaceOffActivity.this);
								}
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) filterBarView
										.getLayoutParams();
								// A new bar gets full width and a 68dp height, pinned to the
								// bottom of the toolbar frame.
								if (params == null) {
									params = new FrameLayout.LayoutParams(
											FrameLayout.LayoutParams.MATCH_PARENT,
											ScreenInfoUtil.dip2px(
													FaceOffActivity.this, 68));
								}
								params.gravity = Gravity.BOTTOM;
								// Guards against adding the same view twice, which FrameLayout
								// would reject.
								if (toolbarLayout.indexOfChild(filterBarView) < 0) {
									toolbarLayout.addView(filterBarView, params);
								}
							}
							break;
						}
					}
				});

		maxWidth = ScreenInfoUtil.screenWidth(this);
		maxHeight = ScreenInfoUtil.screenHeight(this)
				- ScreenInfoUtil.dip2px(this, 120);

		if (!SysConfig.isShowAD())
			maxHeight -= ScreenInfoUtil.dip2px(this, 50);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stickerView
				.getLayoutParams();
		// The frame is a square of the smaller dimension; for example, a 1080-pixel-wide screen
		// whose maxHeight is 1410 gives a 1080×1080 frame.
		if (maxHeight > maxWidth) {
			layoutParams.width = maxWidth;
			layoutParams.height = maxWidth;
		} else {
			layoutParams.width = maxHeight;
			layoutParams.height = maxHeight;
		}
	}

	/**
	 * Always hides the animal bar, and detaches and disposes the filter bar if one is open; every
	 * bottom-bar action calls this first.
	 */
	private void hideAllMenus() {
		animalBar.setVisibility(View.INVISIBLE);
		if (filterBarView != null) {
			filterBarView.dispose();
			toolbarLayout.removeView(filterBarView);
			filterBarView = null;
		}
	}

	/**
	 * Supplies the bottom bar frame to FaceActivityFather.
	 */
	@Override
	protected FrameLayout getAmenuLayout() {
		return (FrameLayout) findViewById(R.id.bottombar);
	}

	/**
	 * Supplies the toolbar frame to FaceActivityFather.
	 */
	@Override
	protected FrameLayout getBmenuLayout() {
		return (FrameLayout) findViewById(R.id.toolbar);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!imageLoaded) {
			if (imageUri != null) {
				// Set before the async crop starts, so a second onResume during loading does not
				// start another crop.
				imageLoaded = true;
				showProcessDialog();
				// Image quality comes from SysConfig; the callback installs the bitmap and closes
				// the progress dialog.
				AsyncBitmapCropExecute.asyncBitmapCrop(this, imageUri,SysConfig.getFaceOffImageQuality(),
						new OnBitmapCropListener() {

							@Override
							public void onBitmapCropFinish(Bitmap bitmap) {
								setPictureBitmap(bitmap);
								dismissProcessDialog();
							}
						});
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view lets go of the picture before the bitmap is recycled below.
		stickerView.setPictureImageBitmap(null);
		stickerView.clearFaces();
		if (pictureBitmap != null && !pictureBitmap.isRecycled()) {
			pictureBitmap.recycle();
		}
		if (originalBitmap != null && !originalBitmap.isRecycled()) {
			originalBitmap.recycle();
		}
		originalBitmap = null;
	}

	/**
	 * Swaps in a new picture, recycling the previous one unless it is the same object, and
	 * rewrites "face.jpg" so the filter source matches.
	 */
	private void setPictureBitmap(Bitmap bitmap) {
		if (pictureBitmap != null && pictureBitmap != bitmap && !pictureBitmap.isRecycled()) {
			pictureBitmap.recycle();
		}
		pictureBitmap = bitmap;
		BitmapIoCache.putJPG("face.jpg", bitmap);
		stickerView.setPictureImageBitmap(bitmap);
		imageLoaded = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are acted on; cancelled picks leave the screen unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2:
				// The sticker picker returns a resource name, which is resolved through a
				// FaceOffManager initialised with null.
				final String resName = data.getStringExtra("resName");
				FaceOffManager faceOffManager = new FaceOffManager(this);
				faceOffManager.init(null);
				final WBImageRes imageRes = (WBImageRes) faceOffManager
						.getRes(resName);
				imageRes.getImageBitmap(this,new WBImageRes.OnResImageLoadListener() {
					
					@Override
					public void onImageLoadFinish(Bitmap bitmap) {
						// A null bitmap or one with zero width or height is reported as a material
						// error instead of being added.
						if(bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0){
							stickerView.addFace(bitmap);
						}else{
							HashMap<String ,String> map = new HashMap<String, String>();
							map.put("animialMaterialError", resName);
							Toast.makeText(FaceOffActivity.this, getResources().getString(R.string.animalMaterialError), Toast.LENGTH_LONG).show();
						}
						
					}
					
					@Override
					public void onImageLoadFaile() {
						Toast.makeText(FaceOffActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
					}
				});

				break;
			case 3:

				// Falls back to CameraTakenUri when the result has extras but no data Uri; with
				// neither, an empty string is forwarded. Both the gallery and the camera paths
				// then end in request 4.
				Uri u = data.getData();
				if (u == null && data.getExtras() != null) {
					u = CameraTakenUri.uriFromCamera(data);
				}
				String uri = (u != null) ? u.toString() : "";
				data = new Intent(this, CropFaceActivity.class);
				data.putExtra("uri", uri);
				data.putExtra("mode", HomeActivity.FaceEnterMode.CUSTOM.toString());
				startActivityForResult(data, 4);

				break;
			case 4:
				// A null result from the cache is reported to the user as a storage problem.
				Bitmap bitmap = BitmapIoCache.getBitmap("customface.jpg");
				if (bitmap != null) {
					if (pictureBitmap != backgroundBitmap&&backgroundBitmap!=null && !backgroundBitmap.isRecycled()) {
						backgroundBitmap.recycle();
	                    backgroundBitmap=null;
					}
					backgroundBitmap = bitmap;
					bgImageView.setImageBitmap(backgroundBitmap);
				} else {
					Toast.makeText(this, "No Enough Storage !",
							Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}

	private Uri imageUri;
	/**
	 * True once a picture is set or an async load has started; onResume checks it.
	 */
	private boolean imageLoaded = false;

	@Override
	public void onFilterBarDisappear() {

	}

	@Override
	public void resourceFilterChanged(WBRes res, String name, int position,
			int strength) {
		// Filters always start from originalBitmap rather than the current picture, so picking a
		// second filter replaces the first instead of stacking on it.
		GPUFilterRes filterRes = (GPUFilterRes) res;
		showProcessDialog();
		GPUFilter.asyncFilterForType(this, originalBitmap, filterRes.getFilterType(), new OnPostFilteredListener() {

			@Override
			public void postFiltered(Bitmap bitmap) {
				pictureBitmap = bitmap;
				stickerView.setPictureImageBitmapKeep(bitmap);
				dismissProcessDialog();
			}
		});

	}

	/**
	 * From a square frame, shrinks one side to match the photo's aspect and clears the background;
	 * otherwise it restores the square. For example, with width 1080 and a 4000×3000 photo, height
	 * = 3000/4000×1080+0.5 = 810.5, truncated to 810.
	 */
	private void toggleStickerSize() {
		hideAllMenus();
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stickerView
				.getLayoutParams();
		if (layoutParams.width == layoutParams.height) {
			if (pictureBitmap != null && !pictureBitmap.isRecycled()) {
				float imageWidth = pictureBitmap.getWidth();
				float imageHeight = pictureBitmap.getHeight();
				if (imageWidth > imageHeight) {
					layoutParams.height = (int) ((imageHeight / imageWidth * layoutParams.width) + 0.5f);
				} else {
					layoutParams.width = (int) ((imageWidth / imageHeight * layoutParams.height) + 0.5f);
				}
			}
			bgImageView.setImageBitmap(null);
			if (pictureBitmap != backgroundBitmap&&backgroundBitmap!=null && !backgroundBitmap.isRecycled()) {
				backgroundBitmap.recycle();
                backgroundBitmap=null;
			}

		} else {
			if (maxHeight > maxWidth) {
				layoutParams.width = maxWidth;
				layoutParams.height = maxWidth;
			} else {
				layoutParams.width = maxHeight;
				layoutParams.height = maxHeight;
			}
		}
		// The layout params are reapplied and the picture is set again so the view redraws at the
		// new size.
		stickerView.setLayoutParams(layoutParams);
		stickerView.setPictureImageBitmap(pictureBitmap);
	}

	/**
	 * Builds a blurred background from the photo: a centred 400-wide crop (400×400 in a square
	 * frame, otherwise scaled by 400/width, so 1600×1200 gives 400×300), retried at 200 wide if
	 * the crop comes back null or recycled.
	 */
	private void applyBlur(float filterValue) {
		bgImageView.setImageBitmap(null);
		if (pictureBitmap != backgroundBitmap&&backgroundBitmap!=null && !backgroundBitmap.isRecycled()) {
			backgroundBitmap.recycle();
            backgroundBitmap=null;
		}

		if (pictureBitmap != null && !pictureBitmap.isRecycled()) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stickerView
					.getLayoutParams();
			if (layoutParams.width == layoutParams.height) {
				backgroundBitmap = BitmapCrop.cropCenterScaleBitmap(pictureBitmap, 400, 400);
			} else {
				float scale = 400f / pictureBitmap.getWidth();
				backgroundBitmap = BitmapCrop.cropCenterScaleBitmap(pictureBitmap, 400,
						(int) ((pictureBitmap.getHeight() * scale)));
			}
			// retry at a smaller size if the first crop failed
			if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {

				try {

					if (layoutParams.width == layoutParams.height) {
						backgroundBitmap = BitmapCrop.cropCenterScaleBitmap(pictureBitmap, 200, 200);
					} else {
						float scale = 200f / pictureBitmap.getWidth();
						backgroundBitmap = BitmapCrop.cropCenterScaleBitmap(pictureBitmap, 200,
								(int) ((pictureBitmap.getHeight() * scale)));
					}

					if (backgroundBitmap != null
							&& !backgroundBitmap.isRecycled()) {
					}

				} catch (Exception e) {
				}

			}
			Log.i("blur", "BlurStart");
			blurScale = filterValue;
			// A filterValue of 0 skips blurring and leaves the plain crop. The radius is
			// (int)(55×filterValue), so 0.1f gives 5. The third argument depends on whether the
			// crop returned the photo object itself.
			if (filterValue != 0 && backgroundBitmap != null
					&& !backgroundBitmap.isRecycled()) {
				Bitmap tempBitmap = backgroundBitmap;
				if (pictureBitmap != backgroundBitmap) {
					backgroundBitmap = FastBlurFilter.blur(tempBitmap,
							(int) (55 * filterValue), true);

				} else {
					backgroundBitmap = FastBlurFilter.blur(tempBitmap,
							(int) (55 * filterValue), false);
				}
			} else if (backgroundBitmap == null
					|| backgroundBitmap.isRecycled()) {
				bgImageView.setImageBitmap(null);
				backgroundBitmap = null;
			}
			Log.i("blur", "BlurEnd");
			// Shows the result, or clears the view when no usable background was produced.
			if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
				bgImageView.setImageBitmap(backgroundBitmap);
			} else if (backgroundBitmap == null
					|| backgroundBitmap.isRecycled()) {
				bgImageView.setImageBitmap(null);
				backgroundBitmap = null;
			}
		}
	}

	@Override
	protected void getOutBitmap() {
		// Clears the handled sticker before the view is captured into mShareBitmap, so no sticker
		// is selected when the view is drawn.
		stickerView.getSfcView_faces().setHandlingSticker(null);
		mShareBitmap = BitmapUtil.getImageBitmap(stickerView);
	}

	@Override
	protected void shareWithUri(Uri uri) {
		Intent intent = new Intent(FaceOffActivity.this,
				ShareActivity.class);
		// Passes the saved image's uri as a string to ShareActivity.
		intent.putExtra("uri", uri.toString());

		startActivity(intent);
	}

}
