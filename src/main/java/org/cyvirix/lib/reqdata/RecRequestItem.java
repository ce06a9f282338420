package org.cyvirix.lib.reqdata;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

public class RecRequestItem {

	private Context context;

	public RecRequestItem(Context context,String appId) {
		this.context = context;
		this.appId = appId;
	}

	private String appId;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPlatform() {
		return "android";
	}

	public String getCountry() {
		return Locale.getDefault().getCountry();
	}

	public String getLanguage() {
		String lang = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		String lowerCasecountry = country.toLowerCase();

		// Only Chinese is split by region, e.g. zh/CN becomes "zh_cn" and zh/TW becomes "zh_tw".
		// Other zh regions stay "zh". Country matching ignores case.
		if ("zh".equals(lang)) {
			if ("cn".equals(lowerCasecountry)) {
				lang = "zh_cn";
			} else if ("tw".equals(lowerCasecountry)) {
				lang = "zh_tw";
			}
		}
		return lang;
	}

	public int getSysVersion() {
		return Build.VERSION.SDK_INT;
	}

	public String getAppVersion() {
		return getAppVersionName(context);
	}

	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
			// A missing or empty versionName gives "", and so does a failed lookup.
			if (null == versionName || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {

		}
		return versionName;
	}
}
