package org.cyvirix.lib.sysutillib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in private SharedPreferences, one preferences file per name.
 */
public class PreferencesUtil {

    /** The stored value, or null when the key was never saved. */
    public static String get(Context context, String name, String key) {
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    public static void save(Context context, String name, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).commit();
    }
}
