/*
 * Binds the fragment_search_list layout by finding six required children under a FrameLayout root
 * and keeping them as final fields. inflate creates the tree and hands it to bind. bind checks
 * each id in turn and throws NullPointerException naming the first missing one, so a returned
 * binding always has all six views. The list is looked up by the framework id android.R.id.list
 * rather than by an app id.
 */
package com.norbelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelix.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * ViewBinding for fragment_search_list.xml
 */
public final class FragmentSearchListBinding implements ViewBinding {
    /**
     * Kept private and returned by getRoot typed as FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Bound through android.R.id.list, so the layout must give the StickyListHeadersListView the
     * framework list id. The assignment also requires the found view to be a
     * StickyListHeadersListView.
     */
    @NonNull
    public final StickyListHeadersListView list;

    /**
     * Like the other public views, this is set once in the constructor and is non-null for any
     * instance that bind returns.
     */
    @NonNull
    public final LinearLayout llWrapperNoResults;

    @NonNull
    public final LinearLayout llWrapperSearching;

    @NonNull
    public final ProgressBar pbLoading;

    @NonNull
    public final TextView tvNoResults;

    @NonNull
    public final LinearLayout wrapper;

    /**
     * Private, so instances come only from bind, after every lookup has succeeded.
     */
    private FragmentSearchListBinding(@NonNull FrameLayout rootView,
                                      @NonNull StickyListHeadersListView list,
                                      @NonNull LinearLayout llWrapperNoResults,
                                      @NonNull LinearLayout llWrapperSearching,
                                      @NonNull ProgressBar pbLoading,
                                      @NonNull TextView tvNoResults,
                                      @NonNull LinearLayout wrapper) {
        this.rootView = rootView;
        this.list = list;
        this.llWrapperNoResults = llWrapperNoResults;
        this.llWrapperSearching = llWrapperSearching;
        this.pbLoading = pbLoading;
        this.tvNoResults = tvNoResults;
        this.wrapper = wrapper;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSearchListBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and no attaching, which leaves the root unattached and without
        // container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSearchListBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // Attach is forced to false so that root stays the layout's root view. When attachToParent
        // is true, root is added to parent explicitly, which requires parent to be non-null.
        View root = inflater.inflate(R.layout.fragment_search_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSearchListBinding bind(@NonNull View rootView) {
        int id;

        // For a framework id, getResourceName yields a name in the android package, such as
        // android:id/list. The error message therefore shows that name rather than an app id.
        id = android.R.id.list;
        StickyListHeadersListView list = ViewBindings.findChildViewById(rootView, id);
        if (list == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.ll_wrapper_no_results;
        LinearLayout llWrapperNoResults = ViewBindings.findChildViewById(rootView, id);
        if (llWrapperNoResults == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.ll_wrapper_searching;
        LinearLayout llWrapperSearching = ViewBindings.findChildViewById(rootView, id);
        if (llWrapperSearching == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.pb_loading;
        ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
        if (pbLoading == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_no_results;
        TextView tvNoResults = ViewBindings.findChildViewById(rootView, id);
        if (tvNoResults == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // wrapper is the last check, so the root cast below happens only after all six children
        // were found.
        id = R.id.wrapper;
        LinearLayout wrapper = ViewBindings.findChildViewById(rootView, id);
        if (wrapper == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // Throws ClassCastException if the inflated root is not a FrameLayout.
        return new FragmentSearchListBinding((FrameLayout) rootView, list, llWrapperNoResults,
                llWrapperSearching, pbLoading, tvNoResults, wrapper);
    }
}
