/*
 * Static settings shared across the app: the materials base address, ad unit ids, target image
 * sizes chosen by the device's memory class, whether ads are shown, and a network availability
 * check.
 */
package com.brirotra.instafunnyface.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.brirotra.instafunnyface.application.InstaFaceApplication;

/**
 * 系统配置相关类库;
 * 
 */
public class SysConfig {
	
	public static String getMaterialUrlBase() {
		return  "http://www.materials.example/utilityapps/instaface/";


	}


	public static final String admob_meida_id = "ca-app-pub-3940256099942544/6300978111";
	public static final String admob_interstitial_id = "ca-app-pub-3940256099942544/1033173712";



	/**
	 * 获取编辑的图像时的质量；
	 */
	public static int getImageQuality() {
		return 720;
	}
	
	public static int getFaceOffImageQuality()
	{
		// The starting 720 is always overwritten: low-memory devices get 960, middle-memory 1280,
		// and all others 1600.
		int size = 720;
		if(InstaFaceApplication.isLowMemoryDevice)
		{
			size = 960;
		}
		else if(InstaFaceApplication.isMiddleMemoryDevice)
		{
			size = 1280;
		}else
		{
			size = 1600;
		}
		
		return size;
	}

	public static boolean isShowAD() {
		int sdkInt = Build.VERSION.SDK_INT;
		// Returns true for every SDK level of 2 or above.
		if (sdkInt >= 2) {
			return true;
		}
		return false;
	}

	/**
	 * 检测网络连接是否可用
	 */
	public static boolean checkNetwork(Context context)
	{
		// A null context counts as no network.
		if (context == null)
			return false;

		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);


		if (connectivityManager != null)
		{
			NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			boolean isWifiConnect = false;
			boolean isMobileNetWorkConnect = false;
		
			// Connecting counts as available here, only Wi-Fi and mobile are checked, and a null
			// info for either type counts as not connected.
			isWifiConnect = (wifiInfo == null)?false:wifiInfo.isConnectedOrConnecting();
			isMobileNetWorkConnect = mobileInfo == null?false:mobileInfo.isConnectedOrConnecting();
			 

			if (isWifiConnect || isMobileNetWorkConnect)
				return true;
		}
		return false;
	}

}
