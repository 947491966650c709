/*
 * Binds R.layout.include_banner and exposes only its FrameLayout root. bind therefore does no ID
 * lookups and has no missing-view case.
 */
package com.norbelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norbelix.R;

/**
 * Only the root is bound here, so rootView and bannerView hold the same FrameLayout. The AdView
 * inside is bound by the layouts that include this one.
 */
public final class IncludeBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout bannerView;

  private IncludeBannerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout bannerView) {
    this.rootView = rootView;
    this.bannerView = bannerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attached by hand so inflate returns the banner root itself. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.include_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeBannerBinding bind(@NonNull View rootView) {
    // Needed because casting null does not throw: without this check, a null root would give a
    // binding whose two fields are null. A non-null root that is not a FrameLayout throws
    // ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout bannerView = (FrameLayout) rootView;

    return new IncludeBannerBinding((FrameLayout) rootView, bannerView);
  }
}
