/*
 * Counts, per recommendation id, how often setRecommendId was called, storing the count as text
 * under the "RecommendAppRecord" preferences; shoudRecommend answers yes only on certain counts
 * and only for an app not yet installed.
 */
package org.cyvirix.lib.recapp;

import android.content.Context;

import org.cyvirix.lib.sysutillib.PreferencesUtil;
import org.cyvirix.lib.sysutillib.SysInfoUtil;

public class RecommendAppRecord {

   static public void setRecommendId(Context context, String recommendId){
	   String idstr = PreferencesUtil.get(context, "RecommendAppRecord", recommendId);
	   int id = 0;
	   if(idstr != null){
		   id = Integer.parseInt(idstr);
	   }
	   id++;
	   PreferencesUtil.save(context, "RecommendAppRecord", recommendId, "" + id);
   }
   
   /**
    * True only when pagename is not installed and the stored count is exactly 2, 5, 9 or 15; for
    * example, after three setRecommendId calls it returns false.
    */
   static public boolean shoudRecommend(Context context, String recommendId, String pagename){
	   boolean sbool = false;
	   if(!SysInfoUtil.isAppInstalled(context, pagename)){
		   String idstr = PreferencesUtil.get(context, "RecommendAppRecord", recommendId);
		   int id = 0;
		   if(idstr != null){
			   id = Integer.parseInt(idstr);
		   }
		   if(id == 2 || id == 5 || id == 9 || id == 15){
			   sbool = true;
		   }
	   }
	   return sbool;
   }
	   
}
