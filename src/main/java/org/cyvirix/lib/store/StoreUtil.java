package org.cyvirix.lib.store;

import android.content.Context;

import org.cyvirix.lib.sysutillib.PreferencesUtil;

/**
 * Small key/value store (counters and flags), kept in private SharedPreferences named by name.
 */
public class StoreUtil {

    /** The stored value, or null when absent. */
    public static String get(Context context, String name, String key) {
        return PreferencesUtil.get(context, name, key);
    }

    public static void save(Context context, String name, String key, String value) {
        PreferencesUtil.save(context, name, key, value);
    }
}
