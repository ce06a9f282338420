/*
 * STAND-IN for com.facebook.ads.AdSettings of the Facebook Audience Network SDK, which is not
 * rebuilt here. There is no ad server, so a test device needs no registering.
 */
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
    }
}
