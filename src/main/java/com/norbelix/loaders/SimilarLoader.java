/*
 * Fetches the samples similar to one sample in a single request with no offset. pageItemCount is
 * sent as the limit, so a value of 5 asks for five samples and there is no later page.
 */
package com.norbelix.loaders;

import android.content.Context;

import com.norbelix.NorbeLixApplication;
import com.norbelix.models.ApiResponse;
import com.norbelix.utils.Utils;

/**
 * Loads the samples similar to one sample from /similar-samples/.
 */
public class SimilarLoader extends ApiResponseLoader<ApiResponse> {

    private final long mSampleId;
    private final int mPageItemCount;

    public SimilarLoader(Context context, long sampleId, int pageItemCount) {
        super(context);
        mSampleId = sampleId;
        mPageItemCount = pageItemCount;
    }

    @Override
    protected ApiResponse callApi() {
        return NorbeLixApplication.getSSLRestAdapter().getSimilar(
                Utils.parametersMap("sample:" + mSampleId, "limit:" + mPageItemCount));
    }
}
