package com.obrilio.okey.constants;

public class Constants {
    /**
     * The rank server; the system property okey.rankServer points it elsewhere, such as a server
     * on this machine.
     */
    public static final String BASE_URL = System.getProperty("okey.rankServer", "http://203.0.113.10");
    public static final String FIREBASE_APP_ID = "YOUR_FIREBASE_APP_ID";
    /**
     * Each flag pair below is an int switch where 1 turns the feature on and 0 turns it off.
     */
    public static final int POINT_VIDEO_AD_ENABLE = 1;
    public  static  final int POINT_VIDEO_AD_DISABLE = 0;
    public static final int SHOW_REWARDED_VIDEO_BUTTON = 1;
    public static final int NOT_SHOW_REWARDED_VIDEO_BUTTON = 0;
    public static final int SHOW_OKEY_DOWNLOAD_BUTTON = 1;
    public static final int NOT_SHOW_OKEY_DOWNLOAD_BUTTON = 0;
    public static final int FULL_FACEBOOK_AD_SHOW_TYPE = 4;
    public static final int NEVER_FACEBOOK_AD_SHOW_TYPE = 1;
}
