/*
 * Inflates the fragment_track layout, or wraps an already inflated one, and keeps its
 * NestedScrollView root and four child views in final fields. Both inflate overloads end in bind,
 * which looks up each child by id and throws when one is absent, so every field of a built
 * instance is non-null.
 */
package com.norbelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.norbelix.R;

public final class FragmentTrackBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final LinearLayout containerView;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final FrameLayout trackSubContainer;

  private FragmentTrackBinding(@NonNull NestedScrollView rootView, @NonNull AdView adView,
      @NonNull LinearLayout containerView, @NonNull ProgressBar pbLoading,
      @NonNull FrameLayout trackSubContainer) {
    this.rootView = rootView;
    this.adView = adView;
    this.containerView = containerView;
    this.pbLoading = pbLoading;
    this.trackSubContainer = trackSubContainer;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; parent is passed only so the root gets layout params
    // from it, and attaching is done below.
    View root = inflater.inflate(R.layout.fragment_track, parent, false);
    // With attachToParent true, parent must be non-null or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrackBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    // Children are checked as adView, container_view, pb_loading, track_sub_container, and only
    // the first absent one is reported; with pb_loading and track_sub_container both missing, the
    // message names pb_loading.
    missingId: {
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.container_view;
      LinearLayout containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.track_sub_container;
      FrameLayout trackSubContainer = ViewBindings.findChildViewById(rootView, id);
      if (trackSubContainer == null) {
        break missingId;
      }

      // The cast needs the layout root to be a NestedScrollView; any other root type fails here
      // with a ClassCastException.
      return new FragmentTrackBinding((NestedScrollView) rootView, adView, containerView, pbLoading,
          trackSubContainer);
    }
    // getResourceName gives the id's full name in package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
