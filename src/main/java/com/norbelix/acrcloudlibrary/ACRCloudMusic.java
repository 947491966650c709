package com.norbelix.acrcloudlibrary;

import java.util.List;

/**
 * One piece of music that ACRCloud recognised, as in its result JSON.
 */
public class ACRCloudMusic {
    public String title;
    public String acrid;
    public List<Artist> artists;

    public static class Artist {
        public String name;
    }
}
