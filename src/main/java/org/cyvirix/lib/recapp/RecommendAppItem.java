/*
 * Holds one recommended app parsed from a JSON object's "data" array, but every field is static,
 * so all instances read and write one shared set of values. fromJson creates a new instance, yet
 * its setters overwrite that shared state. It reads only the first array entry and returns null
 * when the array is empty or parsing fails. Keys map to differently named fields, such as "desc"
 * to message and "giveUpText" to cancelButtonText.
 */
package org.cyvirix.lib.recapp;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendAppItem {
	
	/**
	 * Static, like every field below, so a value set through any instance is seen by all of them.
	 */
	private static String recId = null;
	private static String testScheme = null;
	private static String url = null;
	private static String appid = null;
	private static String title = null;
	private static String message = null;
	private static String buttonText = null;
	private static String cancelButtonText = null;
	private static String iconUrl = null;
	private static String imageUrl = null;
	private static String name = null;
	private static String platform = null;
	private static String language = null;
	private static String country = null;
	private static String reAppId = null;
	private static String reDesc = null;

	/**
	 * Fields whose keys are absent are not cleared, so they keep what an earlier parse stored.
	 * Parsing {"data":[{"recid":1,"desc":"x"}]} and then {"data":[{"recid":2}]} leaves getMessage
	 * returning "x".
	 */
	public static RecommendAppItem fromJson(JSONObject jsonObject) {
		RecommendAppItem item = new RecommendAppItem();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray != null && jsonArray.length() != 0) {
				JSONObject object = jsonArray.getJSONObject(0);
				// recid is required: getInt throws when it is missing or not numeric, and the
				// catch then returns null. A value of 42 is stored as the string "42".
				item.setId(String.valueOf(object.getInt("recid")));
				if(!object.isNull("recScheme"))
					item.setTestScheme(object.getString("recScheme"));
				if(!object.isNull("marketUrl"))
					item.setUrl(object.getString("marketUrl"));
				if(!object.isNull("recAppId"))
					item.setAppid(object.getString("recAppId"));	
				if(!object.isNull("desc"))
					item.setMessage(object.getString("desc"));
				if(!object.isNull("okText"))
					item.setButtontext(object.getString("okText"));
				if(!object.isNull("recAppIconUrl"))
					item.setIconurl(object.getString("recAppIconUrl"));
				if(!object.isNull("recAppImageUrl"))
					item.setImageurl(object.getString("recAppImageUrl"));
				if(!object.isNull("giveUpText"))
					item.setCancelbuttontext(object.getString("giveUpText"));
			}else{
				// An empty data array yields null instead of an item with no values.
				item = null;
			}
		} catch (Exception ex) {
			// Values set before the failing key stay in the static fields even though null is
			// returned.
			item = null;
		}
		return item;

	}

	public String getId() {
		return recId;
	}

	public void setId(String id) {
		recId = id;
	}

	public String getTestScheme() {
		return testScheme;
	}

	public void setTestScheme(String testscheme) {
		testScheme = testscheme;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		RecommendAppItem.url = url;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		RecommendAppItem.appid = appid;
	}

	/**
	 * title, name, platform, language, country, reAppId and reDesc have no key in fromJson, so
	 * they change only through their setters.
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		RecommendAppItem.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		RecommendAppItem.message = message;
	}

	public String getButtontext() {
		return buttonText;
	}

	public void setButtontext(String buttontext) {
		buttonText = buttontext;
	}

	public String getCancelbuttontext() {
		return cancelButtonText;
	}

	public void setCancelbuttontext(String cancelbuttontext) {
		cancelButtonText = cancelbuttontext;
	}

	public String getIconurl() {
		return iconUrl;
	}

	public void setIconurl(String iconUrl) {
		RecommendAppItem.iconUrl = iconUrl;
	}

	public String getImageurl() {
		return imageUrl;
	}

	public void setImageurl(String imageUrl) {
		RecommendAppItem.imageUrl = imageUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		RecommendAppItem.name = name;
	}

	public String getPlat() {
		return platform;
	}

	public void setPlat(String plat) {
		platform = plat;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		RecommendAppItem.language = language;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		RecommendAppItem.country = country;
	}

	public String getReAppId() {
		return reAppId;
	}

	public void setReAppId(String reAppId) {
		RecommendAppItem.reAppId = reAppId;
	}

	public String getReDesc() {
		return reDesc;
	}

	public void setReDesc(String reDesc) {
		RecommendAppItem.reDesc = reDesc;
	}
}
