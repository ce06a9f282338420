/*
 * Plain data holder for one recommended-app entry, made of string fields that stay null until set.
 * fromJson builds a list of these from the "data" array of a JSON object and copies each non-null
 * key into its matching field. It returns null instead of a list when the array is missing or
 * empty, or when any entry fails to parse.
 */
package org.cyvirix.lib.recapp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendAppButtonItem_Dynamic {

	private String beRecAppName = null;
	private String beRecAppPackageName = null;
	private String beRecAppStartActivity = null;
	private String appText = null;
	private String okBtnText = null;
	private String cancelBtnText = null;
	private String idFlag = null;
	/**
	 * fromJson fills this from the "iconSquarePath" key, not from a key named iconPath.
	 */
	private String iconPath = null;
	private String backup1 = null;
	private String backup2 = null;
	private String backup3 = null;
	private String backup4 = null;
	private String iconRoundPath = null;
	private String iconOtherPath = null;
	/**
	 * fromJson reads no key for this field, so it changes only through setListOrder.
	 */
	private String listOrder = null;
	private String imagePath = null;
	/**
	 * It has no initializer, but as an object field it still starts out null like the others.
	 */
	private String beRecOrder;

	public void setBeRecAppName(String name) {
		beRecAppName = name;
	}

	public String getBeRecAppName() {
		return beRecAppName;
	}

	public void setBeRecAppPackageName(String name) {
		beRecAppPackageName = name;
	}

	public String getBeRecAppPackageName() {
		return beRecAppPackageName;
	}

	public void setBeRecAppStartActivity(String activity) {
		beRecAppStartActivity = activity;
	}

	public String getBeRecAppStartActivity() {
		return beRecAppStartActivity;
	}

	public void setAppText(String text) {
		appText = text;
	}

	public String getAppText() {
		return appText;
	}

	public void setOkBtnText(String text) {
		okBtnText = text;
	}

	public String getOkBtnText() {
		return okBtnText;
	}

	public void setCancelBtnText(String btntext) {
		cancelBtnText = btntext;
	}

	public String getCancelBtnText() {
		return cancelBtnText;
	}

	public void setIdFlag(String aIdFlag) {
		idFlag = aIdFlag;
	}

	public String getIdFlag() {
		return idFlag;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconRoundPath(String iconRoundPath) {
		this.iconRoundPath = iconRoundPath;
	}

	public String getIconRoundPath() {
		return iconRoundPath;
	}

	public void setIconOtherPath(String iconOtherPath) {
		this.iconOtherPath = iconOtherPath;
	}

	public String getIconOtherPath() {
		return iconOtherPath;
	}

	public void setListOrder(String listOrder) {
		this.listOrder = listOrder;
	}

	public String getListOrder() {
		return listOrder;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setBeRecOrder(String beRecOrder) {
		this.beRecOrder = beRecOrder;
	}

	public String getBeRecOrder() {
		return beRecOrder;
	}

	public void setBackup1(String backup1) {
		this.backup1 = backup1;
	}

	public String getBackup1() {
		return backup1;
	}

	public void setBackup2(String backup2) {
		this.backup2 = backup2;
	}

	public String getBackup2() {
		return backup2;
	}

	public void setBackup3(String backup3) {
		this.backup3 = backup3;
	}

	public String getBackup3() {
		return backup3;
	}

	public void setBackup4(String backup4) {
		this.backup4 = backup4;
	}

	public String getBackup4() {
		return backup4;
	}

	/**
	 * Returns null, never an empty list, when there is nothing to parse. Example:
	 * {"data":[{"beRecAppName":"A","beRecOrder":3}]} gives one item with name "A" and beRecOrder
	 * "3", and every other field null.
	 */
	public static List<RecommendAppButtonItem_Dynamic> fromJson(JSONObject jsonObject) {
		List<RecommendAppButtonItem_Dynamic> list = null;
		try {
			// getJSONArray throws when "data" is absent or is not an array, and the catch then
			// leaves list null.
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				List<RecommendAppButtonItem_Dynamic> items = new ArrayList<RecommendAppButtonItem_Dynamic>();
				// getJSONObject throws for an entry that is not an object, which abandons the
				// whole list instead of skipping that entry.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					RecommendAppButtonItem_Dynamic item = new RecommendAppButtonItem_Dynamic();

					// isNull is true both for a missing key and for an explicit JSON null, so such
					// fields keep their null default. getString turns numbers and booleans into
					// their text.
					if (!object.isNull("beRecAppName"))
						item.setBeRecAppName(object.getString("beRecAppName"));
					if (!object.isNull("beRecAppPackageName"))
						item.setBeRecAppPackageName(object.getString("beRecAppPackageName"));
					if (!object.isNull("beRecAppStartActivity"))
						item.setBeRecAppStartActivity(object.getString("beRecAppStartActivity"));
					if (!object.isNull("iconSquarePath"))
						item.setIconPath(object.getString("iconSquarePath"));
					if (!object.isNull("iconRoundPath"))
						item.setIconRoundPath(object.getString("iconRoundPath"));
					if (!object.isNull("iconOtherPath"))
						item.setIconOtherPath(object.getString("iconOtherPath"));
					if (!object.isNull("imagePath"))
						item.setImagePath(object.getString("imagePath"));
					if (!object.isNull("appText"))
						item.setAppText(object.getString("appText"));
					if (!object.isNull("okBtnText"))
						item.setOkBtnText(object.getString("okBtnText"));
					if (!object.isNull("cancelBtnText"))
						item.setCancelBtnText(object.getString("cancelBtnText"));
					if (!object.isNull("idFlag"))
						item.setIdFlag(object.getString("idFlag"));
					// beRecOrder is kept as text, and nothing here parses it as a number.
					if (!object.isNull("beRecOrder"))
						item.setBeRecOrder(object.getString("beRecOrder"));
					if (!object.isNull("backup1"))
						item.setBackup1(object.getString("backup1"));
					if (!object.isNull("backup2"))
						item.setBackup2(object.getString("backup2"));
					if (!object.isNull("backup3"))
						item.setBackup3(object.getString("backup3"));
					if (!object.isNull("backup4"))
						item.setBackup4(object.getString("backup4"));
					items.add(item);
				}
				// only hand out the list once every entry has been parsed
				list = items;
			}
		} catch (Exception e) {
		}
		// Every parse error is swallowed above, so this method never throws to its caller.
		return list;
	}
}
