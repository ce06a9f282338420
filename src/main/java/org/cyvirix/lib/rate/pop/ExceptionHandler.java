/*
 * Uncaught-exception handler that first sets the boolean "pref_app_has_crashed" in the private
 * "apprate_prefs" preferences and then passes the same thread and throwable to the handler it
 * wraps.
 */
package org.cyvirix.lib.rate.pop;

import android.content.Context;
import android.content.SharedPreferences;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	SharedPreferences preferences = null;
	private Thread.UncaughtExceptionHandler previousHandler;

	public ExceptionHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler, Context context) {
		preferences = context.getSharedPreferences("apprate_prefs", Context.MODE_PRIVATE);
		previousHandler = uncaughtExceptionHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// commit() writes synchronously, so the flag is stored before the wrapped handler runs.
		preferences.edit().putBoolean("pref_app_has_crashed", true).commit();
		previousHandler.uncaughtException(thread, throwable);
	}
}
