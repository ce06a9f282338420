/*
 * STAND-IN for com.facebook.ads.Ad of the Facebook Audience Network SDK, which is not rebuilt
 * here. Callers only use it as the type of the ad passed to InterstitialAdListener.
 */
package com.facebook.ads;

public interface Ad {
}
