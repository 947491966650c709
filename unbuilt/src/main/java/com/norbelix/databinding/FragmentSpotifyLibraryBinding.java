/*
 * Binds the fragment_spotify_library layout: it inflates the layout, or takes an already inflated
 * root, finds 32 child views by id and stores them with the ConstraintLayout root in final fields.
 * Both inflate overloads funnel into bind, and the private constructor is reached only from bind,
 * so a built instance holds every view. Lookups run in alphabetical id order inside a labelled
 * block; the first absent view breaks out, and its id is turned into a resource name for the
 * NullPointerException thrown after the block. No field changes after construction.
 */
package com.norbelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelix.R;

public final class FragmentSpotifyLibraryBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; bind casts the passed root to ConstraintLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The albums, artists, playlists and tracks entries are bound as RelativeLayout containers, not
   * Button widgets, so the layout must declare them as RelativeLayout or a subclass.
   */
  @NonNull
  public final RelativeLayout buttonAlbums;

  @NonNull
  public final RelativeLayout buttonArtists;

  @NonNull
  public final RelativeLayout buttonPlaylists;

  /**
   * Despite its name, buttonRefresh is bound as an ImageView; only buttonRescan and buttonScan
   * below are Button instances.
   */
  @NonNull
  public final ImageView buttonRefresh;

  @NonNull
  public final Button buttonRescan;

  @NonNull
  public final Button buttonScan;

  @NonNull
  public final RelativeLayout buttonTracks;

  @NonNull
  public final FrameLayout containerButtonScan;

  @NonNull
  public final RelativeLayout containerNowPlaying;

  @NonNull
  public final RelativeLayout containerNowPlayingHeader;

  /**
   * containerOnboarding and containerScanned are separate ConstraintLayout containers; both must
   * be present in the inflated layout for bind to succeed, whatever their visibility.
   */
  @NonNull
  public final ConstraintLayout containerOnboarding;

  @NonNull
  public final LinearLayout containerOnboardingTitle;

  @NonNull
  public final ConstraintLayout containerScanned;

  /**
   * The four count fields are plain TextViews; this class sets no text on them or on any other
   * view.
   */
  @NonNull
  public final TextView countAlbums;

  @NonNull
  public final TextView countArtists;

  @NonNull
  public final TextView countPlaylists;

  @NonNull
  public final TextView countTracks;

  /**
   * A TextView found by R.id.error; the local of the same name in bind refers to this view, not to
   * any exception.
   */
  @NonNull
  public final TextView error;

  @NonNull
  public final TextView headerNowPlaying;

  /**
   * nowPlaying is a ConstraintLayout and a different view from containerNowPlaying and
   * containerNowPlayingHeader, each bound by its own id.
   */
  @NonNull
  public final ConstraintLayout nowPlaying;

  @NonNull
  public final TextView nowPlayingDescription;

  @NonNull
  public final ImageView nowPlayingImage;

  @NonNull
  public final TextView nowPlayingSubtitle;

  @NonNull
  public final TextView nowPlayingTitle;

  /**
   * The three progress fields are ProgressBars; progressRescanText and progressScanText are
   * TextViews bound separately.
   */
  @NonNull
  public final ProgressBar progressNowPlaying;

  @NonNull
  public final ProgressBar progressRescan;

  @NonNull
  public final TextView progressRescanText;

  @NonNull
  public final ProgressBar progressScan;

  @NonNull
  public final TextView progressScanText;

  @NonNull
  public final TextView textOnboardingDescription;

  @NonNull
  public final TextView textOnboardingProBadge;

  @NonNull
  public final TextView textOnboardingTitle;

  /**
   * Private and called only from bind; its 33 parameters must stay in the same order as the
   * arguments at the end of bind, because many share a type and a swapped pair would compile but
   * bind the wrong views.
   */
  private FragmentSpotifyLibraryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout buttonAlbums, @NonNull RelativeLayout buttonArtists,
      @NonNull RelativeLayout buttonPlaylists, @NonNull ImageView buttonRefresh,
      @NonNull Button buttonRescan, @NonNull Button buttonScan,
      @NonNull RelativeLayout buttonTracks, @NonNull FrameLayout containerButtonScan,
      @NonNull RelativeLayout containerNowPlaying,
      @NonNull RelativeLayout containerNowPlayingHeader,
      @NonNull ConstraintLayout containerOnboarding,
      @NonNull LinearLayout containerOnboardingTitle, @NonNull ConstraintLayout containerScanned,
      @NonNull TextView countAlbums, @NonNull TextView countArtists,
      @NonNull TextView countPlaylists, @NonNull TextView countTracks, @NonNull TextView error,
      @NonNull TextView headerNowPlaying, @NonNull ConstraintLayout nowPlaying,
      @NonNull TextView nowPlayingDescription, @NonNull ImageView nowPlayingImage,
      @NonNull TextView nowPlayingSubtitle, @NonNull TextView nowPlayingTitle,
      @NonNull ProgressBar progressNowPlaying, @NonNull ProgressBar progressRescan,
      @NonNull TextView progressRescanText, @NonNull ProgressBar progressScan,
      @NonNull TextView progressScanText, @NonNull TextView textOnboardingDescription,
      @NonNull TextView textOnboardingProBadge, @NonNull TextView textOnboardingTitle) {
    // Each assignment copies the reference only; the views remain part of the inflated hierarchy,
    // and this object keeps them reachable for as long as it is held.
    this.rootView = rootView;
    this.buttonAlbums = buttonAlbums;
    this.buttonArtists = buttonArtists;
    this.buttonPlaylists = buttonPlaylists;
    this.buttonRefresh = buttonRefresh;
    this.buttonRescan = buttonRescan;
    this.buttonScan = buttonScan;
    this.buttonTracks = buttonTracks;
    this.containerButtonScan = containerButtonScan;
    this.containerNowPlaying = containerNowPlaying;
    this.containerNowPlayingHeader = containerNowPlayingHeader;
    this.containerOnboarding = containerOnboarding;
    this.containerOnboardingTitle = containerOnboardingTitle;
    this.containerScanned = containerScanned;
    this.countAlbums = countAlbums;
    this.countArtists = countArtists;
    this.countPlaylists = countPlaylists;
    this.countTracks = countTracks;
    this.error = error;
    this.headerNowPlaying = headerNowPlaying;
    this.nowPlaying = nowPlaying;
    this.nowPlayingDescription = nowPlayingDescription;
    this.nowPlayingImage = nowPlayingImage;
    this.nowPlayingSubtitle = nowPlayingSubtitle;
    this.nowPlayingTitle = nowPlayingTitle;
    this.progressNowPlaying = progressNowPlaying;
    this.progressRescan = progressRescan;
    this.progressRescanText = progressRescanText;
    this.progressScan = progressScan;
    this.progressScanText = progressScanText;
    this.textOnboardingDescription = textOnboardingDescription;
    this.textOnboardingProBadge = textOnboardingProBadge;
    this.textOnboardingTitle = textOnboardingTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that was passed to bind, typed narrower than the View that
    // ViewBinding declares.
    return rootView;
  }

  @NonNull
  public static FragmentSpotifyLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment, so the root gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpotifyLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; parent only supplies layout params, and attaching, if
    // asked, is done by addView below.
    View root = inflater.inflate(R.layout.fragment_spotify_library, parent, false);
    // Passing true with a null parent throws a NullPointerException from addView before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind checks the freshly inflated tree, so a layout missing any id fails right after
    // inflation, and in the attach case the root is by then already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentSpotifyLibraryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    // Because all 32 lookups sit in this block, only the first missing id in alphabetical order is
    // reported; if count_tracks and error were both absent, the message would name count_tracks
    // and error would never be searched.
    missingId: {
      id = R.id.button_albums;
      // findChildViewById searches the children of rootView and their descendants and returns its
      // result as the declared type, so a view with this id but another class fails here with a
      // ClassCastException rather than the missing-view exception.
      RelativeLayout buttonAlbums = ViewBindings.findChildViewById(rootView, id);
      if (buttonAlbums == null) {
        break missingId;
      }

      id = R.id.button_artists;
      RelativeLayout buttonArtists = ViewBindings.findChildViewById(rootView, id);
      if (buttonArtists == null) {
        break missingId;
      }

      id = R.id.button_playlists;
      RelativeLayout buttonPlaylists = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlaylists == null) {
        break missingId;
      }

      id = R.id.button_refresh;
      ImageView buttonRefresh = ViewBindings.findChildViewById(rootView, id);
      if (buttonRefresh == null) {
        break missingId;
      }

      id = R.id.button_rescan;
      Button buttonRescan = ViewBindings.findChildViewById(rootView, id);
      if (buttonRescan == null) {
        break missingId;
      }

      id = R.id.button_scan;
      Button buttonScan = ViewBindings.findChildViewById(rootView, id);
      if (buttonScan == null) {
        break missingId;
      }

      id = R.id.button_tracks;
      RelativeLayout buttonTracks = ViewBindings.findChildViewById(rootView, id);
      if (buttonTracks == null) {
        break missingId;
      }

      id = R.id.container_button_scan;
      FrameLayout containerButtonScan = ViewBindings.findChildViewById(rootView, id);
      if (containerButtonScan == null) {
        break missingId;
      }

      id = R.id.container_now_playing;
      RelativeLayout containerNowPlaying = ViewBindings.findChildViewById(rootView, id);
      if (containerNowPlaying == null) {
        break missingId;
      }

      id = R.id.container_now_playing_header;
      RelativeLayout containerNowPlayingHeader = ViewBindings.findChildViewById(rootView, id);
      if (containerNowPlayingHeader == null) {
        break missingId;
      }

      id = R.id.container_onboarding;
      ConstraintLayout containerOnboarding = ViewBindings.findChildViewById(rootView, id);
      if (containerOnboarding == null) {
        break missingId;
      }

      id = R.id.container_onboarding_title;
      LinearLayout containerOnboardingTitle = ViewBindings.findChildViewById(rootView, id);
      if (containerOnboardingTitle == null) {
        break missingId;
      }

      id = R.id.container_scanned;
      ConstraintLayout containerScanned = ViewBindings.findChildViewById(rootView, id);
      if (containerScanned == null) {
        break missingId;
      }

      id = R.id.count_albums;
      TextView countAlbums = ViewBindings.findChildViewById(rootView, id);
      if (countAlbums == null) {
        break missingId;
      }

      id = R.id.count_artists;
      TextView countArtists = ViewBindings.findChildViewById(rootView, id);
      if (countArtists == null) {
        break missingId;
      }

      id = R.id.count_playlists;
      TextView countPlaylists = ViewBindings.findChildViewById(rootView, id);
      if (countPlaylists == null) {
        break missingId;
      }

      id = R.id.count_tracks;
      TextView countTracks = ViewBindings.findChildViewById(rootView, id);
      if (countTracks == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.header_now_playing;
      TextView headerNowPlaying = ViewBindings.findChildViewById(rootView, id);
      if (headerNowPlaying == null) {
        break missingId;
      }

      id = R.id.now_playing;
      ConstraintLayout nowPlaying = ViewBindings.findChildViewById(rootView, id);
      if (nowPlaying == null) {
        break missingId;
      }

      id = R.id.now_playing_description;
      TextView nowPlayingDescription = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingDescription == null) {
        break missingId;
      }

      id = R.id.now_playing_image;
      ImageView nowPlayingImage = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingImage == null) {
        break missingId;
      }

      id = R.id.now_playing_subtitle;
      TextView nowPlayingSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingSubtitle == null) {
        break missingId;
      }

      id = R.id.now_playing_title;
      TextView nowPlayingTitle = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingTitle == null) {
        break missingId;
      }

      id = R.id.progress_now_playing;
      ProgressBar progressNowPlaying = ViewBindings.findChildViewById(rootView, id);
      if (progressNowPlaying == null) {
        break missingId;
      }

      id = R.id.progress_rescan;
      ProgressBar progressRescan = ViewBindings.findChildViewById(rootView, id);
      if (progressRescan == null) {
        break missingId;
      }

      id = R.id.progress_rescan_text;
      TextView progressRescanText = ViewBindings.findChildViewById(rootView, id);
      if (progressRescanText == null) {
        break missingId;
      }

      id = R.id.progress_scan;
      ProgressBar progressScan = ViewBindings.findChildViewById(rootView, id);
      if (progressScan == null) {
        break missingId;
      }

      id = R.id.progress_scan_text;
      TextView progressScanText = ViewBindings.findChildViewById(rootView, id);
      if (progressScanText == null) {
        break missingId;
      }

      id = R.id.text_onboarding_description;
      TextView textOnboardingDescription = ViewBindings.findChildViewById(rootView, id);
      if (textOnboardingDescription == null) {
        break missingId;
      }

      id = R.id.text_onboarding_pro_badge;
      TextView textOnboardingProBadge = ViewBindings.findChildViewById(rootView, id);
      if (textOnboardingProBadge == null) {
        break missingId;
      }

      // text_onboarding_title is the last lookup; reaching the return means all 32 were found.
      id = R.id.text_onboarding_title;
      TextView textOnboardingTitle = ViewBindings.findChildViewById(rootView, id);
      if (textOnboardingTitle == null) {
        break missingId;
      }

      // The cast relies on the layout root being a ConstraintLayout; a different root type throws
      // ClassCastException here even after all lookups passed.
      return new FragmentSpotifyLibraryBinding((ConstraintLayout) rootView, buttonAlbums,
          buttonArtists, buttonPlaylists, buttonRefresh, buttonRescan, buttonScan, buttonTracks,
          containerButtonScan, containerNowPlaying, containerNowPlayingHeader, containerOnboarding,
          containerOnboardingTitle, containerScanned, countAlbums, countArtists, countPlaylists,
          countTracks, error, headerNowPlaying, nowPlaying, nowPlayingDescription, nowPlayingImage,
          nowPlayingSubtitle, nowPlayingTitle, progressNowPlaying, progressRescan, progressRescanText,
          progressScan, progressScanText, textOnboardingDescription, textOnboardingProBadge,
          textOnboardingTitle);
    }
    // getResourceName turns the int id into its package:type/entry name for the message; it throws
    // Resources.NotFoundException for an id the resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as an unchecked NullPointerException, so callers of inflate and bind
    // need no throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
