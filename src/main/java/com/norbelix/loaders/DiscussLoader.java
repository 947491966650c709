/*
 * Fetches one page of twenty comments for a sample or an artist. The comment type in the arguments
 * chooses both the id key and the endpoint.
 */
package com.norbelix.loaders;

import android.content.Context;
import android.os.Bundle;

import com.norbelix.NorbeLixApplication;
import com.norbelix.enums.CommentType;
import com.norbelix.models.ApiResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one page of the comments on a sample or on an artist.
 */
public class DiscussLoader extends ApiResponseLoader<ApiResponse> {

    private static final int PAGE_SIZE = 20;

    private final CommentType mType;
    private final long mId;
    private final int mOffset;

    /**
     * @param args "comment_type" (CommentType ordinal), "sample_id" or "artist_id", and optionally
     *             "offset"
     */
    public DiscussLoader(Context context, Bundle args) {
        super(context);
        // The type is stored as an ordinal, so the number must match the enum's order. A missing
        // key reads as 0, the first constant.
        mType = CommentType.values()[args.getInt("comment_type")];
        // Only ARTIST reads artist_id. Every other type reads sample_id and later queries sample
        // comments.
        mId = args.getLong(mType == CommentType.ARTIST ? "artist_id" : "sample_id");
        mOffset = args.getInt("offset", 0);
    }

    @Override
    protected ApiResponse callApi() {
        Map<String, String> options = new HashMap<>();
        // Offset 40 with limit 20 asks for comments 41 to 60.
        options.put("offset", String.valueOf(mOffset));
        options.put("limit", String.valueOf(PAGE_SIZE));
        if (mType == CommentType.ARTIST) {
            options.put("artist", String.valueOf(mId));
            return NorbeLixApplication.getSSLRestAdapter().getArtistComments(options);
        }
        options.put("sample", String.valueOf(mId));
        return NorbeLixApplication.getSSLRestAdapter().getSampleComments(options);
    }
}
