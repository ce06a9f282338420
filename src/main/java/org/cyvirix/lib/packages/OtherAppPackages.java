package org.cyvirix.lib.packages;

/**
 * Package names of third-party apps the library talks to.
 */
public class OtherAppPackages {

    public static final String instagramPackage = "com.instagram.android";

    public static final String googleplayPackage = "com.android.vending";
}
