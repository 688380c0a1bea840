package com.king.tok.videos.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class MetaUtil {
    public static String APP_VERSION_NO = "";
    public static String APP_PACKAGE_NAME = "";

    /*
     * Initializes all the basic necessities needed for the app to run successfully
     */
    public static void init(Context context) {
        APP_PACKAGE_NAME = context.getPackageName();

        try {
            APP_VERSION_NO = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0)
                    .versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        UrlsUtil.APP_PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=" + APP_PACKAGE_NAME;

        // The system property tok.preferences.root, where set, points at another preferences host.
        UrlsUtil.APP_PREFERENCE_LINK = System.getProperty("tok.preferences.root", "https://appbackend.example/preferences/") +
                APP_PACKAGE_NAME + "/" + APP_VERSION_NO + ".json";
    }
}
