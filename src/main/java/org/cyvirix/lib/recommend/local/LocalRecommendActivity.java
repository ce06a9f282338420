/*
 * Shows a simpler list of recommended apps. onCreate colors the header from the intent and wires
 * the back button, and loadRecommendData binds RecommendManager's data to a RecommendAdapter.
 * Install button taps come back through operatorEvent, which passes the package and launch
 * activity to OtherApp. onDestroy frees the adapter's bitmaps.
 */
package org.cyvirix.lib.recommend.local;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.brirotra.instafunnyface.R;

import java.util.List;
import java.util.Map;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.otherapp.OtherApp;

public class LocalRecommendActivity extends FragmentActivityTemplate implements RecommendAdapter.OnInstallClickListener {

	ListView listView;
	RecommendAdapter adapter;
	
	boolean recInstaSquare = true;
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
		setContentView(R.layout.activity_recommend);
		Intent intent = getIntent();
		String topcolor = intent.getStringExtra("topcolor");
		// Defaults to true when the extra is absent, and is passed to RecommendManager.setEnabled
		// before the data is read.
		recInstaSquare = intent.getBooleanExtra("isRecInstaSquare", true);
		// The launching intent must supply topcolor as a decimal integer string, since
		// Integer.parseInt here has no surrounding catch.
		findViewById(R.id.top_rec).setBackgroundColor(Integer.parseInt(topcolor));
		findViewById(R.id.top_home).setOnClickListener(new BtnBackOnClickListener());
	    listView = (ListView) findViewById(R.id.recommendListView);
		loadRecommendData();
	}

	public static int getImageQuality(){
		return 612;
	}
	
	public void loadRecommendData(){
		RecommendManager manager = new RecommendManager(this);	

		manager.setEnabled(recInstaSquare);
		List<Map<String, Object>> datas = manager.getData();
		adapter = new RecommendAdapter(this, datas);
		adapter.setInstallClickListener(this);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			// Frees every row bitmap and empties the item list the adapter holds.
			adapter.recycleAllBitmap();
			adapter = null;
		}
	}

	@Override
	public void operatorEvent(String packageName, String startActivityName) {
			OtherApp.openIntentOrInMarket(this, packageName, startActivityName);
	}
}
