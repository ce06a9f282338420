/*
 * Fetches a recommendation list over Wi-Fi at most once every three hours and caches the raw JSON
 * response as recNatInfo.tdata in a static folder. It also downloads each item's icon and image
 * there as .pdata files. loadRecData checks the network and the stored request time, records a new
 * time, then starts the request. Its callback compares the response with the cache, saves it,
 * starts downloads for missing files and deletes .pdata files the new list no longer names.
 * getNativeItemList parses the cached JSON on demand, and a download failure deletes the cache so
 * the next response is processed again.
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
import org.cyvirix.lib.recapp.RecommendAppNativeItem_Dynamic;
import org.cyvirix.lib.sysutillib.PreferencesUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeRecData_Dynamic {
	/**
	 * Milliseconds required between requests; it stays 0 until loadRecData assigns it, so
	 * isFitTimeConditon called earlier passes as soon as any time is stored.
	 */
	private static int requestInterval = 0;
	/**
	 * Prefix of every cache path built here as folder + "/name"; setFolder must run before
	 * loadRecData, getNativeItemList or any download callback.
	 */
	static String folder = "";
	public static void loadRecData(String userimei,final Activity activity)
	{
		// 10,800,000 ms = 3 × 3,600,000, so three hours must pass between requests.
		requestInterval = 10800000;
		// Wi-Fi is tested first, so the stored time is only read when on Wi-Fi; isFitTimeConditon
		// itself writes the time on a first run.
		if(isWifi(activity) && isFitTimeConditon(activity))
		{
			// The time is stored before the request starts, so a failed or empty response still
			// holds off the next attempt for the full interval.
			recordHaveRequestRec(activity);
			RecRequestItem_Dynamic requestItem = new RecRequestItem_Dynamic(activity,userimei);
			requestItem.setStatue(2);
			AsyncHttpNativeRecRequest_Dynamic asyncHttpRecRequest = new AsyncHttpNativeRecRequest_Dynamic(requestItem);
			asyncHttpRecRequest.setAsyncHttpRecDynamicTaskListener(
					new AsyncHttpNativeRecRequest_Dynamic.AsyncHttpNativeRecDynamicTaskListener() {
						
						@Override
						public void onRequestDidFinishLoad(String response) {
							try
							{
								FileManager fileManager = new FileManager(activity.getBaseContext());
								String filePath = folder+"/recNatInfo.tdata";
								String content = fileManager.read(filePath);
								// An unchanged response skips everything below, including
								// downloads and cleanup, so files are only reconciled when the
								// list changes.
								if(content == null || !content.equals(response))
								{
									if(response != null)
									{
										// Parsing before saving means a response that is not valid
										// JSON throws here and leaves the previous cache
										// untouched.
										JSONObject rootJsonObject = new JSONObject(response);
										fileManager.save(filePath,response);
										if(rootJsonObject!=null)
										{
											List<RecommendAppNativeItem_Dynamic> recItemList = RecommendAppNativeItem_Dynamic.fromJson(rootJsonObject);
											
											if(recItemList!=null && recItemList.size()>0)
											{
												ArrayList<String> onlineFileList = new ArrayList<String>();
												// The info file is listed so the keep list is never
												// empty; it is not a .pdata file, so cleanup would
												// not touch it anyway.
												onlineFileList.add("recNatInfo.tdata");
												for(int i=0;i<recItemList.size();i++)
												{
													RecommendAppNativeItem_Dynamic recItem = recItemList.get(i);
													if(recItem != null)
													{
														String iconUrl = recItem.getIconPath();
														if(iconUrl != null)
														{
															String iconFileName = FileManager.getFileName(iconUrl);
															if(iconFileName != null )
															{
																
																String iconPath = folder+"/"+iconFileName+".pdata";
																// The name is kept even when the file already
																// exists, so existing downloads survive the cleanup
																// below.
																onlineFileList.add(iconFileName+".pdata");
																File iconFile = new File(iconPath);
																// Only missing files are downloaded; a file already
																// present under the same name is reused as is.
																if(!iconFile.exists())
																{
																	AsyncDownloadFileLoad asyncDownloadFileLoad = new AsyncDownloadFileLoad();
																	asyncDownloadFileLoad.setAsyncDownloadFileListener(downloadListener);
																	asyncDownloadFileLoad.execute(iconUrl,iconPath);
																}
																
																// The image is only handled when the icon's file
																// name was resolved, so an item without a usable
																// icon URL gets no image either.
																String imageUrl = recItem.getImagePath();
																
																if(imageUrl != null)
																{
																	String imageFileName = FileManager.getFileName(imageUrl);
																	if(imageFileName != null )
																	{
																		String imagePath = folder+"/"+imageFileName+".pdata";
																		onlineFileList.add(imageFileName+".pdata");
																		File imageFile = new File(imagePath);
																		if(!imageFile.exists())
																		{
																			AsyncDownloadFileLoad asyncDownloadFileLoad = new AsyncDownloadFileLoad();
																			asyncDownloadFileLoad.setAsyncDownloadFileListener(downloadListener);
																			asyncDownloadFileLoad.execute(imageUrl,imagePath);
																		}
																	}
																}
															}
														}
													}
												}
												// Runs right after the downloads are started, not
												// after they finish; it removes .pdata files under
												// folder whose names this response does not list.
												deleteStaleFiles(onlineFileList);
											}
										}
									}
									else
									{
										// A null response stores a single space, which
										// getNativeItemList then fails to parse, so it returns
										// null.
										fileManager.save(filePath, " ");
									}
								}
								
							}catch(JSONException e)
							{
								e.printStackTrace();
								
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
	 * Deletes each .pdata file under folder and its subfolders whose bare name is not in
	 * onlineFileList; files with other extensions are left alone. A listed name found in a
	 * subfolder is kept too, since only names are compared.
	 */
	private static void deleteStaleFiles(ArrayList<String> onlineFileList)
	{
		ArrayList<File> fileList = new ArrayList<File>();
		collectFiles(fileList,folder);
		for (File file : fileList) {
			boolean has = false;
			String fileName = file.getName();
			// The last dot-separated part is the extension; e.g. "x.png.pdata" splits into [x,
			// png, pdata] and qualifies, while "recNatInfo.tdata" does not.
			String []strings = fileName.split("\\.");
			if(strings.length>=1 && strings[strings.length-1].equals("pdata"))
			{
				// A null or empty keep list deletes nothing rather than everything.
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
	 * Exact, case-sensitive match; stops at the first equal entry.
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
	 * One listener shared by every download started here; only the failure callback does anything.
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
			// With the cache gone, the next response can no longer equal it, so its missing files
			// are requested again.
			File file = new File(folder+"/recNatInfo.tdata");
			if(file.exists())
			{
				file.delete();
			}
		}
	};
	
	/**
	 * Parses the cached response into items; returns null when nothing is cached, the cache is not
	 * valid JSON (such as the single space stored for a null response) or any exception occurs.
	 */
	public static List<RecommendAppNativeItem_Dynamic> getNativeItemList(Context context)
	{
		try
		{
			FileManager fileManager = new FileManager(context);
			String filePath = folder+"/recNatInfo.tdata";
			String content = fileManager.read(filePath);
			if(content!=null)
			{
				JSONObject rootJsonObject = new JSONObject(content);
				
				if(rootJsonObject!=null)
				{
					return RecommendAppNativeItem_Dynamic.fromJson(rootJsonObject);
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
	 * Appends every regular file under path to fileList, recursing into each subdirectory except
	 * those whose absolute path contains ".thumnail".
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
		// True only when there is an active network and it is Wi-Fi; no active network gives
		// false.
		if(networkInfo!=null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
		{
			return true;
		}
		return false;
	}
	/**
	 * On a first run it stores the current time and returns true; otherwise it is true once
	 * requestInterval has passed, e.g. stored 1,000,000 and now 10,000,000 gives 9,000,000 <
	 * 10,800,000, so false.
	 */
	public static boolean isFitTimeConditon(Activity activity)
	{
		String str = PreferencesUtil.get(activity, "rec_apps_native", "last_time_dy");
		if(str==null)
		{
			recordHaveRequestRec(activity);
			return true;
		}
		else
		{
			Date date = new Date();
			long current = date.getTime();
			// The value is written by recordHaveRequestRec as epoch milliseconds via
			// String.valueOf, so it parses back to a long.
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
		PreferencesUtil.save(activity,"rec_apps_native", "last_time_dy", String.valueOf(currentTime));
	}
	/**
	 * Queries all installed packages on each call and looks for an exact name match; a null name
	 * returns false without querying.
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
	 * Returns the MD5 digest as 32 lowercase hex characters; null, empty input or any failure
	 * returns "".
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
				// Each char is narrowed to its low 8 bits, so ASCII text hashes as its ASCII bytes
				// while wider characters lose their high byte.
				b[j] = (byte) t[j];
			}
			b = md5.digest(b);
			StringBuffer hexValue = new StringBuffer();
			for (int i = 0, max = b.length; i < max; i++) {
				int val = b[i] & 0xFF;
				// Pads bytes below 16 so each byte yields two characters; e.g. 10 becomes "0a"
				// rather than "a".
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
	 * Sets the static folder used by every path in this class.
	 */
	public static void setFolder(String folder) {
		NativeRecData_Dynamic.folder = folder;
	}
	
}
