package org.cyvirix.lib.reqdata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cyvirix.lib.recapp.RecommendAppActivity_Dynamic2;
import org.cyvirix.lib.recapp.RecommendAppItem_Dynamic;
import org.cyvirix.lib.sysutillib.PreferencesUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * popup 弹出图标的方式提供应用推荐服务
 */
public class RecData_Dynamic2 {

	// 相邻两次请求的最小间隔（毫秒）
	private static int requestIntervalMs = 0;

	// 调用应用推荐的方法
	public static void loadRecData(String appID, final Activity activity) {
		loadRecData(appID, activity, false);
	}

	// 调用应用推荐的方法
	public static void loadRecData(String appID, final Activity activity,
			boolean isTest) {

		// Two hours (7,200,000 ms), or 30 s in test mode. Set on every call because
		// isFitTimeConditon reads this field.
		requestIntervalMs = 2 * 60 * 60 * 1000;

		if (isTest) {
			requestIntervalMs = 30 * 1000;
		}

		// 判断是否是wifi模式
		boolean isWifi = isWifi(activity);

		// 如果是wifi模式并且符合时间条件才进行网络请求
		if (isWifi && isFitTimeConditon(activity)) {
			// The time is stored before the request is sent, so a failed or empty response still
			// waits a full interval.
			recordHaveRequestRec(activity);

			RecRequestItem_Dynamic item = new RecRequestItem_Dynamic(activity,
					appID);
			if (!isTest) {
				// Status is 2 for normal requests and 1 in test mode.
				item.setStatue(2);
			} else {
				item.setStatue(1);
			}
			AsyncHttpRecRequest_Dynamic task = new AsyncHttpRecRequest_Dynamic(
					item);
			task.setAsyncHttpRecDynamicTaskListener(new AsyncHttpRecRequest_Dynamic.AsyncHttpRecDynamicTaskListener() {

				@Override
				public void onRequestDidFinishLoad(String response) {
					if (response != null) {
						try {
							JSONObject jObj = new JSONObject(response);
							List<RecommendAppItem_Dynamic> appRecItems = RecommendAppItem_Dynamic
									.fromJson(jObj);
							if (appRecItems != null && appRecItems.size() > 0) {
								for (int j = 0; j < appRecItems.size(); j++) {
									RecommendAppItem_Dynamic recommemndItem = appRecItems
											.get(j);
									if (recommemndItem != null) {
										if (isAvailable(
												recommemndItem
														.getBeRecAppPackageName(),
												activity)) {
											// An app that is already installed is skipped, and the
											// next item is checked.
											continue;
										}

										// Only the last popped idFlag is stored, so an older flag
										// can pop again once a different one has been recorded.
										if (!isRecommended(
												recommemndItem.getIdFlag(),
												activity)) {
											Intent intent = new Intent(
													activity,
													RecommendAppActivity_Dynamic2.class);
											// The whole response and the item index, as a string,
											// are passed on so the popup can find the item again.
											intent.putExtra("popItemJson",
													response);
											intent.putExtra("popIndex",
													String.valueOf(j));
											activity.startActivity(intent);
											recordHavePopRec(
													recommemndItem.getIdFlag(),
													activity);
										}
										// Only the first non-null item that is not installed is
										// handled, whether or not it popped.
										return;
									}
								}
							}
						} catch (JSONException e) {

						} catch (Exception e) {

						}
					}
				}
			});

			task.execute();
		}
	}

	// 相邻两次请求的时间不能小于 ? 小时.
	public static boolean isFitTimeConditon(Activity activity) {
		// 判断是否符合条件

		// 条件一: 相邻两次请求的时间不能小于 ? 小时.
		boolean isFit = false;
		String lastTime = PreferencesUtil.get(activity, "rec_apps_new_2",
				"last_time_dy_new_2");

		// On the first run there is no stored time. Now is stored and false is returned, so the
		// first request waits one full interval.
		if (lastTime == null) {

			recordHaveRequestRec(activity);

		} else {
			// The stored value must be a number in milliseconds, as written by
			// recordHaveRequestRec.
			long dValue = new Date().getTime() - Long.parseLong(lastTime);
			if (dValue >= requestIntervalMs) {

				isFit = true;
			}
		}
		return isFit;
	}

	/**
	 * 记录请求的时间
	 * 
	 */
	public static void recordHaveRequestRec(Activity activity) {
		PreferencesUtil.save(activity, "rec_apps_new_2", "last_time_dy_new_2",
				String.valueOf(new Date().getTime()));
	}

	// 判断推荐的应用是否已经安装
	public static boolean isAvailable(String pkg, Context con) {
		if (pkg != null) {
			List<PackageInfo> installedPackages = con.getPackageManager()
					.getInstalledPackages(0);
			List<String> packageNames = new ArrayList<String>();
			if (installedPackages != null) {
				for (int i = 0; i < installedPackages.size(); i++) {
					packageNames.add(installedPackages.get(i).packageName);
				}
			}
			// Exact package name match. A null package always gives false.
			return packageNames.contains(pkg);
		}
		return false;
	}

	// 判断这个idFlag的应用，用户是否已经曾经直接推荐过了！
	public static boolean isRecommended(String idFlag, Context context) {
		boolean isR = false;
		String lastId = PreferencesUtil.get(context, "rec_apps_new_2",
				"last_idflag_dy_new_2");
		// When a flag is stored, idFlag must not be null.
		if (lastId != null && lastId.compareTo(idFlag) == 0) {
			isR = true;
		}
		return isR;
	}

	// 打开即记录这个应用的id 标记！
	public static void recordHavePopRec(String idFlag, Context context) {
		PreferencesUtil.save(context, "rec_apps_new_2", "last_idflag_dy_new_2",
				idFlag);
	}

	public static boolean isWifi(Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		// Only an active Wi-Fi network counts. With no active network the result is false.
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	/**
	 * Returns 32 lowercase hex digits. A null or empty input, or a failure, gives "".
	 */
	public static String MD5(String str) {
		String ret = "";
		if (str == null) {
			return ret;
		}
		int len = str.length();
		if (len <= 0) {
			return ret;
		}

		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			char[] charArray = str.toCharArray();
			byte[] byteArray = new byte[charArray.length];

			for (int i = 0; i < charArray.length; i++) {
				// Only the low 8 bits of each char are kept.
				byteArray[i] = (byte) charArray[i];
			}
			byte[] md5Bytes = md.digest(byteArray);
			StringBuffer hexValue = new StringBuffer();
			for (int i = 0; i < md5Bytes.length; i++) {
				int val = (md5Bytes[i]) & 0xff;
				// Zero padding keeps two digits per byte, e.g. 0x0A becomes "0a".
				if (val < 16) {
					hexValue.append("0");
				}
				hexValue.append(Integer.toHexString(val));
			}
			ret = hexValue.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

}
