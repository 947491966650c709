/*
 * Binds fragment_sorted_drawer, a FrameLayout root holding one StickyListHeadersListView under the
 * framework id android.R.id.list. The inflate overloads create the tree and pass it to bind. bind
 * fails with a NullPointerException naming android:id/list when that child is missing.
 */
package com.norbelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelix.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * ViewBinding for fragment_sorted_drawer.xml
 */
public final class FragmentSortedDrawerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Found through android.R.id.list rather than an app id, and never null on a returned
     * instance.
     */
    @NonNull
    public final StickyListHeadersListView list;

    private FragmentSortedDrawerBinding(@NonNull FrameLayout rootView,
                                        @NonNull StickyListHeadersListView list) {
        this.rootView = rootView;
        this.list = list;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSortedDrawerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSortedDrawerBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // Attach stays false so that root is this layout's own root. Attaching happens below and
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_sorted_drawer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSortedDrawerBinding bind(@NonNull View rootView) {
        // The list must sit somewhere under the root. If it is absent, the exception message names
        // android:id/list.
        int id = android.R.id.list;
        StickyListHeadersListView list = ViewBindings.findChildViewById(rootView, id);
        if (list == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // Throws ClassCastException if the root is not a FrameLayout.
        return new FragmentSortedDrawerBinding((FrameLayout) rootView, list);
    }
}
