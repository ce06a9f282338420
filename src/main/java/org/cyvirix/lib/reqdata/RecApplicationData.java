/*
 * Decides, from preferences stored under "rec_app", whether a recommendation request is due and
 * whether an app should be shown. isNeedReqData requires Wi-Fi and enough time since the last
 * recorded request. isShouldPop allows an app only when its package is not installed and its order
 * string differs from the one last saved by recordHavePopRec.
 */
package org.cyvirix.lib.reqdata;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cyvirix.lib.sysutillib.PreferencesUtil;

public class RecApplicationData {

	private static String prefsName = "rec_app";

	private Context context;
	
	/**
	 * 2 × 3,600,000 = 7,200,000 ms, two hours; setInterval replaces it for later checks.
	 */
	private long interval = 2*3600000;
	
	public RecApplicationData(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Wi-Fi is checked first, so the time check, which may write a first timestamp, only runs on
	 * Wi-Fi.
	 */
	public boolean isNeedReqData()
	{
		if(isWifiConnected(context) && isRequestDue(context))
		{
			return true;
		}
		return false;
	}
	
	public boolean isShouldPop(String orderStr,String packageName)
	{
		if (!isAvailable(packageName)) {
			if (!isLastPopped(orderStr)){
				return true;
			}
		}
		return false;
	}
	public void isRecordHaveRequest()
	{

	}
	public void recordHaveRequestRec() {
		Date date = new Date();
		long currentTime = date.getTime();
		PreferencesUtil.save(context, prefsName, "last_time", String.valueOf(currentTime));
	}

	/**
	 * Only one order string is kept; each call overwrites the previous one.
	 */
	public void recordHavePopRec(String orderStr)
	{
		PreferencesUtil.save(context, prefsName, "last_appid", orderStr);
	}
	
	private boolean isWifiConnected(Context context)
	{
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if(networkInfo!=null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
		{
			return true;
		}
		return false;
	}
	/**
	 * The first call only records the current time and returns false, so the first request becomes
	 * due one interval later; after that it is due once now minus the stored time reaches
	 * interval.
	 */
	private boolean isRequestDue(Context context)
	{
		String str = PreferencesUtil.get(context, prefsName, "last_time");
		if(str==null)
		{
			recordHaveRequestRec();
			return false;
		}
		else
		{
			Date date = new Date();
			long current = date.getTime();
			long old = Long.parseLong(str);
			long inter = current - old;
			if(inter<interval)
			{
				return false;
			}
			else
			{
				
				return true;
			}
		}
	}
	private boolean isLastPopped(String orderStr)
	{
		String lastPopped = PreferencesUtil.get(context, prefsName, "last_appid");
		// compareTo returning 0 means the strings are equal; with nothing stored it returns false.
		if(lastPopped!=null && lastPopped.compareTo(orderStr) == 0)
		{
			return true;
		}
		return false;
	}
	/**
	 * Exact match against all installed package names, fetched on every call; a null name returns
	 * false.
	 */
	public boolean isAvailable( String packageName) {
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
	public long getInterval() {
		return interval;
	}
	public void setInterval(long interval) {
		this.interval = interval;
	}

}
