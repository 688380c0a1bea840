/*
 * Backend and page URLs kept as shared static strings. The thumbnail and API URLs are built from
 * API_ROOT_URL once, when the class loads, so changing the root later does not change them.
 * APP_PREFERENCE_LINK and APP_PLAY_STORE_URL start empty until MetaUtil.init fills them.
 */
package com.king.tok.videos.Utils;

public class UrlsUtil {

    // The system property tok.api.root, where set, points the app at another backend.
    public static String API_ROOT_URL = System.getProperty("tok.api.root", "http://test.appbackend.example/api/");

    public static String POST_IMAGE_THUMBNAIL_URL = API_ROOT_URL + "uploads/images/items/thumbnails/";

    public static String API_URL = API_ROOT_URL + "0.1/index.php";

    public static String APP_PREFERENCE_LINK = "";

    public static String APP_PRIVATE_POLICY_URL =
            "https://developer-blog.example/2019/01/privacy-policy-body-font-family.html";

    public static String APP_TERMS_AND_CONDITIONS_LINK =
            "https://developer-blog.example/2019/01/terms-conditions-body-font-family.html";

    public static String APP_PLAY_STORE_URL = "";

}
