package com.norbelix.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.norbelix.R;
import com.norbelix.models.UrlResponse;
import com.norbelix.ui.Crouton;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Common base of the app's fragments: the busy spinner, connection failures with retry, and the
 * buy-link flow.
 */
public class BaseFragment extends Fragment {

    /**
     * The store asked for last, so a failed buy link can be retried.
     */
    protected String mLastStore;

    public void setBusy(boolean busy) {
        if (getView() != null) {
            setBusy(getView(), busy);
        }
    }

    /**
     * Shows or hides the pb_loading spinner inside root.
     */
    public void setBusy(View root, boolean busy) {
        View progress = root.findViewById(R.id.pb_loading);
        if (progress != null) {
            progress.setVisibility(busy ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the connection failure; a tap on it calls onRetry(tag), where each fragment decides
     * what its tags retry.
     */
    public void showConnectionFailure(int tag) {
        if (getActivity() == null) {
            return;
        }
        Crouton.makeText(getActivity(), getString(R.string.connection_failed_retry), () -> onRetry(tag)).show();
    }

    public void onRetry(int tag) {
    }

    /**
     * Lets the user pick a store, then asks for the buy link there.
     */
    public void showBuyOptions(View view) {
        String[] stores = getResources().getStringArray(R.array.buy_stores);
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.buy_title)
                .setItems(R.array.buy_store_names, (dialog, which) -> {
                    mLastStore = stores[which];
                    getBuyLink(mLastStore);
                })
                .show();
    }

    /**
     * Asks the API for the buy link of this screen's item in the given store.
     */
    protected void getBuyLink(String store) {
    }

    public void showBuySpinner(View button, View progress, boolean show) {
        button.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the wait on button and progress, then follows the buy link the API answers, or shows
     * the failure whose retry is retryTag.
     */
    protected Callback<UrlResponse> buyLinkCallback(View button, View progress, int retryTag) {
        showBuySpinner(button, progress, true);
        return new Callback<UrlResponse>() {
            @Override
            public void success(UrlResponse urlResponse, Response response) {
                if (isAdded()) {
                    showBuySpinner(button, progress, false);
                    followBuyLink(urlResponse);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    showBuySpinner(button, progress, false);
                    showConnectionFailure(retryTag);
                }
            }
        };
    }

    public void followBuyLink(UrlResponse response) {
        if (response != null && response.mUrl != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.mUrl)));
        }
    }
}
