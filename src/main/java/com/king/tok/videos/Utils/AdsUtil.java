/*
 * Holds global, mutable switches and placement IDs for Facebook Audience Network ads.
 * useTestingFacebookAds rewrites the three placement IDs in place by adding a test prefix, so ads
 * only use those IDs if they are read after the call.
 */
package com.king.tok.videos.Utils;

public class AdsUtil {
    /*
     * Facebook Audience Network Adds
     */
    public static boolean TESTING_FACEBOOK_AUDIENCE_ADS = true;
    public static boolean SHOW_FACEBOOK_AUDIENCE_ADS = true;
    public static boolean SHOW_FACEBOOK_REWARD_ADS = true;
    public static boolean SHOW_FACEBOOK_AUDIENCE_MEDIUM_RECTANGLE_PLACEMENT_UNIT = true;
    public static boolean SHOW_FACEBOOK_AUDIENCE_BANNER_PLACEMENT_UNIT = true;
    public static boolean SHOW_FACEBOOK_AUDIENCE_INTERSTITIAL_PLACEMENT_UNIT = true;

    public static String FACEBOOK_AUDIENCE_INTERSTITIAL_PLACEMENT_UNIT =
            "YOUR_INTERSTITIAL_PLACEMENT_ID";

    public static String FACEBOOK_AUDIENCE_MEDIUM_RECTANGLE_PLACEMENT_UNIT =
            "YOUR_MEDIUM_RECTANGLE_PLACEMENT_ID";

    public static String FACEBOOK_AUDIENCE_BANNER_PLACEMENT_UNIT =
            "YOUR_BANNER_PLACEMENT_ID";

    /**
     * Each call prepends the prefix to whatever value the field holds at that moment, so two calls
     * leave the prefix twice.
     */
    public static void useTestingFacebookAds() {
        FACEBOOK_AUDIENCE_BANNER_PLACEMENT_UNIT =
                "VID_HD_16_9_46S_APP_INSTALL#" +
                        FACEBOOK_AUDIENCE_BANNER_PLACEMENT_UNIT;

        FACEBOOK_AUDIENCE_MEDIUM_RECTANGLE_PLACEMENT_UNIT =
                "VID_HD_16_9_46S_APP_INSTALL#" +
                        FACEBOOK_AUDIENCE_MEDIUM_RECTANGLE_PLACEMENT_UNIT;

        FACEBOOK_AUDIENCE_INTERSTITIAL_PLACEMENT_UNIT =
                "VID_HD_16_9_46S_APP_INSTALL#" +
                        FACEBOOK_AUDIENCE_INTERSTITIAL_PLACEMENT_UNIT;
    }
}
