/*
 * Holds one native-style recommended-app entry as eighteen nullable String fields and turns a JSON
 * response into a list of them. It carries the same fourteen values as RecommendAppItem_Dynamic
 * plus listOrder, nameString, detailString and buttonString. The static fromJson reads the "data"
 * array and creates one instance per element. It fills each field whose key is present and
 * non-null through its setter and leaves the rest null. Instances share no state; the only order
 * needed is that a field be filled before its getter is read.
 */
package org.cyvirix.lib.recapp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * No field is validated or converted: each holds exactly the string read from JSON or passed to
 * its setter, and null means unset.
 */
public class RecommendAppNativeItem_Dynamic {
    private String beRecAppName = null;
    private String beRecAppPackageName = null;
    private String beRecAppStartActivity = null;
    private String appText = null;
    private String okBtnText = null;
    private String cancelBtnText = null;
    private String idFlag = null;
    private String iconPath = null;
    /**
     * fromJson reads no listOrder key, so this stays null unless setListOrder is called directly.
     */
    private String listOrder = null;
    private String imagePath = null;
    /**
     * nameString, detailString and buttonString exist only in this native variant; fromJson fills
     * them from keys of the same names.
     */
    private String nameString = null;
    private String detailString = null;
    private String buttonString = null;
    /**
     * Stored as text; a numeric order such as "3" must be parsed by whoever sorts the items.
     */
    private String beRecOrder = null;
    private String backup1 = null;
    private String backup2 = null;
    private String backup3 = null;
    private String backup4 = null;

    /**
     * Creates an empty item with every field null, which is the starting state fromJson depends on
     * for keys it skips.
     */
    public RecommendAppNativeItem_Dynamic() {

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

    /**
     * This setter is the only way listOrder gets a value, since parsing never touches it.
     */
    public void setListOrder(String listOrder) {
        this.listOrder = listOrder;
    }

    public String getListOrder() {
        return this.listOrder;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public void setNameString(String nameString) {
        this.nameString = nameString;
    }

    public String getNameString() {
        return this.nameString;
    }

    public void setDetailString(String detailString) {
        this.detailString = detailString;
    }

    public String getDetailString() {
        return this.detailString;
    }

    public void setButtonString(String buttonString) {
        this.buttonString = buttonString;
    }

    public String getButtonString() {
        return this.buttonString;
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
     * Builds the list in the same order as the "data" array, one item per element. A null
     * argument, a missing "data" key or an element that is not a JSON object throws inside the
     * try. The catch turns that throw into a null result and discards items already parsed. For
     * example, an array of three entries whose second is a number yields null, not a list of two.
     */
    public static List<RecommendAppNativeItem_Dynamic> fromJson(JSONObject jsonObjects) {
        try {
            JSONArray array = jsonObjects.getJSONArray("data");
            // An empty array returns null rather than an empty list, so null covers both "nothing
            // to show" and "parse failed".
            if (array != null && array.length() > 0) {
                List<RecommendAppNativeItem_Dynamic> itemList = new ArrayList<RecommendAppNativeItem_Dynamic>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemJsonObject = array.getJSONObject(i);
                    RecommendAppNativeItem_Dynamic itemObject = new RecommendAppNativeItem_Dynamic();
                    // Each key is checked with isNull first, which is true for an absent key as
                    // well as for JSON null, so getString only runs when the key holds a real
                    // value.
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
                    // These three keys are the ones RecommendAppItem_Dynamic does not read.
                    if (!itemJsonObject.isNull("nameString")) {
                        itemObject.setNameString(itemJsonObject.getString("nameString"));
                    }
                    if (!itemJsonObject.isNull("detailString")) {
                        itemObject.setDetailString(itemJsonObject.getString("detailString"));
                    }
                    if (!itemJsonObject.isNull("buttonString")) {
                        itemObject.setButtonString(itemJsonObject.getString("buttonString"));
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
                    // The item is added even when no key matched, so an element such as {} becomes
                    // an item with all fields null.
                    itemList.add(itemObject);
                }
                return itemList;
            }
        } catch (Exception e) {

        }

        // Shared exit for the empty-array case and for every caught exception.
        return null;
    }
}
