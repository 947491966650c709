package com.norbelix.fragments;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.norbelix.NorbeLixApplication;
import com.norbelix.acrcloudlibrary.ACRCloudListenManager;

/**
 * The search section: artist and track results for a query, and the listen area.
 */
public class SearchFragment extends Fragment {

    ACRCloudListenManager acrCloudListenManager;

    @Override
    public void onAttach(Context context) {
        ((NorbeLixApplication) context.getApplicationContext()).getAppComponent().inject(this);
        super.onAttach(context);
    }
}
