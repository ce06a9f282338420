package org.cyvirix.lib.reqdata;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

public class RecRequestItem_Dynamic {
	private int statue;

	public int getStatue() {
		return statue;
	}

	public void setStatue(int statue) {
		this.statue = statue;
	}
	
	private Context context;

	public RecRequestItem_Dynamic(Context context,String name) {
		this.context = context;
		this.name = name;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// android : 0
	public int getPlatform() {
		return 0;
	}

	// 国家简称
	public String getCountry() {
		return Locale.getDefault().getCountry();
	}

	// 其他 : 0 ; 简体中文 : 1 ; 繁体中文 : 2 ;
	public int getLanguage() {
		String lang = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		String lowerCasecountry = country.toLowerCase();

		if ("zh".equals(lang)) {
			if ("cn".equals(lowerCasecountry)) {
				return 1;
			} else if ("tw".equals(lowerCasecountry)) {
				return 2;
			}
		}
		return 0;
	}

	// 系统版本号
	public int getSysVersion() {
		return Build.VERSION.SDK_INT;
	}

	// 应用版本
	public String getAppVersion() {
		return getAppVersionName(context);
	}

	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
			// A missing or empty versionName gives "", and so does a failed lookup.
			if (null == versionName || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {

		}
		return versionName;
	}


	/**
	 * cn gives 1, the listed regions give 2, and all others, including an empty country, give 0.
	 */
	public int getCountryOSS() {
		int ret = 0;
		String country = getCountry().toLowerCase();
		if (country.equals("cn")) {
			ret = 1;
		} else if (country.equals("hk") || country.equals("mo")
				|| country.equals("tw") || country.equals("th")
				|| country.equals("my") || country.equals("sg")
				|| country.equals("id") || country.equals("ph")
				|| country.equals("jp") || country.equals("kp")
				|| country.equals("in")) {
			ret = 2;
		}

		return ret;
	}

	public String getLanguageName() {
		return Locale.getDefault().getLanguage();
	}

	public String getPhoneModel() {
		// Spaces are removed, e.g. "Pixel 7" becomes "Pixel7".
		return Build.MODEL.replaceAll(" ", "");
	}

	/**
	 * Returns the device serial. Any throwable gives "".
	 */
	public String getSDKVersion() {
		try {
			return Build.SERIAL;
		} catch (java.lang.Exception e) {
			return "";
		} catch (Throwable e) {

		}
		return "";
	}

	public String getPackageName() {
		return context.getPackageName();
	}
	
}
