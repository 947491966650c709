/*
 * Binds fragment_settings, whose LinearLayout root must contain a StickyListHeadersListView with
 * the id list_settings. inflate creates the view tree with attach forced off, optionally adds it
 * to the parent, and passes it to bind. bind throws NullPointerException if the list is missing.
 */
package com.norbelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelix.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * ViewBinding for fragment_settings.xml
 */
public final class FragmentSettingsBinding implements ViewBinding {
    /**
     * Typed as LinearLayout, unlike the FrameLayout roots of the other bindings here, so getRoot
     * returns a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final StickyListHeadersListView listSettings;

    private FragmentSettingsBinding(@NonNull LinearLayout rootView,
                                    @NonNull StickyListHeadersListView listSettings) {
        this.rootView = rootView;
        this.listSettings = listSettings;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // Attach is false here and done by hand below, so root is the inflated layout root that
        // bind casts. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSettingsBinding bind(@NonNull View rootView) {
        // With a single lookup, no shared id variable is needed, so the id is declared and used at
        // once.
        int id = R.id.list_settings;
        StickyListHeadersListView listSettings = ViewBindings.findChildViewById(rootView, id);
        if (listSettings == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // Cast to LinearLayout, so a root of another type throws ClassCastException.
        return new FragmentSettingsBinding((LinearLayout) rootView, listSettings);
    }
}
