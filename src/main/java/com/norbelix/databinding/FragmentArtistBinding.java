/*
 * Gives typed, non-null references to seven descendants of the fragment_artist layout, whose root
 * must be a CoordinatorLayout. The inflate overloads create the view tree and pass its root to
 * bind. bind finds each child by ID and either returns a binding with every field set or throws,
 * naming the first ID it could not find. getRoot hands back that root for the caller to place on
 * screen.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.norbelix.R;

public final class FragmentArtistBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FrameLayout artistSubContainer;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final LinearLayout containerView;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final MaterialToolbar toolbar;

  private FragmentArtistBinding(@NonNull CoordinatorLayout rootView, @NonNull AdView adView,
      @NonNull AppBarLayout appBar, @NonNull FrameLayout artistSubContainer,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull LinearLayout containerView,
      @NonNull ProgressBar pbLoading, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.adView = adView;
    this.appBar = appBar;
    this.artistSubContainer = artistSubContainer;
    this.collapsingToolbar = collapsingToolbar;
    this.containerView = containerView;
    this.pbLoading = pbLoading;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArtistBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArtistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only to build layout params for the root, and adding it happens
    // separately below. attachToParent true therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_artist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArtistBinding bind(@NonNull View rootView) {
    // Set before each lookup so the exception after the block reports whichever ID broke out. When
    // several are absent, the order of the lookups below decides which one that is.
    int id;
    missingId: {
      id = R.id.adView;
      // The found view is cast to the declared type on assignment. A view with this ID but of
      // another class therefore throws ClassCastException rather than reaching the missing-ID
      // path.
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.artist_sub_container;
      FrameLayout artistSubContainer = ViewBindings.findChildViewById(rootView, id);
      if (artistSubContainer == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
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

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups pass, so a missing child is reported even if
      // the root type is also wrong.
      return new FragmentArtistBinding((CoordinatorLayout) rootView, adView, appBar,
          artistSubContainer, collapsingToolbar, containerView, pbLoading, toolbar);
    }
    // The message carries the full resource name in package:type/entry form, such as
    // com.norbelix:id/toolbar, instead of the bare int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
