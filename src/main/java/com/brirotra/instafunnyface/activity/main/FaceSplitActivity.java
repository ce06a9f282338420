/*
 * Edits a face picture in a split view where the user picks split style, split count, frame, an
 * overlaid face and a colour filter from bottom menus. On the first resume it reads "face.jpg"
 * from the bitmap cache into the view after a short delay, and finishes the screen if that read
 * fails. Choosing a split menu item opens one sub menu at a time after hiding the others, and the
 * menuOpen flag lets the back key close menus before it closes the screen. A custom face comes
 * from the gallery or camera, goes through the crop screen, and is read back as "customface.jpg".
 * The share bitmap is rendered by the split view with the argument 720.
 */
package com.brirotra.instafunnyface.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.activity.CameraActivity;
import com.brirotra.instafunnyface.activity.CropFaceActivity;
import com.brirotra.instafunnyface.activity.FaceActivityFather;
import com.brirotra.instafunnyface.activity.HomeActivity;
import com.brirotra.instafunnyface.activity.ShareActivity;
import com.brirotra.instafunnyface.activity.componet.FilterBarView;
import com.brirotra.instafunnyface.activity.componet.Jsk_Menu_Animal;
import com.brirotra.instafunnyface.activity.componet.Jsk_Menu_Frame;
import com.brirotra.instafunnyface.activity.componet.Jsk_Menu_Split;
import com.brirotra.instafunnyface.activity.componet.Jsk_Menu_SplitCount;
import com.brirotra.instafunnyface.activity.componet.Jsk_Menu_SplitStyle;
import com.brirotra.instafunnyface.activity.componet.OnModeChangedListener;
import com.brirotra.instafunnyface.activity.componet.OnResourceChangedListener;
import com.brirotra.instafunnyface.resource.manager.FaceManager;
import com.brirotra.instafunnyface.view.FaceSplitView;

import java.util.HashMap;

import org.cyvirix.instafilter.GPUFilter;
import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.io.CameraTakenUri;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

/**
 * Registers itself as listener for both the filter bar and the split menu, so those views call
 * selectSplitMenu, resourceFilterChanged and onFilterBarDisappear here.
 */
