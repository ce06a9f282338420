/*
 * Rate passes the given activity and package name unchanged to OtherApp.openInMarket.
 */
package org.cyvirix.lib.rate;

import android.app.Activity;

import org.cyvirix.lib.otherapp.OtherApp;

public class RateInMarket {

	public static void Rate(Activity activity, String packageName) {
		OtherApp.openInMarket(activity, packageName);
	}
}
