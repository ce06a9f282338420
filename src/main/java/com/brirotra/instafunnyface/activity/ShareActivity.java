/*
 * Shows the finished picture passed in as a "uri" extra, lets the user share it to Instagram or
 * another app or see where it is saved, and fills a grid with promoted apps. On create, a
 * background AdLoadTask fetches an XML list and parses it into three parallel static arrays in
 * AppConstant, which GridAdAdapter then reads by index on the main thread. A banner ad is
 * attached, and an interstitial is requested on alternate visits through a stored flag. The
 * decoded bitmap is owned by this activity and recycled in onDestroy.
 */
package com.brirotra.instafunnyface.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.brirotra.instafunnyface.AppConstant;
import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.application.InstaFaceApplication;
import com.brirotra.instafunnyface.widget.ShareOp;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.bitmap.output.share.ShareToInstagram;
import org.cyvirix.lib.bitmap.output.share.ShareToNoTagApp;
import org.cyvirix.lib.otherapp.OtherApp;
import org.cyvirix.lib.recommend.local.CardRecommendAdapter;
import org.cyvirix.lib.store.StoreUtil;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ShareActivity extends FaceActivityFather implements ShareOp.OnShareOpListener , CardRecommendAdapter.OnInstallClickListener {
	/**
	 * Location of the image to show and share; set from the intent extra and read by the save and
	 * both share actions.
	 */
	private Uri imageUri;
	private ImageView shareImageView;
	ShareOp shareOpView;
	/**
	 * Decoded copy of the image shown in shareImageView; recycled in onDestroy only after the view
	 * has let go of it.
	 */
	Bitmap bitmap;
	private InterstitialAd interstitialAd;
	String message = null;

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
	 * True only when an active network exists and is connected; a network that is still connecting
	 * counts as offline here, unlike in SysConfig.checkNetwork.
	 */
	private boolean isNetworkConnected()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if(activeNetInfo != null && activeNetInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Runs on AdLoadTask's worker thread: downloads the XML at AppConstant.AD_MAIN and fills the
	 * three arrays so that index i of each comes from the i-th imagelink element.
	 */
	public void getAdData()
	{
		try {
			URL url = new URL(AppConstant.AD_MAIN);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// the ad list comes from the network: do not expand entity references
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = null;
			InputStream is = new BufferedInputStream(conn.getInputStream());
			doc = builder.parse(is);
			Element root = doc.getDocumentElement();
			NodeList groupList = root.getElementsByTagName("imagelink");
			// All three arrays are replaced with the same length before filling, so they stay
			// parallel; with no imagelink elements they are empty and the grid shows nothing, and
			// if parsing fails partway the later slots stay null.
			AppConstant.homeimageUrls = new String[groupList.getLength()];
			AppConstant.homemarketlink = new String[groupList.getLength()];
			AppConstant.homeimagename = new String[groupList.getLength()];
			if (groupList != null && groupList.getLength() > 0) {
				for (int i = 0; i < groupList.getLength(); i++) {
					Element group = (Element) groupList.item(i);
					AppConstant.homeimageUrls[i] = getChildText(group, "url");
					AppConstant.homemarketlink[i] = getChildText(group, "link");
					AppConstant.homeimagename[i] = getChildText(group, "name");

				}

			}
		} catch (Exception e) {
			// The failure path returns before message 0 is sent, so each call posts exactly one of
			// the two messages.
			messageHandler.sendMessage(messageHandler.obtainMessage(1));
			System.out.println("Exception : " + e.getMessage());
			return;
		}
		messageHandler.sendMessage(messageHandler.obtainMessage(0));
	}
	/**
	 * Binds a fresh adapter over whatever the AppConstant arrays hold now; it touches views, so it
	 * must run on the main thread, which is why onPostExecute calls it.
	 */
	public void showAd() {

		final GridAdAdapter adAdapter = new GridAdAdapter(getApplicationContext());
		adGrid.setAdapter(adAdapter);
		adAdapter.notifyDataSetChanged();
	}
	/**
	 * Network I/O on the main thread throws, so the fetch runs in doInBackground and the grid is
	 * bound afterwards back on the main thread.
	 */
	private class AdLoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			ShareActivity.this.getAdData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Exceptions from binding are swallowed, so a failed bind leaves the grid empty
			// instead of crashing the screen.
			try {
				showAd();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Created with the activity on the main thread, so messages posted from the worker are handled
	 * there; both outcomes are only logged.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					Log.e("Read Schedule List:-", "Read Schedule List Succeeed...");
					break;
				case 1:
					Log.e("Read Schedule List:-", "Read Schedule List Failed...");
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Only marketlink goes into the address, appended as the id query parameter of the Play Store
	 * details page.
	 */
	private void openPlayStoreLink(String appName, String marketlink)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+marketlink));
		startActivity(intent);
	}
	/**
	 * CLEAR_TOP brings an existing HomeActivity forward and finishes the activities above it in
	 * the task, this one included.
	 */
	class HomeClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ShareActivity.this,HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intent);
		}

    }
	/**
	 * Reads the static AppConstant arrays directly, so it reflects whatever getAdData last stored;
	 * being static, it holds no reference to the activity.
	 */
	public static class GridAdAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;

		public GridAdAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * While homeimageUrls is still null, as before any successful fetch, the length read
		 * throws inside the try and the count stays 0.
		 */
		@Override
		public int getCount() {
			int size = 0;
			try {
				size = AppConstant.homeimageUrls.length;
			} catch (Exception e) {
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Each row is inflated once and then reused; the ViewHolder kept as the tag saves
			// repeated findViewById calls on recycled rows.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.homeads, null);

				holder = new ViewHolder();
				holder.app_img = (ImageView) convertView
						.findViewById(R.id.appicon);
				holder.app_name = (TextView) convertView.findViewById(R.id.app_name);
				convertView.setTag(holder);
				holder.app_name.setSelected(true);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Picasso loads asynchronously, and a new load into a recycled ImageView replaces the
			// earlier request for that view, so scrolled rows do not show stale images.
			Picasso.with(context).load(AppConstant.homemarketlink[position])
					.into(holder.app_img);

			holder.app_name.setText(AppConstant.homeimagename[position]);


			return convertView;

		}

		public static class ViewHolder {
			public ImageView app_img;
			public TextView app_name;

		}

	}



    /**
     * getElementsByTagName searches all descendants, not only direct children, and the text of the
     * first match is the one returned, trimmed.
     */
    private String getChildText(Element element, String node) {
        NodeList nodeList = element.getElementsByTagName(node);
        Element subElement = null;
        String data = null;
        if (nodeList != null && nodeList.getLength() > 0) {
            subElement = (Element) nodeList.item(0);
            data = subElement.getTextContent();
        }

        // A missing child gives null rather than stopping the whole list.
        return data == null ? null : data.trim();
    }
    /**
     * Assigned in onCreate before AdLoadTask is started, so showAd finds it set when the task
     * completes.
     */
    GridView adGrid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        initAdView();
        adGrid = (GridView) findViewById(R.id.adsgrid);
        adGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The tapped position indexes the same slot in each of the parallel arrays filled
                // by getAdData.
                openPlayStoreLink(AppConstant.homeimagename[position],AppConstant.homeimageUrls[position]);
            }


        });

        // Without a connected network the fetch is skipped and the grid stays empty for this
        // visit.
        if(isNetworkConnected())
        {
            AdLoadTask adLoadTask = new AdLoadTask();
            adLoadTask.execute();
        }
        // isShowAD returns true on every SDK level from 2 up, so the interstitial path runs on
        // each create.
        if (SysConfig.isShowAD())
            showInterstitialAd();

	}

	@Override
	protected FrameLayout getAmenuLayout() {
		return null;
	}

	@Override
	protected FrameLayout getBmenuLayout() {
		return null;
	}


	/**
	 * finish() only schedules closing, so code running afterwards must cope with a null imageUri,
	 * as initContentView does.
	 */
	@Override
	protected void initIntentParam() {
		String uriString = getIntent().getStringExtra("uri");

		if(imageUri == null && (uriString == null || uriString.equals("")))
		{
			finish();
		}else{
			imageUri = Uri.parse(uriString);
		}
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_share);

		findViewById(R.id.vTopBack_share).setOnClickListener(new FragmentActivityTemplate.BtnBackOnClickListener());
        findViewById(R.id.ly_home).setOnClickListener(new HomeClickListener());

        shareOpView = (ShareOp) findViewById(R.id.share_op);
		shareOpView.setOnShareOpListener(this);

		// Makes the preview a square 20 pixels narrower than the screen: on a 1080-pixel-wide
		// screen it becomes 1060 by 1060; the cast requires the view's parent to be a
		// LinearLayout.
		int width = ScreenInfoUtil.screenWidth(this);

		shareImageView = (ImageView) findViewById(R.id.img_share);
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)shareImageView.getLayoutParams();
		p.width = width - 20;
		p.height = width - 20;

		if(imageUri != null)
		{
			// Loads from the Uri's path, so only file-style Uris produce an image.
			bitmap = BitmapUtil.getImageFromSDFile(ShareActivity.this, imageUri.getPath());
			shareImageView.setImageBitmap(bitmap);
		}

	}

	@Override
	protected void getOutBitmap() {
	}
	@Override
	protected void shareWithUri(Uri uri) {

	}
	@Override
	protected void onDestroy() {
		// The shared swap bitmap is cleared, then the view is detached from this bitmap before
		// recycling so it never draws a recycled bitmap.
		super.onDestroy(); InstaFaceApplication.setSwapBitmap(null);
		shareImageView.setImageBitmap(null);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}

		bitmap = null;
	}
    private void initAdView() {

        // Any failure while attaching or loading the banner is swallowed, so the screen still
        // works without an ad.
        try {
            RelativeLayout adView = (RelativeLayout) findViewById(R.id.adView);
            bannerAdView = new AdView(getApplicationContext(), "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_320_50);
            adView.addView(bannerAdView);
            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

            bannerAdView.loadAd();
        } catch (Exception e) {

        }
    }
	private void showInterstitialAd() {

        // Alternates on a stored flag: a value of "1" becomes "0" and no ad is requested; anything
        // else becomes "1" and an interstitial is loaded, so starting from a value other than "1"
        // visits go ad, no ad, ad, and so on.
        String admobpop = StoreUtil.get(InstaFaceApplication.getContext(), "AdmobPop", "pop");
		if (admobpop != null && admobpop.compareTo("1") == 0) {
			StoreUtil.save(InstaFaceApplication.getContext(), "AdmobPop", "pop", "0");

		} else {
			StoreUtil.save(InstaFaceApplication.getContext(), "AdmobPop", "pop", "1");
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			interstitialAd.loadAd(new AdRequest.Builder().build());

			// Shows the interstitial as soon as loading completes, with isLoaded as a guard.
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();

					}
				}
			});
		}






	}
	@Override
	public void onShareOpItemClick(int pos) {
		// Dispatches on the ShareOp constant; any other position does nothing.
		switch(pos)
		{
		case ShareOp.TOP_SAVE:
			showSavePath(null);
			break;

		case ShareOp.TOP_INSTAGRAM:
			shareToInstagram();
			break;
		case ShareOp.TOP_SHARE://other apps
			shareWithNoTagApp();
			break;
		}
	}
	private void shareWithNoTagApp()
	{
		ShareToNoTagApp.shareImageFromUri(this, imageUri);
	}
	private void shareToInstagram()
	{
		boolean inLocker = true;
		ShareToInstagram.shareImageFromUri(this, imageUri, inLocker);
	}

	private void showSavePath(Bitmap bitmap)
	{
		// The image already sits at imageUri, so saving only reports that path in a toast.
		String path = imageUri.getPath();
		
		Toast.makeText(this, "SaveTo:" + path, Toast.LENGTH_LONG).show();
	}

	@Override
	public void operatorEvent(int what, String name, String url) {
		OtherApp.openIntentOrInMarket(this, name, url);
	}
	
}
