/*
 * Holds package-wide static settings: country and version strings, a request item id and limit, ad
 * unit ids, store and server links, upload folder URLs, and an interstitial counter with its
 * divider. The server URLs are built by string concatenation when the class is first initialized.
 */
package com.king.tok.videos;

class UtilsD {

    static String APP_COUNTRY = "Kenya";
    static String APP_VERSION = "0.1";

    static int LAST_REQUEST_ITEM_ID = 0;
    static int REQUESTS_ITEMS_LIMIT = 10;

    static String ADMOB_ADS_ID = "ca-app-pub-3940256099942544~3347511713";
    static String ADMOB_ADS_BANNER = "ca-app-pub-3940256099942544/6300978111";
    static String ADMOB_ADS_INTERSTITIAL_ID =  "ca-app-pub-3940256099942544/1033173712";
    static String ADMOB_ADS_REWARD =  "ca-app-pub-3940256099942544/5224354917";

    static String PLAY_STORE_SHORT_LINK = "http://tiny.cc/sample-app";
    static String APP_ID = "";

    public static final String PRIVATE_POLICY_LINK = "";

    // Address
    static String SERVER_ADDRESS = "http://test.server.example/api/"; //Type: String | Server: Server Address

    /**
     * BASE_ADDRESS takes SERVER_ADDRESS's value once, at class initialization, and each URL below
     * is built from it at that time, so a later change to SERVER_ADDRESS changes none of them.
     */
    static String BASE_ADDRESS = SERVER_ADDRESS;
    static String ADDRESS = "0.1/index.php"; //Type: String | Address: Address of running app version

    static String URL_API = BASE_ADDRESS + ADDRESS;

    // Files Paths
    public static String USER_IMAGE = BASE_ADDRESS + "uploads/images/users/";
    public static String USER_IMAGE_THUMBNAIL = BASE_ADDRESS + "uploads/images/users/thumbnails/";

    public static String ITEM_IMAGE = BASE_ADDRESS + "uploads/images/items/";
    public static String ITEM_IMAGE_THUMBNAIL = BASE_ADDRESS + "uploads/images/items/thumbnails/";

    public static String VIDEO_URL = BASE_ADDRESS + "uploads/videos/";
    public static String VIDEO_IMAGE = BASE_ADDRESS + "uploads/videos/"; //Type: String | VideosURL: Address of videos
    public static String VIDEO_IMAGE_THUMBNAIL = BASE_ADDRESS + "uploads/videos/thumbnails/";

    public static String GIF_IMAGE = BASE_ADDRESS + "uploads/gifs/"; //Type: String | GifsURL: Address of uploaded gifs
    public static String GIF_URL = BASE_ADDRESS + "uploads/gifs/";
    public static String GIF_IMAGE_THUMBNAIL = BASE_ADDRESS + "uploads/gifs/thumbnails/";

    public static String LAPTOP_ADDRESS = "http://192.168.50.111/Servers/Projects/TokVideos/api/";
    public static String MARKED_DATA;

    static int SHOW_INTERSTITIAL_COUNT = 0;
    static int SHOW_INTERSTITIAL_COUNT_DIVIDER = 2;

    /**
     * units is the only instance field; every other value here is static.
     */
    int units = 5;

}
