/*
 * Fetches one ten-item page of a chart section through the REST adapter. The section string picks
 * the API method in a switch, and the offset says where the page starts. ApiResponseLoader runs
 * callApi off the main thread and keeps any RetrofitError.
 */
package com.norbelix.loaders;

import android.content.Context;

import com.norbelix.NorbeLixApplication;
import com.norbelix.interfaces.ApiModule;
import com.norbelix.models.ApiResponse;
import com.norbelix.utils.Utils;

import java.util.Map;

/**
 * Loads one page of a chart section: the section name (e.g. "hot_samples", "most_sampled_artists")
 * names the chart endpoint ("/hot-samples/", "/most-sampled-artists/").
 */
public class ChartCategoriesLoader extends ApiResponseLoader<ApiResponse> {

    /**
     * Every section asks for 10 items, so offset 20 requests items 21 to 30.
     */
    private static final int PAGE_SIZE = 10;

    private final int mOffset;
    private final String mSection;

    public ChartCategoriesLoader(Context context, int offset, String section) {
        super(context);
        mOffset = offset;
        mSection = section;
    }

    @Override
    protected ApiResponse callApi() {
        ApiModule api = NorbeLixApplication.getSSLRestAdapter();
        // The same offset and limit go to whichever endpoint the switch picks below.
        Map<String, String> options = Utils.parametersMap("offset:" + mOffset, "limit:" + PAGE_SIZE);
        // The switch compares the strings with equals, so section names are case-sensitive, and a
        // null section throws a NullPointerException before any case is tried.
        switch (mSection) {
            case "hot_samples":
                return api.getHotSamples(options);
            case "hot_covers":
                return api.getHotCovers(options);
            case "hot_remixes":
                return api.getHotRemixes(options);
            case "top_rated_samples":
                return api.getTopRatedSamples(options);
            case "top_rated_covers":
                return api.getTopRatedCovers(options);
            case "top_rated_remixes":
                return api.getTopRatedRemixes(options);
            case "latest_samples":
                return api.getLatestSamples(options);
            case "latest_covers":
                return api.getLatestCovers(options);
            case "latest_remixes":
                return api.getLatestRemixes(options);
            // popular_artists is the one section whose API method does not follow its name; it
            // goes to getHotArtists.
            case "popular_artists":
                return api.getHotArtists(options);
            case "most_sampled_artists":
                return api.getMostSampledArtists(options);
            case "most_covered_artists":
                return api.getMostCoveredArtists(options);
            case "most_remixed_artists":
                return api.getMostRemixedArtists(options);
            case "most_sampling_artists":
                return api.getMostSamplingArtists(options);
            case "most_covering_artists":
                return api.getMostCoveringArtists(options);
            case "most_remixing_artists":
                return api.getMostRemixingArtists(options);
            case "most_sampled_tracks":
                return api.getMostSampledTracks(options);
            case "most_covered_tracks":
                return api.getMostCoveredTracks(options);
            case "most_remixed_tracks":
                return api.getMostRemixedTracks(options);
            default:
                // An unknown section throws IllegalArgumentException. That is not a RetrofitError,
                // so ApiResponseLoader does not turn it into a null result with getError() set.
                throw new IllegalArgumentException("Unknown chart section " + mSection);
        }
    }
}
