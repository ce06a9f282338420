/*
 * Shows the explanation screen for supply mode. Accepting records the flag that FaceJoinActivity
 * reads on resume and closes this screen; the back control uses the inherited BackOnClickListener.
 */
package com.brirotra.instafunnyface.activity.facemixer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.activity.FaceActivityFather;
import com.brirotra.instafunnyface.application.InstaFaceApplication;

import org.cyvirix.lib.store.StoreUtil;

public class FaceJoinExpActivity extends FaceActivityFather {

	@Override
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	/**
	 * Reads no extras; both starts from FaceJoinActivity pass none.
	 */
	@Override
	protected void initIntentParam() {
		
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_exp_facejoin);
		findViewById(R.id.layout_back).setOnClickListener(new BackOnClickListener());
		findViewById(R.id.exp_accept_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Accepting stores "accept" under store "facejoin", key "supplyaccept", then
				// closes and returns to the caller.
				StoreUtil.save(InstaFaceApplication.getContext(), "facejoin", "supplyaccept", "accept");
				FaceJoinExpActivity.this.finish();
			}
		});
	}

	/**
	 * This screen has no menu bars and no share output, so these overrides return null or do
	 * nothing.
	 */
	@Override
	protected FrameLayout getAmenuLayout() {
		return null;
	}

	@Override
	protected FrameLayout getBmenuLayout() {
		return null;
	}

	@Override
	protected void getOutBitmap() {

	}

	@Override
	protected void shareWithUri(Uri uri) {

	}

}
