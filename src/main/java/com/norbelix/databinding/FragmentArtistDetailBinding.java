/*
 * Gives typed, non-null references to fourteen descendants of the fragment_artist_detail layout,
 * whose root must be a ScrollView, plus the root itself under a second name. The inflate overloads
 * build the tree and pass its root to bind. bind looks up every child by ID in a fixed order and
 * throws at the first one absent, so a returned object has no null fields. The children are five
 * container layouts and nine TextViews, and each declared class must match the one in the layout
 * for bind to succeed.
 */
package com.norbelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelix.R;

public final class FragmentArtistDetailBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Four of the five artistInfoBt containers are RelativeLayouts, and artistInfoBtDiscuss alone is
   * a LinearLayout. Changing the class on either side without the other makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final RelativeLayout artistInfoBtAliases;

  @NonNull
  public final LinearLayout artistInfoBtDiscuss;

  @NonNull
  public final RelativeLayout artistInfoBtGroupMembers;

  @NonNull
  public final RelativeLayout artistInfoBtInGroups;

  @NonNull
  public final RelativeLayout artistInfoBtTracks;

  /**
   * The artistTvLabel fields cover the same five names as the containers. The artistTvLabelcount
   * fields below cover all but discuss, four in total.
   */
  @NonNull
  public final TextView artistTvLabelAliases;

  @NonNull
  public final TextView artistTvLabelDiscuss;

  @NonNull
  public final TextView artistTvLabelGroupMembers;

  @NonNull
  public final TextView artistTvLabelInGroups;

  @NonNull
  public final TextView artistTvLabelTracks;

  @NonNull
  public final TextView artistTvLabelcountAliases;

  @NonNull
  public final TextView artistTvLabelcountGroupMembers;

  @NonNull
  public final TextView artistTvLabelcountInGroups;

  @NonNull
  public final TextView artistTvLabelcountTracks;

  /**
   * Same object as rootView: bind sets it by casting the root rather than by a lookup.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * Private so that instances come only from bind, which has already checked every child argument
   * for null.
   */
  private FragmentArtistDetailBinding(@NonNull ScrollView rootView,
      @NonNull RelativeLayout artistInfoBtAliases, @NonNull LinearLayout artistInfoBtDiscuss,
      @NonNull RelativeLayout artistInfoBtGroupMembers,
      @NonNull RelativeLayout artistInfoBtInGroups, @NonNull RelativeLayout artistInfoBtTracks,
      @NonNull TextView artistTvLabelAliases, @NonNull TextView artistTvLabelDiscuss,
      @NonNull TextView artistTvLabelGroupMembers, @NonNull TextView artistTvLabelInGroups,
      @NonNull TextView artistTvLabelTracks, @NonNull TextView artistTvLabelcountAliases,
      @NonNull TextView artistTvLabelcountGroupMembers,
      @NonNull TextView artistTvLabelcountInGroups, @NonNull TextView artistTvLabelcountTracks,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.artistInfoBtAliases = artistInfoBtAliases;
    this.artistInfoBtDiscuss = artistInfoBtDiscuss;
    this.artistInfoBtGroupMembers = artistInfoBtGroupMembers;
    this.artistInfoBtInGroups = artistInfoBtInGroups;
    this.artistInfoBtTracks = artistInfoBtTracks;
    this.artistTvLabelAliases = artistTvLabelAliases;
    this.artistTvLabelDiscuss = artistTvLabelDiscuss;
    this.artistTvLabelGroupMembers = artistTvLabelGroupMembers;
    this.artistTvLabelInGroups = artistTvLabelInGroups;
    this.artistTvLabelTracks = artistTvLabelTracks;
    this.artistTvLabelcountAliases = artistTvLabelcountAliases;
    this.artistTvLabelcountGroupMembers = artistTvLabelcountGroupMembers;
    this.artistTvLabelcountInGroups = artistTvLabelcountInGroups;
    this.artistTvLabelcountTracks = artistTvLabelcountTracks;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArtistDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArtistDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent here only shapes the root's layout params. The view is attached below when requested,
    // and that path requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_artist_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArtistDetailBinding bind(@NonNull View rootView) {
    // Tracks the current lookup so the exception can name it. With fourteen lookups in a row, a
    // layout missing both artist_info_bt_tracks and artist_tv_label_tracks reports only the first,
    // artist_info_bt_tracks.
    int id;
    missingId: {
      id = R.id.artist_info_bt_aliases;
      // findChildViewById searches below rootView, not rootView itself. The result is cast to the
      // variable's type, so a wrong view class surfaces as ClassCastException, not as a missing
      // ID.
      RelativeLayout artistInfoBtAliases = ViewBindings.findChildViewById(rootView, id);
      if (artistInfoBtAliases == null) {
        break missingId;
      }

      id = R.id.artist_info_bt_discuss;
      LinearLayout artistInfoBtDiscuss = ViewBindings.findChildViewById(rootView, id);
      if (artistInfoBtDiscuss == null) {
        break missingId;
      }

      id = R.id.artist_info_bt_group_members;
      RelativeLayout artistInfoBtGroupMembers = ViewBindings.findChildViewById(rootView, id);
      if (artistInfoBtGroupMembers == null) {
        break missingId;
      }

      id = R.id.artist_info_bt_in_groups;
      RelativeLayout artistInfoBtInGroups = ViewBindings.findChildViewById(rootView, id);
      if (artistInfoBtInGroups == null) {
        break missingId;
      }

      id = R.id.artist_info_bt_tracks;
      RelativeLayout artistInfoBtTracks = ViewBindings.findChildViewById(rootView, id);
      if (artistInfoBtTracks == null) {
        break missingId;
      }

      id = R.id.artist_tv_label_aliases;
      TextView artistTvLabelAliases = ViewBindings.findChildViewById(rootView, id);
      if (artistTvLabelAliases == null) {
        break missingId;
      }

      id = R.id.artist_tv_label_discuss;
      TextView artistTvLabelDiscuss = ViewBindings.findChildViewById(rootView, id);
      if (artistTvLabelDiscuss == null) {
        break missingId;
      }

      id = R.id.artist_tv_label_group_members;
      TextView artistTvLabelGroupMembers = ViewBindings.findChildViewById(rootView, id);
      if (artistTvLabelGroupMembers == null) {
        break missingId;
      }

      id = R.id.artist_tv_label_in_groups;
      TextView artistTvLabelInGroups = ViewBindings.findChildViewById(rootView, id);
      if (artistTvLabelInGroups == null) {
        break missingId;
      }

      id = R.id.artist_tv_label_tracks;
      TextView artistTvLabelTracks = ViewBindings.findChildViewById(rootView, id);
      if (artistTvLabelTracks == null) {
        break missingId;
      }

      id = R.id.artist_tv_labelcount_aliases;
      TextView artistTvLabelcountAliases = ViewBindings.findChildViewById(rootView, id);
      if (artistTvLabelcountAliases == null) {
        break missingId;
      }

      id = R.id.artist_tv_labelcount_group_members;
      TextView artistTvLabelcountGroupMembers = ViewBindings.findChildViewById(rootView, id);
      if (artistTvLabelcountGroupMembers == null) {
        break missingId;
      }

      id = R.id.artist_tv_labelcount_in_groups;
      TextView artistTvLabelcountInGroups = ViewBindings.findChildViewById(rootView, id);
      if (artistTvLabelcountInGroups == null) {
        break missingId;
      }

      id = R.id.artist_tv_labelcount_tracks;
      TextView artistTvLabelcountTracks = ViewBindings.findChildViewById(rootView, id);
      if (artistTvLabelcountTracks == null) {
        break missingId;
      }

      // Done after all lookups, so a root of the wrong type fails only once every child has been
      // found. This and the cast in the constructor call are the same conversion.
      ScrollView scrollView = (ScrollView) rootView;

      return new FragmentArtistDetailBinding((ScrollView) rootView, artistInfoBtAliases,
          artistInfoBtDiscuss, artistInfoBtGroupMembers, artistInfoBtInGroups, artistInfoBtTracks,
          artistTvLabelAliases, artistTvLabelDiscuss, artistTvLabelGroupMembers,
          artistTvLabelInGroups, artistTvLabelTracks, artistTvLabelcountAliases,
          artistTvLabelcountGroupMembers, artistTvLabelcountInGroups, artistTvLabelcountTracks,
          scrollView);
    }
    // getResourceName gives the package:type/entry form, for example
    // com.norbelix:id/artist_tv_labelcount_tracks, which is what the message shows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
