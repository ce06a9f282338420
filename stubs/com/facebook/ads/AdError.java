/*
 * STAND-IN for com.facebook.ads.AdError of the Facebook Audience Network SDK, which is not
 * rebuilt here. The stand-in ads never fail, so no instance is ever made.
 */
package com.facebook.ads;

public class AdError {

    private AdError() {
    }
}
