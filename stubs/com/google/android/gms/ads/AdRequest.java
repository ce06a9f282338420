/*
 * STAND-IN for com.google.android.gms.ads.AdRequest of Google Mobile Ads (AdMob), which is not
 * rebuilt here. A request carries nothing, since there is no ad server.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
