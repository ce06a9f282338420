package org.cyvirix.lib.packages;

/**
 * Package names, start activities and display names of the sister apps that the local
 * recommendation screens offer. The getters are static; callers use them both on the class and on
 * an instance.
 */
public class AppPackages {

    private static final String LIDOW = "com.brirotra.lidow";
    private static final String BLENDPIC = "com.brirotra.blendpic";
    private static final String INSTABOX = "com.brirotra.instabox";
    private static final String PHOTOMIRROR = "com.brirotra.photomirror";
    private static final String INSTAMIRROR = "com.brirotra.instamirror";
    private static final String INSTASQUARE = "com.brirotra.instasquare";

    public static String getLidowPackage() {
        return LIDOW;
    }

    public static String getBlendpicPackage() {
        return BLENDPIC;
    }

    public static String getInstaboxPackage() {
        return INSTABOX;
    }

    public static String getPhotomirrorPackage() {
        return PHOTOMIRROR;
    }

    public static String getInstamirrorPackage() {
        return INSTAMIRROR;
    }

    public static String getInstasquarePackage() {
        return INSTASQUARE;
    }

    public static String getLidowStartPage() {
        return LIDOW + ".activity.HomeActivity";
    }

    public static String getBlendpicStartPage() {
        return BLENDPIC + ".activity.HomeActivity";
    }

    public static String getInstaboxStartPage() {
        return INSTABOX + ".activity.HomeActivity";
    }

    public static String getPhotomirrorStartPage() {
        return PHOTOMIRROR + ".activity.HomeActivity";
    }

    public static String getInstasquareStartPage() {
        return INSTASQUARE + ".activity.HomeActivity";
    }

    /**
     * Display name of a sister app; an unknown package gives an empty string.
     */
    public static String getAppName(String packageName) {
        if (LIDOW.equals(packageName)) {
            return "Lidow";
        } else if (BLENDPIC.equals(packageName)) {
            return "BlendPic";
        } else if (INSTABOX.equals(packageName)) {
            return "InstaBox";
        } else if (PHOTOMIRROR.equals(packageName)) {
            return "Photo Mirror";
        } else if (INSTAMIRROR.equals(packageName)) {
            return "Insta Mirror";
        } else if (INSTASQUARE.equals(packageName)) {
            return "InstaSquare";
        }
        return "";
    }
}
