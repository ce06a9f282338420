/*
 * Fetches a recommendation list over Wi-Fi at most every two hours and opens
 * RecommendAppActivity_Dynamic for the first listed app that is not installed, unless that app's
 * id flag was the one shown last. Nothing is cached: the callback parses the response, walks the
 * items in order and passes the whole response and the chosen index to the activity. Preferences
 * under "rec_apps_new" hold the last request time and the last shown id flag.
 */
package org.cyvirix.lib.reqdata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cyvirix.lib.recapp.RecommendAppActivity_Dynamic;
import org.cyvirix.lib.recapp.RecommendAppItem_Dynamic;
import org.cyvirix.lib.sysutillib.PreferencesUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class RecData_Dynamic {

	/**
	 * Zero until loadRecData sets it.
	 */
	private static int requestInterval = 0;
	
	public static void loadRecData(String userimei,final Activity activity)
	{
		// 7,200,000 ms = 2 × 3,600,000, two hours between requests.
		requestInterval = 7200000;
		if(isWifi(activity) && isFitTimeConditon(activity))
		{
			// Stored before the request, so a failed request still waits two hours.
			recordHaveRequestRec(activity);
			RecRequestItem_Dynamic requestItem = new RecRequestItem_Dynamic(activity,userimei);
			requestItem.setStatue(2);
			AsyncHttpRecRequest_Dynamic asyncHttpRecRequest = new AsyncHttpRecRequest_Dynamic(requestItem);
			asyncHttpRecRequest.setAsyncHttpRecDynamicTaskListener(
					new AsyncHttpRecRequest_Dynamic.AsyncHttpRecDynamicTaskListener() {
						
						@Override
						public void onRequestDidFinishLoad(String response) {
							try
							{
								if(response != null)
								{
									JSONObject rootJsonObject = new JSONObject(response);
								
									if(rootJsonObject!=null)
									{
										List<RecommendAppItem_Dynamic> recItemList = RecommendAppItem_Dynamic.fromJson(rootJsonObject);
										
										if(recItemList!=null && recItemList.size()>0)
										{
											for(int i=0;i<recItemList.size();i++)
											{
												RecommendAppItem_Dynamic recItem = recItemList.get(i);
												
												// Only the first item whose app is not installed is considered.
												if(recItem != null && !isAvailable(recItem.getBeRecAppPackageName(),activity))
												{
													// Only the latest shown id flag is stored, so an
													// item skipped here becomes eligible again once a
													// different item has been shown.
													if(!isRecommended(recItem.getIdFlag(),activity))
													{
														Intent intent = new Intent(activity,RecommendAppActivity_Dynamic.class);
														
														// The activity gets the whole response and the
														// item's position as a string, e.g. "2" for the
														// third item, rather than the single item.
														intent.putExtra("popItemJson", response);
														intent.putExtra("popIndex", String.valueOf(i));
														activity.startActivity(intent);
														// Recorded after starting the activity, so the same
														// item is skipped on the next response.
														recordHavePopRec(recItem.getIdFlag(), activity);
													}
													// Stops after the first uninstalled item whether or
													// not it was shown; later items are never tried in
													// this pass.
													return ;
												}
												
											}
										}
									}
								}
								
								
							}catch(JSONException ie)
							{
								
							}
							catch(Exception e)
							{
								
							}
						}
					});
			asyncHttpRecRequest.execute();
		}
	}
	
	public static boolean isWifi(Activity activity)
	{
		ConnectivityManager conManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if(networkInfo!=null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
		{
			return true;
		}
		return false;
	}
	/**
	 * The first call only records the time and returns false, so the first request waits a full
	 * two hours; e.g. stored 0 and now 7,200,000 returns true.
	 */
	public static boolean isFitTimeConditon(Activity activity)
	{
		String str = PreferencesUtil.get(activity, "rec_apps_new", "last_time_dy_new");
		if(str==null)
		{
			recordHaveRequestRec(activity);
			return false;
		}
		else
		{
			Date date = new Date();
			long current = date.getTime();
			long old = Long.parseLong(str);
			long inter = current - old;
			if(inter<requestInterval)
			{
				return false;
			}
			else
			{
				
				return true;
			}
		}
	}
	
	public static void recordHaveRequestRec(Activity activity)
	{
		Date date = new Date();
		long currentTime = date.getTime();
		PreferencesUtil.save(activity,"rec_apps_new", "last_time_dy_new", String.valueOf(currentTime));
	}
	public static boolean isAvailable( String packageName,Context context) {
		if (packageName != null) {
			final PackageManager pm = context.getPackageManager();
			List<PackageInfo> pacakges = pm.getInstalledPackages(0);
			List<String> packageNames = new ArrayList<String>();
			if(pacakges != null )
			{
				for(int i=0;i<pacakges.size();i++)
				{
					packageNames.add(pacakges.get(i).packageName);
				}
			}
			if (packageNames.contains( packageName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True only when tagId equals the stored flag; with nothing stored it is false.
	 */
	public static boolean isRecommended(String tagId, Context context)
	{
		String lastIdFlag = PreferencesUtil.get(context, "rec_apps_new", "last_idflag_dy_new");
		if(lastIdFlag!=null && lastIdFlag.compareTo(tagId) == 0)
		{
			return true;
		}
		return false;
	}
	public static void recordHavePopRec(String idFlag,Context context)
	{
		
		PreferencesUtil.save(context,"rec_apps_new", "last_idflag_dy_new", idFlag);
	}
	
	/**
	 * MD5 as 32 lowercase hex characters; null, empty input or any failure returns "".
	 */
	public static String MD5(String value) {
		if(value ==null)
		{
			return "";
		}
		if (value.length()<= 0) {
			return "";
		}
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] b = new byte[value.toCharArray().length];
			char[] t = value.toCharArray();
			// Each char is cut to its low 8 bits before hashing, so only single-byte text hashes
			// as its own bytes.
			for (int j = 0; j < t.length; j++) {
				b[j] = (byte) t[j];
			}
			b = md5.digest(b);
			StringBuffer hexValue = new StringBuffer();
			for (int i = 0, max = b.length; i < max; i++) {
				int val = b[i] & 0xFF;
				if (val < 16) {
					hexValue.append("0");
				}
				hexValue.append(Integer.toHexString(val));
			}
			return hexValue.toString();

		} 
		catch (Exception ignored) {
			
			ignored.printStackTrace();
			
			return "";

		}
	}
}
