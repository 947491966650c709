package com.norbelix.utils;

/**
 * Where the app finds its API. The host is a setting: the system property "norbelix.host", so a
 * run or test points it at the API it uses.
 */
public class Constants {
    public static String HOSTNAME = System.getProperty("norbelix.host", "http://localhost:8000");
    public static String MEDIA_ROOT = HOSTNAME + "/media";
    public static boolean ENABLE_SHARE_PROVIDER = true;
}
