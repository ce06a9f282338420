/*
 * Full-screen pop-up that shows one recommended app. The app comes from a JSON string in the
 * "popItemJson" intent extra and is picked by the "popIndex" extra. onCreate parses the list
 * through RecommendAppItem_Dynamic.fromJson, keeps the chosen entry in item and hands it to the
 * RecommendAppView_Dynamic2 in the layout. Tapping the content area opens the store page for the
 * item's package name through openMarket. The close button only finishes, and onDestroy asks the
 * view to recycle its bitmap.
 */
package org.cyvirix.lib.recapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brirotra.instafunnyface.R;

import java.util.List;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.json.JSONObject;

public class RecommendAppActivity_Dynamic2 extends FragmentActivityTemplate {

	private ImageView closeButton;

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	RecommendAppItem_Dynamic item;

	RecommendAppView_Dynamic2 view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the no-title feature to be requested before setContentView, or it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.activity_recommend_app_dynamic2);

		view = (RecommendAppView_Dynamic2) this.findViewById(R.id.recommendAppView);
		closeButton = (ImageView) this.findViewById(R.id.btn_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				canceClick();
			}
		});
		this.findViewById(R.id.rl_rec_content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				okClick();
			}
		});
		try {
			// Without the JSON extra there is nothing to show, so the activity closes at once.
			String itemStr = this.getIntent().getStringExtra("popItemJson");
			if (itemStr == null) {
				this.finish();
				return;
			}

			String indexStr = this.getIntent().getStringExtra("popIndex");
			int index = 0;
			// A missing or non-numeric popIndex, such as "abc", falls back to 0, the first entry.
			if (indexStr != null) {
				try {
					index = Integer.parseInt(indexStr);
				} catch (Exception e) {
					index = 0;
				}
			}

			JSONObject data = new JSONObject(itemStr);
			if (data != null) {
				List<RecommendAppItem_Dynamic> list = RecommendAppItem_Dynamic.fromJson(data);
				if (list == null || list.size() <= 0)
					this.finish();
				if (list.size() <= index)
					this.finish();
				// index is zero-based into the parsed list, so popIndex "1" picks the
				// second entry.
				item = list.get(index);
			}
			if (item == null)
				this.finish();

			// Any exception from parsing or from the view setup goes to the catch below, which
			// closes the activity.
			view.initWithTAdItem(item);
		} catch (Exception e) {
			this.finish();
		}
	}

	public void okClick() {
		// The package name is used both as the fallback check and as the id placed in the store
		// URL.
		openMarket(this, item.getBeRecAppPackageName(), item.getBeRecAppPackageName());
	}

	public void canceClick() {
		finish();
	}

	/**
	 * With an empty id nothing is opened, and the activity finishes only when the package name is
	 * empty too. After a store intent starts, the activity finishes.
	 */
	private void openMarket(Context context, String packageName, String id) {
		if (id == null || id.length() <= 0) {
			if (packageName == null || packageName.length() <= 0) {
				finish();
			}
			return;
		}
		try {
			// The market: scheme is tried first; it throws ActivityNotFoundException when no app
			// handles it.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
			context.startActivity(intent);
			finish();
		} catch (ActivityNotFoundException anfe) {
			// no market app installed, fall back to the web store; with no browser either, nothing
			// opens
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + id));
			try {
				context.startActivity(intent);
				finish();
			} catch (ActivityNotFoundException e) {
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The view's bitmap is released before the base class tears the activity down.
		view.recycleBitmap();
		super.onDestroy();
	}
}
