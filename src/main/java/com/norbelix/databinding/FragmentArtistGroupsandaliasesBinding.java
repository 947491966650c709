/*
 * Gives typed, non-null references to the two required children of the
 * fragment_artist_groupsandaliases layout, a StickyListHeadersListView and a ProgressBar, under a
 * FrameLayout root. Inflating here and calling bind on an inflated root both end in bind. bind
 * throws, naming the first missing ID, instead of returning a partial object.
 */
package com.norbelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelix.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class FragmentArtistGroupsandaliasesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StickyListHeadersListView listArtistGroupsandaliases;

  @NonNull
  public final ProgressBar pbLoading;

  private FragmentArtistGroupsandaliasesBinding(@NonNull FrameLayout rootView,
      @NonNull StickyListHeadersListView listArtistGroupsandaliases,
      @NonNull ProgressBar pbLoading) {
    this.rootView = rootView;
    this.listArtistGroupsandaliases = listArtistGroupsandaliases;
    this.pbLoading = pbLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArtistGroupsandaliasesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArtistGroupsandaliasesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params for the root without attaching it. The add below runs only
    // when attachToParent is true, and then it needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_artist_groupsandaliases, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArtistGroupsandaliasesBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup under way. If both children are absent, only
    // list_artist_groupsandaliases is reported, because it is checked first.
    int id;
    missingId: {
      id = R.id.list_artist_groupsandaliases;
      StickyListHeadersListView listArtistGroupsandaliases =
          ViewBindings.findChildViewById(rootView, id);
      if (listArtistGroupsandaliases == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      // The root cast comes after both lookups, so a root that is not a FrameLayout, with both
      // children present, ends in ClassCastException.
      return new FragmentArtistGroupsandaliasesBinding((FrameLayout) rootView,
          listArtistGroupsandaliases, pbLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
