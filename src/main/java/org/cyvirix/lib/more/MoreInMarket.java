/*
 * Builds view intents that open the publisher listing for an account, through a market: URI or the
 * Play web page; Rate starts the market intent and, if that throws, the browser intent.
 */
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
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://pub:"+account));
		// Pinning the package makes the launch fail instead of offering other market apps when
		// that package cannot handle it.
		intent.setPackage(OtherAppPackages.googleplayPackage);
		return intent;
	}
	
	public static Intent marketIntent(String account) {
		return new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://pub:"+account));
	}
	
	public static Intent browserIntent(String account) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id="+account));
	}

	 public static void Rate(Activity activity, String account)
	  {
	    try
	    {
	      activity.startActivity(marketIntent(account));
	      return;
	    }
	    catch (Exception e)
	    {
	      // A failure of the web fallback is dropped, so Rate never throws.
	      try
	      {
	        activity.startActivity(browserIntent(account));
	        return;
	      }
	      catch (Exception ignored)
	      {
	      }
	    }
	  }
	
}
