/*
 * Builds the card data for a list of recommended apps. The constructor asks RecAppPacks which
 * packages to recommend for the host app's own package name. getData then adds one map per known
 * app found in that list, holding the package, start page, install status, description, image
 * paths and button label. It then reorders the list so that apps not yet installed come first.
 * Install state comes from OtherApp.isInstalled, which is queried three times per card: for the
 * status, for the label and during the sort.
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

public class RecommendManager {
	/**
	 * Card maps in display order; getData appends to this list and then replaces it with the
	 * sorted result.
	 */
	private List<Map<String, Object>> items;
	private Context context;
	/**
	 * Package names recommended for this host app; a card is built only for an app whose package
	 * appears here.
	 */
	private List<String> packages;
	/**
	 * Gates only the Instasquare card, because the other four checks in getData ignore it. It
	 * defaults to true.
	 */
	private boolean enabled = true;
	
	/**
	 * Package-private, so only code in this package can create it. The recommended package list is
	 * looked up once here, keyed by the host app's package name.
	 */
	RecommendManager(Context context)
	{
		this.context = context;
		items = new ArrayList<Map<String, Object>>();
		String packageName = context.getPackageName();
		packages = RecAppPacks.getPackages(packageName);
	}
	
	void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	/**
	 * Cards are added in a fixed order: Instasquare, Lidow, Blendpic, Photomirror, Instabox.
	 * sortInstalledLast then moves installed apps to the end. The returned list is the same object
	 * as items, and it is null when no card was added.
	 */
	public List<Map<String, Object>> getData() {

		AppPackages appPackages = new AppPackages();

		// Unlike the other four checks, this one also requires enabled, so calling
		// setEnabled(false) before getData drops only this card.
		if (packages.contains(appPackages.getInstasquarePackage()) && enabled) {

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("packageName", appPackages.getInstasquarePackage());
			map.put("startActivityName",
					appPackages.getInstasquareStartPage());
			map.put("", getInstallStatus(appPackages.getInstasquarePackage()));
			// Index 4 picks the Instasquare text in getDescription; each block passes its own
			// fixed index.
			map.put("txt_desc", getDescription(4));
			// Images are stored as relative path strings, not as resource ids.
			map.put("image_icon", "recommend/instasquare_icon.png");
			map.put("image_main", "recommend/instasquare_pic.png");
			map.put("txt_install",
					getInstallLabel(appPackages.getInstasquarePackage()));

			items.add(map);
		}

		if (packages.contains(appPackages.getLidowPackage())) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("packageName", appPackages.getLidowPackage());
			map.put("startActivityName", appPackages.getLidowStartPage());
			map.put("", getInstallStatus(appPackages.getLidowPackage()));
			map.put("txt_desc", getDescription(0));
			map.put("image_icon", "recommend/lidow_icon.png");
			map.put("image_main", "recommend/lidow_pic.png");
			map.put("txt_install", getInstallLabel(appPackages.getLidowPackage()));
			items.add(map);
		}

		if (packages.contains(appPackages.getBlendpicPackage())) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("packageName", appPackages.getBlendpicPackage());
			map.put("startActivityName", appPackages.getBlendpicStartPage());
			map.put("", getInstallStatus(appPackages.getBlendpicPackage()));
			map.put("txt_desc", getDescription(1));
			map.put("image_icon", "recommend/blendpic_icon.png");
			map.put("image_main", "recommend/blendpic_pic.png");
			map.put("txt_install",
					getInstallLabel(appPackages.getBlendpicPackage()));

			items.add(map);
		}

		if (packages.contains(appPackages.getPhotomirrorPackage())) {

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("packageName", appPackages.getPhotomirrorPackage());
			map.put("startActivityName",
					appPackages.getPhotomirrorStartPage());
			map.put("", getInstallStatus(appPackages.getPhotomirrorPackage()));
			map.put("txt_desc", getDescription(2));
			map.put("image_icon", "recommend/photomirror_icon.png");
			map.put("image_main", "recommend/photomirror_pic.png");
			map.put("txt_install",
					getInstallLabel(appPackages.getPhotomirrorPackage()));

			items.add(map);
		}

		if (packages.contains(appPackages.getInstaboxPackage())) {

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("packageName", appPackages.getInstaboxPackage());
			map.put("startActivityName", appPackages.getInstaboxStartPage());
			map.put("", getInstallStatus(appPackages.getInstaboxPackage()));
			map.put("txt_desc", getDescription(3));
			map.put("image_icon", "recommend/instabox_icon.png");
			map.put("image_main", "recommend/instabox_pic.png");
			map.put("txt_install",
					getInstallLabel(appPackages.getInstaboxPackage()));

			items.add(map);
		}
		items = sortInstalledLast(items);
		return items;
	}
	
	/**
	 * Stable partition: entries whose package is not installed come first and installed ones
	 * follow, with each group keeping its original order. For [A installed, B not, C not] the
	 * result is [B, C, A]. The input list is emptied and refilled in place, then returned. A null
	 * or empty input returns null rather than an empty list.
	 */
	private List<Map<String, Object>> sortInstalledLast(
			List<Map<String, Object>> data) {
		if (data == null || data.size() <= 0)
			return null;
		List<Map<String, Object>> installlist = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> uninstalllist = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < data.size(); i++) {
			Map<String, Object> map = data.get(i);
			// String.valueOf turns a missing packageName entry into the text "null" instead of
			// throwing.
			String packageName = String.valueOf(map.get("packageName"));
			if (OtherApp.isInstalled(context, packageName)) {
				installlist.add(map);
			} else {
				uninstalllist.add(map);
			}
		}
		// The input is cleared only after both groups hold every entry, so no card is lost while
		// the list is refilled.
		data.clear();
		for (int i = 0; i < uninstalllist.size(); i++) {
			data.add(uninstalllist.get(i));
		}
		uninstalllist.clear();
		for (int i = 0; i < installlist.size(); i++) {
			data.add(installlist.get(i));
		}
		installlist.clear();
		return data;
	}
	
	/**
	 * Maps a fixed index to a string resource: 0 Lidow, 1 Blendpic, 2 Photomirror, 3 Instabox, 4
	 * Instasquare. Any other index returns an empty string.
	 */
	private String getDescription(int position) {
		String result = "";
		switch (position) {
		case 0:
			result = context.getResources().getString(
					R.string.recommend_lidow);
			break;
		case 1:
			result = context.getResources().getString(
					R.string.recommend_blendpic);
			break;
		case 2:
			result = context.getResources().getString(
					R.string.recommend_photomirror);
			break;
		case 3:
			result = context.getResources().getString(
					R.string.recommend_instabox);
			break;
		case 4:
			result = context.getResources().getString(
					R.string.recommend_instasquare);
			break;
		}
		return result;
	}

	/**
	 * Returns 0 for an installed package and 1 otherwise. getData stores this number in each card
	 * map.
	 */
	private int getInstallStatus(String pack) {
		boolean installed = OtherApp.isInstalled(context,pack);
		return installed ? 0 : 1;
	}

	/**
	 * Chooses the button text: the open label for an installed package, the install label
	 * otherwise.
	 */
	private String getInstallLabel(String pack) {
		boolean installed = OtherApp.isInstalled(context,pack);
		return installed ? context.getResources().getString(R.string.recommend_open) : context.getResources().getString(R.string.recommend_install);
	}

}
