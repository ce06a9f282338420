/*
 * STAND-IN for com.facebook.ads.InterstitialAdListener of the Facebook Audience Network SDK, which
 * is not rebuilt here. It carries the callbacks HomeActivity implements.
 */
package com.facebook.ads;

public interface InterstitialAdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
