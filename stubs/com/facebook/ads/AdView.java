/*
 * STAND-IN for com.facebook.ads.AdView of the Facebook Audience Network SDK, which is not rebuilt
 * here. The banner is an empty view: loading shows nothing and destroying frees nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
