package com.norbelix.utils;

/**
 * Where the app finds its API. The host is a setting: the system property "norbelix.host", so a
 * run or test points it at the API it uses.
 */
public class Constants {
    public static String HOSTNAME = System.getProperty("norbelix.host", "http://localhost:8000");
    public static String MEDIA_ROOT = HOSTNAME + "/media";
    /**
     * Where the app finds the Spotify Web API: the system property "norbelix.spotify.api".
     */
    public static String SPOTIFY_API_BASE = System.getProperty("norbelix.spotify.api", "http://localhost:8001");
    public static boolean ENABLE_SHARE_PROVIDER = true;
}
