package org.cyvirix.lib.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.cyvirix.lib.packages.OtherAppPackages;

/**
 * 跳转到Google play Market.
 */
public class MoreInMarket {
	
	public static Intent playStoreIntent(String account) {
		// Pinning the Play Store package means this intent only opens that app; without it,
		// startActivity fails.
		Intent localIntent = new Intent("android.intent.action.VIEW").setData(Uri.parse("market://pub:"+account));
		localIntent.setPackage(OtherAppPackages.googleplayPackage);
		return localIntent;
	}
	
	public static Intent marketIntent(String account) {
		Intent localIntent = new Intent("android.intent.action.VIEW").setData(Uri.parse("market://pub:"+account));
		return localIntent;
	}
	
	public static Intent browserIntent(String account) {
		Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/developer?id="+account));
		return localIntent;
	}

	 /**
	  * Tries the market: URI first and falls back to the developer page in a browser. If neither
	  * can start, nothing happens and no error reaches the caller.
	  */
	 public static void Rate(Activity paramActivity, String account)
	  {
	    try
	    {
	      paramActivity.startActivity(marketIntent(account));
	      return;
	    }
	    catch (Exception localException1)
	    {
	      try
	      {
	        paramActivity.startActivity(browserIntent(account));
	        return;
	      }
	      catch (Exception localException)
	      {
	      }
	    }
	  }
	
}
