/*
 * Static fields shared across the app: image URL, name and link arrays for slider and home
 * entries, two feed addresses, ad placement IDs and an app link.
 */
package com.brirotra.instafunnyface;

/**
 * All fields are mutable statics with no synchronization, and the six arrays stay null until
 * something assigns them.
 */
public class AppConstant
{
	public static String []sliderimageUrls,sliderimagename,slidermarketlink;
	public static String []homeimageUrls,homeimagename,homemarketlink;

	public static String AD_MAIN="http://ads.example/homeads/homeads.xml";
	public static String pagarlink="http://ads.example/sliderads/homeads.xml";

	public static final String BANNER = "YOUR_BANNER_PLACEMENT_ID";
	public static final String INTERTITIAL = "YOUR_INTERSTITIAL_PLACEMENT_ID";

	public static String applink="";
}