public class FaceSplitActivity extends FaceActivityFather implements
		FilterBarView.OnFilterBarViewListener,
		Jsk_Menu_Split.SplitMenuSelectListener {

	private FaceSplitView faceSplitView;

	private Bitmap sourceBitmap;

	private Jsk_Menu_Split splitMenu;

	private Jsk_Menu_SplitCount splitCountMenu;
	private Jsk_Menu_SplitStyle splitStyleMenu;
	private Jsk_Menu_Frame frameMenu;
	private Jsk_Menu_Animal animalMenu;

	private View backLayout;
	private View shareLayout;

	/**
	 * Square edge length chosen in initContentView, either the screen width or the height-derived
	 * size.
	 */
	int faceViewSize = 0;
	FilterBarView filterBar = null;
	/**
	 * Loaded lazily from "face.jpg" the first time the filter menu opens, and used as the input
	 * for every filter run.
	 */
	Bitmap faceBitmap = null;

	/**
	 * Read by the back key: true means the press only hides menus, false means the screen
	 * finishes.
	 */
	private boolean menuOpen = false;

	/**
	 * Set before the delayed load is posted, so later resumes never reload or reshow the dialog.
	 */
	boolean initialized = false;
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
	protected void initIntentParam() {
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("HomeEnter", "FaceSplitEnter");
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_main_facesplit);

		faceSplitView = (FaceSplitView) findViewById(R.id.size);

		splitMenu = (Jsk_Menu_Split) findViewById(R.id.bottom_bar);
		splitMenu.setSplitMenuSelectListener(this);

		frameMenu = (Jsk_Menu_Frame) findViewById(R.id.frame_bar);
		frameMenu.setModeListener(new OnResourceChangedListener() {
			@Override
			public void resourceChanged(WBRes res, String type) {
				faceSplitView.setFrameRes((WBImageRes) res);
			}
		});

		animalMenu = (Jsk_Menu_Animal) findViewById(R.id.animal_bar);
		animalMenu.setModeListener(new OnResourceChangedListener() {

			@Override
			public void resourceChanged(WBRes res, String type) {
				String resName = res.getName();
				// Two reserved names launch a picker instead of applying a face; request code 2 is
				// handled in onActivityResult.
				if (resName.equals("face.custom.gallery")) {
					try {
						Intent i = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						i.setType("image/*");
						startActivityForResult(i, 2);
					} catch (Exception ex) {
						Toast.makeText(FaceSplitActivity.this,
								R.string.warning_no_gallery, Toast.LENGTH_LONG)
								.show();
					}
				} else if (resName.equals("face.custom.camera")) {
					try {
						Intent intent = new Intent(FaceSplitActivity.this,
								CameraActivity.class);
						intent.putExtra("mode",
								HomeActivity.FaceEnterMode.CUSTOM.toString());
						// Request code 3 is shared with the crop result, so both paths end by
						// reading "customface.jpg".
						startActivityForResult(intent, 3);
					} catch (Exception ex) {
						Toast.makeText(FaceSplitActivity.this,
								R.string.warning_no_camera, Toast.LENGTH_LONG)
								.show();
					}
				} else {
					// Any other name is looked up in a freshly built FaceManager, which needs init
					// before getRes.
					FaceManager faceManager = new FaceManager(
							FaceSplitActivity.this);
					faceManager.init();

					faceSplitView.setFace(faceManager.getRes(resName), null);
					
					// Cleared so the next back press finishes the screen rather than only hiding
					// menus.
					menuOpen = false;
				}

			}

		});

		splitStyleMenu = (Jsk_Menu_SplitStyle) findViewById(R.id.bmenu_style);
		splitStyleMenu
				.setSplitStyleChangeListener(new Jsk_Menu_SplitStyle.SplitStyleChangeListener() {

					@Override
					public void changeSplitStyle(Jsk_Menu_SplitStyle.SplitStyle newStyle) {
						faceSplitView.setSplitStyle(newStyle);
					}

				});

		splitCountMenu = (Jsk_Menu_SplitCount) findViewById(R.id.bmenu_count);
		splitCountMenu.setOnModeChangeListener(new OnModeChangedListener() {

			@Override
			public void modeChanged(int newMode) {
				faceSplitView.setSplitCount(newMode);
			}

		});

		backLayout = findViewById(R.id.layout_back);
		backLayout.setOnClickListener(new BackOnClickListener());

		shareLayout = findViewById(R.id.layout_share);
		shareLayout.setOnClickListener(new ShareOnClickListener());

		// Example: a 640 dp tall screen gives 490, passed to dip2px; if that yields 980 and the
		// screen is 720 wide, the view's layout params become 720 by 720. Otherwise only
		// faceViewSize records the computed value and the layout params stay as inflated.
		int faceSize = ScreenInfoUtil.screenHeightDp(this);
		faceSize = ScreenInfoUtil.dip2px(this, faceSize - 150);
		int screenWidth = ScreenInfoUtil.screenWidth(this);
		if (faceSize > screenWidth) {
			FrameLayout.LayoutParams faceParam = (FrameLayout.LayoutParams) faceSplitView
					.getLayoutParams();
			faceParam.width = screenWidth;
			faceParam.height = screenWidth;
			faceViewSize = screenWidth;
		} else {
			faceViewSize = faceSize;
		}
	}

	@Override
	protected FrameLayout getAmenuLayout() {
		return (FrameLayout) this.findViewById(R.id.bottombar);
	}

	@Override
	protected FrameLayout getBmenuLayout() {
		return (FrameLayout) this.findViewById(R.id.toolbar);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!initialized) {
			initialized = true;
			showProcessDialog();
			// The 200 ms delay lets the progress dialog show before the cached bitmap is read; the
			// dialog is dismissed after loading either way.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadFaceBitmap();
					dismissProcessDialog();
				}
			}, 200);

		}
	}

	@Override
	protected void onDestroy() {
		// View resources are cleared first, then each bitmap is recycled only if still live, so a
		// bitmap already recycled elsewhere is not recycled twice.
		this.faceSplitView.clearResource();

		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
		}
		sourceBitmap = null;

		if (faceBitmap != null && !faceBitmap.isRecycled()) {
			faceBitmap.recycle();
		}
		faceBitmap = null;

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2: {
				Uri imageUri = data.getData();
				String path = "";
				// With no data URI but extras present, the URI is taken from the camera result
				// instead.
				if (imageUri == null && data.getExtras() != null) {
					imageUri = CameraTakenUri.uriFromCamera(data);
				}
				if (imageUri != null) {
					path = imageUri.toString();
				}
				// The crop screen is launched even when no URI was found, in which case "uri"
				// carries an empty string.
				Intent intent = new Intent(FaceSplitActivity.this,
						CropFaceActivity.class);
				intent.putExtra("uri", path);
				intent.putExtra("mode",
						HomeActivity.FaceEnterMode.CUSTOM.toString());
				startActivityForResult(intent, 3);
			}
				break;
			case 3: {
				// The crop or camera screen is expected to have written this cache entry; a null
				// result is reported as a storage problem.
				Bitmap bitmap = BitmapIoCache
						.getBitmap("customface.jpg");
				if (bitmap == null) {
					Toast.makeText(FaceSplitActivity.this, "No Enough Storage !",
							Toast.LENGTH_LONG).show();
				} else {
					faceSplitView.setAnimalFace(bitmap);
				}
			}
				break;
			}
		}
	}

	private void loadFaceBitmap() {
		Bitmap bitmap = BitmapIoCache.getBitmap("face.jpg");
		if (bitmap != null) {
			faceSplitView.setPictureImageBitmap(bitmap);
			this.faceSplitView.setBackgroundColor(Color.WHITE);

			this.initialized = true;
		} else {
			Toast.makeText(FaceSplitActivity.this, "No Enough Storage !",
					Toast.LENGTH_LONG).show();
			// On a failed load the screen still reports RESULT_OK before closing.
			setResult(RESULT_OK, null);
			finish();
		}

	}

	/**
	 * Hides every sub menu and removes the filter bar.
	 */
	private void hideAllMenus() {
		splitStyleMenu.setVisibility(View.INVISIBLE);
		splitCountMenu.setVisibility(View.INVISIBLE);
		frameMenu.setVisibility(View.INVISIBLE);
		animalMenu.setVisibility(View.INVISIBLE);
		// filterBar is only created in the FILTER branch after toolbarLayout is assigned, so
		// toolbarLayout is set whenever this block runs.
		if (filterBar != null) {
			filterBar.dispose();
			toolbarLayout.removeView(filterBar);
			filterBar = null;
		}
		menuOpen = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(menuOpen){
				hideAllMenus();
			} else{
				finish();
			}
		}
		
		// False is returned for every key, including a handled back press.
		return false;
	}

	@Override
	public void selectSplitMenu(Jsk_Menu_Split.SplitMenuItem item) {
		switch (item) {
		case STYLE: {
			// Visibility is read before hideAllMenus makes every sub menu invisible, so choosing
			// the same item twice closes it while choosing another item switches to that one.
			int visibility = splitStyleMenu.getVisibility();
			hideAllMenus();
			if (visibility == View.VISIBLE) {
				splitStyleMenu.setVisibility(View.INVISIBLE);
			} else {
				splitStyleMenu.setVisibility(View.VISIBLE);
			}
		}
			break;
		case COUNT: {
			int visibility = splitCountMenu.getVisibility();
			hideAllMenus();
			if (visibility == View.VISIBLE) {
				splitCountMenu.setVisibility(View.INVISIBLE);
			} else {
				splitCountMenu.setVisibility(View.VISIBLE);
			}
		}
			break;
		case FRAME: {
			int visibility = frameMenu.getVisibility();
			hideAllMenus();
			if (visibility == View.VISIBLE) {
				frameMenu.setVisibility(View.INVISIBLE);
			} else {
				frameMenu.setVisibility(View.VISIBLE);
			}
		}
			break;
		case FACES: {
			int visibility = animalMenu.getVisibility();
			hideAllMenus();
			if (visibility == View.VISIBLE) {
				animalMenu.setVisibility(View.INVISIBLE);
			} else {
				animalMenu.setVisibility(View.VISIBLE);
			}
		}
			break;
		// The first press builds a filter bar from faceBitmap and docks it 68 dip high at the
		// bottom of the toolbar. A press while the bar exists removes it, and recycles faceBitmap
		// only when the split view's human field does not refer to it.
		case FILTER: {
			toolbarLayout = (FrameLayout) findViewById(R.id.toolbar);
			if (faceBitmap == null) {
				faceBitmap = BitmapIoCache.getBitmap("face.jpg");
			}

			if (filterBar == null) {
				hideAllMenus();
				if (filterBar == null) {
					filterBar = new FilterBarView(FaceSplitActivity.this,
							faceBitmap);
					filterBar.setBackgroundColor(getResources().getColor(
							R.color.bg_bg_color));
					filterBar.setOnFilterBarViewListener(this);
				}
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) filterBar
						.getLayoutParams();
				if (lp == null) {
					lp = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							ScreenInfoUtil.dip2px(FaceSplitActivity.this, 68));
				}
				lp.gravity = Gravity.BOTTOM;
				// The index check keeps the bar from being added to the toolbar a second time.
				int index = toolbarLayout.indexOfChild(filterBar);
				if (index < 0) {
					toolbarLayout.addView(filterBar, lp);
				}
			} else {
				hideAllMenus();

				// The check protects a bitmap the split view may still draw. A recycled faceBitmap
				// is set to null so the next FILTER press reloads it from the cache.
				if (faceSplitView.human != faceBitmap
						&& faceBitmap != null && !faceBitmap.isRecycled()) {
					faceBitmap.recycle();
					faceBitmap = null;
				}
			}
		}
			break;
		default:
			break;
		}

		// Set after every item, even when the toggle just closed the menu, so the next back press
		// calls hideAllMenus instead of finishing.
		menuOpen = true;
	}

	@Override
	public void onFilterBarDisappear() {

	}

	@Override
	public void resourceFilterChanged(WBRes resource, String name,
			int position, int strength) {
		// The filter runs asynchronously on the unfiltered faceBitmap, so filters replace each
		// other instead of stacking. The dialog stays up until the callback puts the result into
		// the view.
		GPUFilterRes res = (GPUFilterRes) resource;
		this.showProcessDialog();
		GPUFilter.asyncFilterForType(this, faceBitmap, res.getFilterType(),
				new OnPostFilteredListener() {

					@Override
					public void postFiltered(Bitmap filterBitmap) {
						faceSplitView.setPictureImageBitmap(filterBitmap);
						dismissProcessDialog();
					}

				});

	}

	@Override
	protected void getOutBitmap() {
		// The rendered result is stored in the inherited mShareBitmap for the parent's share flow.
		mShareBitmap = faceSplitView
				.getResultBitmap(720);
	}

	@Override
	protected void shareWithUri(Uri shareUri) {
		Intent intent = new Intent(FaceSplitActivity.this, ShareActivity.class);
		// ShareActivity receives the URI as a string extra under "uri", the same key used for the
		// crop screen.
		intent.putExtra("uri", shareUri.toString());
		startActivity(intent);
	}

}
