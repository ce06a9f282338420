/*
 * STAND-IN for com.google.android.gms.ads.AdListener of Google Mobile Ads (AdMob), which is not
 * rebuilt here. Callers override the callbacks they need; the others do nothing.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
