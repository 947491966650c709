package com.norbelix.loaders;

import android.content.Context;
import android.os.Bundle;

import com.norbelix.NorbeLixApplication;
import com.norbelix.models.Sample;

/**
 * Loads a sample with both its tracks from /sample/{id}/. The id comes from the "sample_data"
 * sample in the arguments, else from their "sample_id". A failed load delivers null and keeps
 * the error for getError().
 */
public class CompareLoader extends ApiResponseLoader<Sample> {

    private final long mSampleId;

    public CompareLoader(Context context, Bundle args) {
        super(context);
        Sample sample = args == null ? null : args.getParcelable("sample_data");
        if (sample != null) {
            mSampleId = sample.getId();
        } else {
            mSampleId = args == null ? 0 : args.getLong("sample_id");
        }
    }

    @Override
    protected Sample callApi() {
        return NorbeLixApplication.getSSLRestAdapter().getCompareInfo(mSampleId);
    }
}
