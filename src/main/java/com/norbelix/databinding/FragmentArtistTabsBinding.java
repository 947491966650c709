/*
 * Wraps the fragment_artist_tabs layout, a LinearLayout root with one required ViewPager
 * descendant. inflate builds the tree and calls bind, which returns the binding or throws naming
 * artist_track_pager if that view is absent.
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
import androidx.viewpager.widget.ViewPager;

import com.norbelix.R;

public final class FragmentArtistTabsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager artistTrackPager;

  private FragmentArtistTabsBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager artistTrackPager) {
    this.rootView = rootView;
    this.artistTrackPager = artistTrackPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArtistTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArtistTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes the root's layout params here. The root is attached below only on
    // request, which then needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_artist_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArtistTabsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.artist_track_pager;
      ViewPager artistTrackPager = ViewBindings.findChildViewById(rootView, id);
      if (artistTrackPager == null) {
        break missingId;
      }

      // The LinearLayout cast runs after the lookup, so a missing pager is reported before a wrong
      // root type.
      return new FragmentArtistTabsBinding((LinearLayout) rootView, artistTrackPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // With one lookup, the message can only name artist_track_pager, as
    // com.norbelix:id/artist_track_pager.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
