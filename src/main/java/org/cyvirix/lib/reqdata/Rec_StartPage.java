package org.cyvirix.lib.reqdata;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brirotra.instafunnyface.R;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.bitmap.BitmapUtil;

public class Rec_StartPage {

	private String appPackageName;

	private Activity activity;

	/**
	 * 背景图像
	 */
	private ImageView imageView;
	private Bitmap bitmap;
	private RelativeLayout rootLayout;
	private RelativeLayout skipLayout;
	private Handler handler = new Handler();
	private Runnable hideRunnable;

	public void loadStartPageRecData(Activity activity,
			String appPackageName) {
		this.activity = activity;
		this.appPackageName = appPackageName;
		// Nothing is shown when the promoted app is already installed.
		if (isHasInstalled(appPackageName, activity)) {
			return;
		}
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent. The full-screen layout params are given in addContentView.
		rootLayout = (RelativeLayout) inflater.inflate(
				R.layout.view_rec_start_page, null, false);

		imageView = (ImageView) rootLayout
				.findViewById(R.id.img_rec_start_page);
		skipLayout = (RelativeLayout) rootLayout.findViewById(R.id.rl_skip);
		skipLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both views are disabled first, so a second tap cannot open the store again or
				// repeat the cleanup.
				rootLayout.setClickable(false);
				rootLayout.setEnabled(false);
				skipLayout.setClickable(false);
				skipLayout.setEnabled(false);
				if (imageView != null) {
					imageView.setImageBitmap(null);
				}
				// Recycling is posted so it runs after this click has finished, once the image is
				// detached.
				handler.post(new Runnable() {

					@Override
					public void run() {
						recycleImageViewData();
					}
				});
			}
		});
		rootLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rootLayout.setClickable(false);
				rootLayout.setEnabled(false);
				skipLayout.setClickable(false);
				skipLayout.setEnabled(false);
				if (imageView != null) {
					imageView.setImageBitmap(null);
				}
				// The store opens before cleanup. The page's own activity is used, not the view's
				// context.
				openMarket(Rec_StartPage.this.activity, Rec_StartPage.this.appPackageName);
				handler.post(new Runnable() {

					@Override
					public void run() {
						recycleImageViewData();
					}
				});
			}
		});

		activity.addContentView(rootLayout, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		bindImageViewData();
		hideRunnable = new Runnable() {

			@Override
			public void run() {
				if (imageView != null) {
					imageView.setImageBitmap(null);
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						recycleImageViewData();
					}
				});
			}
		};
		// The page hides after 2500 ms. This runnable stays queued after a tap, so
		// recycleImageViewData must tolerate a second call.
		handler.postDelayed(hideRunnable, 2500);
	}

	/**
	 * The image is detached before the old bitmap is recycled, so the view never draws a recycled
	 * bitmap.
	 */
	public void bindImageViewData() {
		if (imageView != null) {
			imageView.setImageBitmap(null);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
			bitmap = null;

			bitmap = BitmapUtil.getImageFromAssetsFile(activity.getResources(),
					"img_rec_startpage.jpg");

			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Safe to call repeatedly. Every step checks for null and clears its field. The root stays
	 * attached but is set to GONE.
	 */
	public void recycleImageViewData() {
		if (imageView != null) {
			imageView.setImageBitmap(null);
			imageView = null;
			if (rootLayout != null) {
				rootLayout.removeAllViews();
			}
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}

		bitmap = null;
		if (rootLayout != null) {
			rootLayout.setVisibility(View.GONE);
		}
	}

	// 判断推荐的应用是否已经安装
	public boolean isHasInstalled(String pkg, Context con) {
		if (pkg != null) {
			List<PackageInfo> installedPackages = con.getPackageManager().getInstalledPackages(0);
			List<String> packageNames = new ArrayList<String>();
			if (installedPackages != null) {
				for (int i = 0; i < installedPackages.size(); i++) {
					packageNames.add(installedPackages.get(i).packageName);
				}
			}
			return packageNames.contains(pkg);
		}
		return false;
	}

	private void openMarket(Context context, String packageName) {
		// A null or empty package opens nothing.
		if (packageName == null || packageName.length() <= 0) {
			return;
		}
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException anfe) {
			// With no browser either, nothing opens.
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
			} catch (ActivityNotFoundException e) {
			}
		} catch (Exception e) {

		}
	}

}
