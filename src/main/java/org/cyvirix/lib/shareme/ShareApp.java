/*
 * Shares a subject and text through ShareOtherApp.toOtherApp, passing null as its second argument.
 */
package org.cyvirix.lib.shareme;

import android.app.Activity;

import org.cyvirix.lib.share.ShareOtherApp;

public class ShareApp {


	public static void share(Activity activity, String subject,
			String extraText) {
		ShareOtherApp.toOtherApp(activity, null, subject, extraText);

	}

}
