/*
 * STAND-IN for com.facebook.ads.AdSize of the Facebook Audience Network SDK, which is not rebuilt
 * here. Only the banner size the callers name exists.
 */
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_320_50 = new AdSize();

    private AdSize() {
    }
}
