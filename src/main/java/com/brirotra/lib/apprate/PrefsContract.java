package com.brirotra.lib.apprate;

/**
 * Store the contract data here.  This is used to store/read data from the shared preferences.
 */
public class PrefsContract {
   /**
    * All rate-prompt keys live in this private prefs file. Renaming a constant orphans values
    * already stored.
    */
   public final static String SHARED_PREFS_NAME = "apprate_prefs";
   public final static String PREF_DONT_SHOW_AGAIN = "dont_show_again";
   public final static String PREF_DONT_SHOW_IF_CRASHED = "pref_dont_show_if_crashed";
   public final static String PREF_APP_HAS_CRASHED = "pref_app_has_crashed";
   public final static String PREF_LAUNCH_COUNT = "launch_count";
   public final static String PREF_DATE_FIRST_LAUNCH = "date_firstlaunch";
}
