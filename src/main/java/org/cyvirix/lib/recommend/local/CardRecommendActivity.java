/*
 * Shows recommended apps as cards. onCreate reads header colors from the launching intent, then
 * initView styles the header and binds the list from CardRecommendManager to a
 * CardRecommendAdapter. When a card's install button is tapped, the adapter calls operatorEvent,
 * which passes the package and launch activity to OtherApp. The manager, the data field and the
 * adapter all hold the same list object, so the adapter's recycleAllBitmap in onDestroy also
 * empties it. topColor, textColor and hasTextColor must be set before initView runs, because it
 * reads them only once.
 */
package org.cyvirix.lib.recommend.local;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirotra.instafunnyface.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.otherapp.OtherApp;

public class CardRecommendActivity extends FragmentActivityTemplate implements CardRecommendAdapter.OnInstallClickListener{

	ListView listView;
	CardRecommendAdapter adapter;
	CardRecommendManager manager;
	/**
	 * Same list object the manager returned and the adapter renders; handleList appends to it
	 * directly.
	 */
	private List<Map<String, String>> data;

	private String nativeAdId;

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
		setContentView(R.layout.activity_card_recommend);
		// One try wraps every extra, so if topcolor is missing or not a decimal integer, parseInt
		// throws and the text color and nativeAdId reads are skipped too, leaving the field
		// defaults.
		try {
			Intent intent = getIntent();
			String topcolor = intent.getStringExtra("topcolor");
			topColor = Integer.parseInt(topcolor);

			String textColorStr = intent.getStringExtra("textcolor");
			// A text color is applied only when this extra parses; otherwise the layout's own text
			// colors stay.
			if(textColorStr != null && textColorStr.length() > 0){
				try{
					this.textColor = Integer.parseInt(textColorStr);
					hasTextColor = true;
				}catch(Exception e){
				}
			}
			nativeAdId = intent.getStringExtra("nativeAdId");
		} catch (Exception e) {
		}
		// initView runs outside the try, so the screen is built even when every extra failed to
		// parse.
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			// Frees the row bitmaps and clears the shared item list; dropping the reference keeps
			// the adapter from being used after destruction.
			adapter.recycleAllBitmap();
			adapter = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen; every key, back included, returns false without reaching the
		// superclass handler.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	public void initView(){	
		findViewById(R.id.top_home).setOnClickListener(new CloseClickListener());
		findViewById(R.id.top_relative_temp).setBackgroundColor(topColor);
		TextView top_title = (TextView)findViewById(R.id.top_title_id);
		TextView txtBack = (TextView)findViewById(R.id.txtBack_id);
		if(hasTextColor){
			top_title.setTextColor(textColor);
			txtBack.setTextColor(textColor);
		}
		listView = (ListView) findViewById(R.id.recommendListView);
		// getData returns null when no candidate package is recommended; the adapter's getCount
		// treats a null list as zero rows.
		manager = new CardRecommendManager(this);	
		data = manager.getData();
		adapter = new CardRecommendAdapter(this,this.data);
		adapter.setInstallClickListener(this);
		listView.setAdapter(adapter);

	}
	
	public void openOtherApp(String packageName,String activityName){
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ComponentName cn = new ComponentName(packageName,activityName);
		intent.setComponent(cn);
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
	}
	
	public void downloadOtherApp(String packageName){
		String url="market://details?id=" + packageName;   
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	@Override
	public void operatorEvent(int stat, String packageName, String startActivityName) {
			// The stat value from the card is not used here; OtherApp receives only the package
			// and activity names.
			OtherApp.openIntentOrInMarket(CardRecommendActivity.this, packageName, startActivityName);
	}

	class CloseClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}
		
	}

	private boolean hasTextColor = false;
	private int textColor = Color.WHITE;
	private int topColor = Color.BLACK;
	/**
	 * Preferred list index for the empty slot that handleList appends.
	 */
	private int slotIndex = 2;

	/**
	 * Appends an empty map as an extra slot. If the list has no entry at slotIndex, slotIndex
	 * moves to the index of the appended map: with 2 entries and slotIndex 2, 2 - 1 < 2, so
	 * slotIndex becomes 2 and the map lands there. With 5 entries slotIndex stays 2, and the map
	 * still goes to the end.
	 */
	public void handleList(){
		if(data == null){
			if(manager == null){
				manager = new CardRecommendManager(this);
			}
			data = manager.getData();
		}
		Map<String, String> m = new HashMap<String, String>();
		if(data.size() - 1 < slotIndex){
			slotIndex =  data.size();
			data.add(m);
		}else{
			data.add(m);
		}
	}

}
