package com.norbelix.models;

import com.google.gson.annotations.SerializedName;

/**
 * Image paths, relative to the host, of the first entry of each chart.
 */
public class ChartThumbs {
    @SerializedName("hot")
    public String mHot;
    @SerializedName("top_rated")
    public String mTopRated;
    @SerializedName("latest")
    public String mLatest;
    @SerializedName("popular_artists")
    public String mPopularArtists;
    @SerializedName("most_sampled_artists")
    public String mMostSampledArtists;
    @SerializedName("most_sampling_artists")
    public String mMostSamplingArtists;
    @SerializedName("most_sampled_tracks")
    public String mMostSampledTracks;
}
