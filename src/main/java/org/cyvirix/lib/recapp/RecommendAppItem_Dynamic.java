/*
 * Holds one recommended-app entry as fourteen nullable String fields and builds a list of them
 * from a JSON response. The static fromJson walks the "data" array of the given object, creates
 * one instance per element and copies each known key into the matching field through its setter.
 * The getters then hand the values to views such as RecommendAppView_Dynamic, which reads the
 * name, text, button labels, icon path and image path. Instances share no state, and the only
 * order needed is that a field be filled before it is read.
 */
package org.cyvirix.lib.recapp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every field starts as null and changes only through its setter, so a null getter result means
 * the key was absent, was JSON null, or was never set.
 */
public class RecommendAppItem_Dynamic {
    private String beRecAppName = null;
    private String beRecAppPackageName = null;
    private String beRecAppStartActivity = null;
    private String appText = null;
    private String okBtnText = null;
    private String cancelBtnText = null;
    private String idFlag = null;
    private String iconPath = null;
    private String imagePath = null;
    /**
     * Kept as the raw JSON string; nothing here parses it as a number, so any sorting by order is
     * left to the caller.
     */
    private String beRecOrder = null;
    /**
     * The four backup fields are read from keys of the same names and passed through unchanged;
     * nothing in this class interprets them.
     */
    private String backup1 = null;
    private String backup2 = null;
    private String backup3 = null;
    private String backup4 = null;

    /**
     * Leaves every field null; fromJson relies on that, so keys it skips need no explicit reset.
     */
    public RecommendAppItem_Dynamic() {

    }

    public void setBeRecAppName(String name) {
        this.beRecAppName = name;
    }

    public String getBeRecAppName() {
        return this.beRecAppName;
    }

    public void setBeRecAppPackageName(String beRecAppPackageName) {
        this.beRecAppPackageName = beRecAppPackageName;
    }

    public String getBeRecAppPackageName() {
        return this.beRecAppPackageName;
    }

    public void setBeRecAppStartActivity(String beRecAppStartActivity) {
        this.beRecAppStartActivity = beRecAppStartActivity;
    }

    public String getBeRecAppStartActivity() {
        return this.beRecAppStartActivity;
    }

    public void setAppText(String appText) {
        this.appText = appText;
    }

    public String getAppText() {
        return this.appText;
    }

    public void setOkBtnText(String okBtnText) {
        this.okBtnText = okBtnText;
    }

    public String getOkBtnText() {
        return this.okBtnText;
    }

    public void setCancelBtnText(String cancelBtnText) {
        this.cancelBtnText = cancelBtnText;
    }

    public String getCancelBtnText() {
        return this.cancelBtnText;
    }

    public void setIdFlag(String idFlag) {
        this.idFlag = idFlag;
    }

    public String getIdFlag() {
        return this.idFlag;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getIconPath() {
        return this.iconPath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public void setBeRecOrder(String beRecOrder) {
        this.beRecOrder = beRecOrder;
    }

    public String getBeRecOrder() {
        return this.beRecOrder;
    }

    public void setBackup1(String backup1) {
        this.backup1 = backup1;
    }

    public String getBackup1() {
        return this.backup1;
    }

    public void setBackup2(String backup2) {
        this.backup2 = backup2;
    }

    public String getBackup2() {
        return this.backup2;
    }

    public void setBackup3(String backup3) {
        this.backup3 = backup3;
    }

    public String getBackup3() {
        return this.backup3;
    }

    public void setBackup4(String backup4) {
        this.backup4 = backup4;
    }

    public String getBackup4() {
        return this.backup4;
    }

    /**
     * Returns a new list in array order, or null when the "data" array is empty or when any step
     * throws. Examples of a throw are a null argument, a missing "data" key, or an element that is
     * not a JSON object. One bad element discards the whole result instead of being skipped, so
     * callers must check for null, not just for an empty list.
     */
    public static List<RecommendAppItem_Dynamic> fromJson(JSONObject jsonObjects) {
        try {
            JSONArray array = jsonObjects.getJSONArray("data");
            // An empty array falls through to the final return null, so this method never returns
            // an empty list.
            if (array != null && array.length() > 0) {
                List<RecommendAppItem_Dynamic> itemList = new ArrayList<RecommendAppItem_Dynamic>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemJsonObject = array.getJSONObject(i);
                    RecommendAppItem_Dynamic itemObject = new RecommendAppItem_Dynamic();
                    // isNull is true both for a missing key and for an explicit JSON null, so
                    // either case leaves the field at its null default and getString is not
                    // called.
                    if (!itemJsonObject.isNull("beRecAppName")) {
                        itemObject.setBeRecAppName(itemJsonObject.getString("beRecAppName"));
                    }
                    if (!itemJsonObject.isNull("beRecAppPackageName")) {
                        itemObject.setBeRecAppPackageName(itemJsonObject.getString("beRecAppPackageName"));
                    }
                    if (!itemJsonObject.isNull("beRecAppStartActivity")) {
                        itemObject.setBeRecAppStartActivity(itemJsonObject.getString("beRecAppStartActivity"));
                    }
                    if (!itemJsonObject.isNull("iconPath")) {
                        itemObject.setIconPath(itemJsonObject.getString("iconPath"));
                    }
                    if (!itemJsonObject.isNull("imagePath")) {
                        itemObject.setImagePath(itemJsonObject.getString("imagePath"));
                    }
                    if (!itemJsonObject.isNull("appText")) {
                        itemObject.setAppText(itemJsonObject.getString("appText"));
                    }
                    if (!itemJsonObject.isNull("okBtnText")) {
                        itemObject.setOkBtnText(itemJsonObject.getString("okBtnText"));
                    }
                    if (!itemJsonObject.isNull("cancelBtnText")) {
                        itemObject.setCancelBtnText(itemJsonObject.getString("cancelBtnText"));
                    }
                    if (!itemJsonObject.isNull("idFlag")) {
                        itemObject.setIdFlag(itemJsonObject.getString("idFlag"));
                    }
                    if (!itemJsonObject.isNull("beRecOrder")) {
                        itemObject.setBeRecOrder(itemJsonObject.getString("beRecOrder"));
                    }
                    if (!itemJsonObject.isNull("backup1")) {
                        itemObject.setBackup1(itemJsonObject.getString("backup1"));
                    }
                    if (!itemJsonObject.isNull("backup2")) {
                        itemObject.setBackup2(itemJsonObject.getString("backup2"));
                    }
                    if (!itemJsonObject.isNull("backup3")) {
                        itemObject.setBackup3(itemJsonObject.getString("backup3"));
                    }
                    if (!itemJsonObject.isNull("backup4")) {
                        itemObject.setBackup4(itemJsonObject.getString("backup4"));
                    }
                    // Each element yields exactly one item, even when none of the keys matched, so
                    // the list length equals the array length and duplicates are kept.
                    itemList.add(itemObject);
                }
                return itemList;
            }
        } catch (Exception e) {

        }

        // Reached both for an empty array and after any exception swallowed by the empty catch, so
        // the caller cannot tell these cases apart.
        return null;
    }
}
