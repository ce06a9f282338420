package com.brirotra.lib.apprate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Custom uncaught exception handler to determine if our app has crashed.
 */
public class ExceptionHandler implements
        Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    SharedPreferences prefs;


    public ExceptionHandler(Thread.UncaughtExceptionHandler pDefaultHandler, Context context) {
        prefs = context.getSharedPreferences(PrefsContract.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        defaultHandler = pDefaultHandler;
    }

    /**
     * commit rather than apply writes the flag synchronously, before the process is killed.
     */
    public void uncaughtException(Thread t, Throwable e) {
        // Record that our app has just crashed
        prefs.edit()
                .putBoolean(PrefsContract.PREF_APP_HAS_CRASHED, true)
                .commit();

        // Hands off to the previous handler so normal crash handling still runs. It must be
        // non-null.
        defaultHandler.uncaughtException(t, e);
    }

}
