/*
 * Builds the card data for the recommendation screen. The constructor takes the candidate packages
 * from RecAppPacks, keyed by the host app's own package. getData makes one String map per matching
 * candidate with its name, launch activity, install state, description, button text and asset
 * paths, then moves installed apps to the end. CardRecommendAdapter reads exactly these keys, so a
 * renamed key here needs the same change there. removePacks only narrows the candidates for later
 * getData calls.
 */
package org.cyvirix.lib.recommend.local;

import android.content.Context;

import com.brirotra.instafunnyface.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvirix.lib.otherapp.OtherApp;
import org.cyvirix.lib.packages.AppPackages;
import org.cyvirix.lib.share.ShareOtherApp;

public class CardRecommendManager {

	private List<String> packages;
	/**
	 * getData appends to and returns this same list, so entries accumulate across calls.
	 */
	private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	private Context context;
	public CardRecommendManager(Context context){
		this.context = context;		
		// The host's own package name lets RecAppPacks leave it out of the candidates.
		packages = RecAppPacks.getPackages(context.getPackageName());
	}
	
	public List<Map<String, String>> getData(){

		// A candidate appears only if it is still in packages; the order of these blocks is the
		// order before reordering.
		if(packages.contains(AppPackages.getLidowPackage())){			
			Map<String, String> map = new HashMap<String, String>();
			map.put("appName", AppPackages.getAppName(AppPackages.getLidowPackage()));
			map.put("packageName", AppPackages.getLidowPackage());
			map.put("startActivityName", AppPackages.getLidowStartPage());

			// Install state, 0 for installed and 1 for not installed, stored as text; the adapter
			// parses it back for its click callback.
			map.put("", String.valueOf(getInstallState(AppPackages.getLidowPackage())));
			// Description indexes follow getDescription's switch: 2, 3 and 5 are used here.
			map.put("txt_desc", getDescription(2));
			map.put("txt_install", getInstallButtonText(AppPackages.getLidowPackage()));
			// The adapter passes these paths unchanged to BitmapUtil.getImageFromAssetsFile.
			map.put("image_icon", "recommend/lidow_icon.png");
			map.put("image_main", "recommend/lidow_pic.jpg");
			items.add(map);
		}
		
		if(packages.contains(AppPackages.getBlendpicPackage())){			
			Map<String, String> map = new HashMap<String, String>();
			map.put("appName", AppPackages.getAppName(AppPackages.getBlendpicPackage()));
			map.put("packageName", AppPackages.getBlendpicPackage());
			map.put("startActivityName", AppPackages.getBlendpicStartPage());

			map.put("", String.valueOf(getInstallState(AppPackages.getBlendpicPackage())));
			map.put("txt_desc", getDescription(3));
			map.put("txt_install", getInstallButtonText(AppPackages.getBlendpicPackage()));
			map.put("image_icon", "recommend/blendpic_icon.png");
			map.put("image_main", "recommend/blendpic_pic.jpg");
			items.add(map);
		}

		if(packages.contains(AppPackages.getInstaboxPackage())){
			Map<String, String> map = new HashMap<String, String>();
			map.put("appName", AppPackages.getAppName(AppPackages.getInstaboxPackage()));
			map.put("packageName", AppPackages.getInstaboxPackage());
			map.put("startActivityName", AppPackages.getInstaboxStartPage());

			map.put("", String.valueOf(getInstallState(AppPackages.getInstaboxPackage())));
			map.put("txt_desc", getDescription(5));
			map.put("txt_install", getInstallButtonText(AppPackages.getInstaboxPackage()));
			map.put("image_icon", "recommend/instabox_icon.png");
			map.put("image_main", "recommend/instabox_pic.jpg");
			items.add(map);
		}

		// reorderInstalledLast returns null for an empty list, so getData returns null and the
		// items field becomes null when no candidate matched.
		items = reorderInstalledLast(items);

		return items;
	}

	/**
	 * Removing names affects only later getData calls; items already built stay.
	 */
	public void removePacks(List<String> packs){
		for(String pack:packs){
			if(packages.contains(pack)){
				packages.remove(pack);
			}
		}
	}

	/**
	 * Stable partition: not-installed items keep their order and go first, and installed ones
	 * follow. Example: [A installed, B not, C not] becomes [B, C, A]. The input list is refilled
	 * in place and returned; null or empty input returns null.
	 */
	private List<Map<String, String>> reorderInstalledLast(List<Map<String, String>> results) {
		if (results != null && results.size() > 0) {
			List<Map<String, String>> installeds = new ArrayList<Map<String, String>>();
			List<Map<String, String>> notinstalleds = new ArrayList<Map<String, String>>();
			for (int i = 0; i < results.size(); i++) {
				Map<String, String> item = results.get(i);
				String packageName = String.valueOf(item.get("packageName"));
				if (isInstalled(packageName)) {
					installeds.add(item);
				} else {
					notinstalleds.add(item);
				}
			}
			results.clear();
			for (int i = 0; i < notinstalleds.size(); i++) {
				results.add(notinstalleds.get(i));
			}
			notinstalleds.clear();
			for (int i = 0; i < installeds.size(); i++) {
				results.add(installeds.get(i));
			}
			installeds.clear();
			return results;
		}
		return null;
	}

	private String getDescription(int index) {
		// Indexes outside 1 to 5 leave result at its initial value.
		String result = "";
		switch (index) {
		case 1:
			result = context.getResources().getString(R.string.recommend_instasquare);
			break;
		case 2:
			result = context.getResources().getString(R.string.recommend_lidow);
			break;
		case 3:
			result = context.getResources().getString(R.string.recommend_blendpic);
			break;
		case 4:
			result = context.getResources().getString(R.string.recommend_photomirror);
			break;
		case 5:
			result = context.getResources().getString(R.string.recommend_instabox);
			break;
		}
		return result;
	}

	private int getInstallState(String packageName) {
		// 0 when installed, 1 when not; a null package counts as not installed.
		return isInstalled(packageName) ? 0 : 1;
	}

	private boolean isInstalled(String packageName) {
		return packageName == null ? false : ShareOtherApp.isAppInstall(context, packageName);
	}

	private String getInstallButtonText(String packageName) {
		// The button text uses OtherApp's install check, while ordering and install state use
		// ShareOtherApp's.
		if(OtherApp.isInstalled(context,packageName)) {
			return context.getResources().getString(R.string.recommend_open);
		} else {
			return context.getResources().getString(R.string.recommend_install);
		}
	}
}
