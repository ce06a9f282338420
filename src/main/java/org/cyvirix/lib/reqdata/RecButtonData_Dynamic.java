/*
 * Runs the same fetch-and-cache cycle for button items: at most once every three hours on Wi-Fi it
 * requests the list and stores the raw JSON as recButInfo.tdata in a static folder. It downloads
 * only each item's icon there as a .pdata file. The callback skips all work when the response
 * equals the cache, then deletes .pdata files the list no longer names. getButtonItemList parses
 * the cache on demand, and preferences under "rec_apps_button" hold the last request time.
 */
package org.cyvirix.lib.reqdata;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cyvirix.lib.io.FileManager;
import org.cyvirix.lib.net.onlineImag.AsyncDownloadFileLoad;
import org.cyvirix.lib.recapp.RecommendAppButtonItem_Dynamic;
import org.cyvirix.lib.sysutillib.PreferencesUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class RecButtonData_Dynamic {
	/**
	 * Zero until loadRecData assigns it, so an earlier isFitTimeConditon call passes once any time
	 * is stored.
	 */
	private static int requestInterval = 0;
	/**
	 * Prefix of every cache path here; setFolder must run before loading, reading or any download
	 * callback.
	 */
	static String folder = "";
	public static void loadRecData(String userimei,final Activity activity)
	{
		// 10,800,000 ms, i.e. three hours between requests.
		requestInterval = 10800000;
		if(isWifi(activity) && isFitTimeConditon(activity))
		{
			// Recorded before the request, so a failed request still waits the full interval.
			recordHaveRequestRec(activity);
			RecRequestItem_Dynamic requestItem = new RecRequestItem_Dynamic(activity,userimei);
			requestItem.setStatue(2);
			AsyncHttpRecButtonRequest_Dynamic asyncHttpRecRequest = new AsyncHttpRecButtonRequest_Dynamic(requestItem);
			asyncHttpRecRequest.setAsyncHttpRecDynamicTaskListener(
					new AsyncHttpRecButtonRequest_Dynamic.AsyncHttpRecButtonDynamicTaskListener() {
						
						@Override
						public void onRequestDidFinishLoad(String response) {
							try
							{
								FileManager fileManager = new FileManager(activity.getBaseContext());
								String filePath = folder+"/recButInfo.tdata";
								String content = fileManager.read(filePath);
								// A response identical to the cache does nothing further; with no
								// cache yet, any response is processed.
								if(content == null || !content.equals(response))
								{
									if(response != null)
									{
										// Parsed before saving, so invalid JSON throws here and
										// the old cache stays.
										JSONObject rootJsonObject = new JSONObject(response);
										fileManager.save(filePath,response);
										if(rootJsonObject!=null)
										{
											List<RecommendAppButtonItem_Dynamic> recItemList = RecommendAppButtonItem_Dynamic.fromJson(rootJsonObject);
											
											if(recItemList!=null && recItemList.size()>0)
											{
												ArrayList<String> onlineFileList = new ArrayList<String>();
												// Keeps the keep list non-empty; cleanup only
												// considers .pdata files.
												onlineFileList.add("recButInfo.tdata");
												for(int i=0;i<recItemList.size();i++)
												{
													RecommendAppButtonItem_Dynamic recItem = recItemList.get(i);
													if(recItem != null)
													{
														String iconUrl = recItem.getIconPath();
														if(iconUrl != null)
														{
															String iconFileName = FileManager.getFileName(iconUrl);
															if(iconFileName != null )
															{
																
																String iconPath = folder+"/"+iconFileName+".pdata";
																// Listed even if already on disk so the cleanup
																// keeps it.
																onlineFileList.add(iconFileName+".pdata");
																File iconFile = new File(iconPath);
																// Missing icons are downloaded; present ones are
																// reused without checking their content.
																if(!iconFile.exists())
																{
																	AsyncDownloadFileLoad asyncDownloadFileLoad = new AsyncDownloadFileLoad();
																	asyncDownloadFileLoad.setAsyncDownloadFileListener(downloadListener);
																	asyncDownloadFileLoad.execute(iconUrl,iconPath);
																}
															}
														}
														
													}
												}
												// Called once the downloads are started, not
												// finished; removes .pdata files not named by this
												// response.
												deleteStaleFiles(onlineFileList);
											}
										}
									}
									else
									{
										// A single space is not valid JSON, so getButtonItemList
										// returns null until a real response arrives, and any
										// later non-null response differs from it and is
										// processed.
										fileManager.save(filePath, " ");
									}
								}
								
							}catch(JSONException ie)
							{
								
								ie.printStackTrace();
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					});
			asyncHttpRecRequest.execute();
		}
	}
	/**
	 * Deletes .pdata files anywhere under folder whose bare names are not in onlineFileList; other
	 * extensions are never removed.
	 */
	private static void deleteStaleFiles(ArrayList<String> onlineFileList)
	{
		ArrayList<File> fileList = new ArrayList<File>();
		collectFiles(fileList,folder);
		for (File file : fileList) {
			boolean has = false;
			String fileName = file.getName();
			// Uses the last dot-separated segment; e.g. "b.jpg.pdata" gives [b, jpg, pdata] and is
			// checked.
			String []strings = fileName.split("\\.");
			if(strings.length>=1 && strings[strings.length-1].equals("pdata"))
			{
				// With a null or empty list nothing is deleted.
				if(onlineFileList != null && onlineFileList.size()>=1)
				{
					has = containsName(fileName, onlineFileList);
					if(!has)
					{
						file.delete();
					}
				}
			}
		}
	}
	
	
	/**
	 * Case-sensitive equality against each listed name, stopping at the first hit.
	 */
	private static boolean containsName(String fileName,ArrayList<String> onlineFileList)
	{
		boolean has = false;
		for(String str : onlineFileList)
		{
			if(str.equals(fileName))
			{
				has = true;
				break;
			}
		}
		return has;
	}
	
	/**
	 * Shared by all icon downloads here; progress and completion are ignored.
	 */
	static AsyncDownloadFileLoad.AsyncDownloadFileListener downloadListener = new AsyncDownloadFileLoad.AsyncDownloadFileListener() {
		
		@Override
		public void onProgressUpdate(Integer... values) {
		}
		
		@Override
		public void onPostExecute(Object result) {
		}
		// Remove the cached info file so the data is processed again on a later load.
		@Override
		public void onImageDownLoadFaile() {
			// Removing the cache guarantees the next response is treated as new, retrying the
			// missing icons.
			File file = new File(folder+"/recButInfo.tdata");
			if(file.exists())
			{
				file.delete();
			}
		}
	};
	
	/**
	 * Returns the items parsed from the cache, or null when it is absent, not valid JSON, or
	 * parsing throws.
	 */
	public static List<RecommendAppButtonItem_Dynamic> getButtonItemList(Context context)
	{
		try
		{
			FileManager fileManager = new FileManager(context);
			String filePath = folder+"/recButInfo.tdata";
			String content = fileManager.read(filePath);
			if(content!=null)
			{
				JSONObject rootJsonObject = new JSONObject(content);
				
				if(rootJsonObject!=null)
				{
					return RecommendAppButtonItem_Dynamic.fromJson(rootJsonObject);
				}
			}
			
		}catch(JSONException je)
		{
			
		}
		catch(Exception e)
		{
			
		}
		return null;
	}
	/**
	 * Collects regular files recursively, skipping directories whose absolute path contains
	 * ".thumnail".
	 */
	private static void collectFiles(ArrayList<File> fileList,String path) {
		File directory = new File(path);
		File[] files = directory.listFiles();
		for (File file : files) {
			if (file.isFile()) {
				fileList.add(file);
			} 
			else {
				if(!file.getAbsolutePath().contains(".thumnail"))
				collectFiles(fileList,file.getAbsolutePath());
			}
		}
	}
	
	public static boolean isWifi(Activity activity)
	{
		ConnectivityManager conManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		// True only for an active Wi-Fi network; none active yields false.
		if(networkInfo!=null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
		{
			return true;
		}
		return false;
	}
	/**
	 * A first run stores the time and returns true; afterwards, e.g. 4,000,000 ms since the stored
	 * time is below 10,800,000, so false.
	 */
	public static boolean isFitTimeConditon(Activity activity)
	{
		String str = PreferencesUtil.get(activity, "rec_apps_button", "last_time_dy");
		if(str==null)
		{
			recordHaveRequestRec(activity);
			return true;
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
		// Stored as epoch milliseconds so isFitTimeConditon can parse it with Long.parseLong.
		PreferencesUtil.save(activity,"rec_apps_button", "last_time_dy", String.valueOf(currentTime));
	}
	/**
	 * Fetches the installed package list on every call; a null name returns false.
	 */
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
	 * MD5 as 32 lowercase hex characters; null, empty input or a failure gives "".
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
			for (int j = 0; j < t.length; j++) {
				// Keeps only each char's low byte, matching ASCII bytes for ASCII input.
				b[j] = (byte) t[j];
			}
			b = md5.digest(b);
			StringBuffer hexValue = new StringBuffer();
			for (int i = 0, max = b.length; i < max; i++) {
				int val = b[i] & 0xFF;
				// Zero-pads values below 16, e.g. 5 becomes "05".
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
	/**
	 * Sets the static folder that every path in this class is built from.
	 */
	public static void setFolder(String folder) {
		RecButtonData_Dynamic.folder = folder;
	}
	
}
