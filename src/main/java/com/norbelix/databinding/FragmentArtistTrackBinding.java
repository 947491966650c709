/*
 * Gives typed, non-null references to four descendants of the fragment_artist_track layout under a
 * FrameLayout root: a NestableStickyListHeadersListView, a LinearLayout, a ProgressBar and a
 * TextView. The inflate overloads build the tree and call bind. bind checks each view by ID in
 * turn and throws, naming the first one absent.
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
import com.norbelix.ui.NestableStickyListHeadersListView;

public final class FragmentArtistTrackBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up with the platform ID android.R.id.list, not an app ID, so the layout must give this
   * list that framework ID.
   */
  @NonNull
  public final NestableStickyListHeadersListView list;

  @NonNull
  public final LinearLayout llWrapperNoResults;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final TextView tvNoResults;

  private FragmentArtistTrackBinding(@NonNull FrameLayout rootView,
      @NonNull NestableStickyListHeadersListView list,
      @NonNull LinearLayout llWrapperNoResults, @NonNull ProgressBar pbLoading,
      @NonNull TextView tvNoResults) {
    this.rootView = rootView;
    this.list = list;
    this.llWrapperNoResults = llWrapperNoResults;
    this.pbLoading = pbLoading;
    this.tvNoResults = tvNoResults;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArtistTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArtistTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies the root's layout params. The add below happens only when requested,
    // and it needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_artist_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArtistTrackBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Because this ID comes from android.R, getResourceName reports a missing list as
      // android:id/list rather than under the app's package.
      id = android.R.id.list;
      NestableStickyListHeadersListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.ll_wrapper_no_results;
      LinearLayout llWrapperNoResults = ViewBindings.findChildViewById(rootView, id);
      if (llWrapperNoResults == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.tv_no_results;
      TextView tvNoResults = ViewBindings.findChildViewById(rootView, id);
      if (tvNoResults == null) {
        break missingId;
      }

      // The FrameLayout cast comes last, after all four lookups succeed, so a missing child is
      // reported ahead of a wrong root type.
      return new FragmentArtistTrackBinding((FrameLayout) rootView, list, llWrapperNoResults,
          pbLoading, tvNoResults);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
