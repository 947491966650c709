/*
 * Wraps the compare-track layout, whose root is a ScrollView, and exposes 32 of its child views as
 * public final typed fields. Each of the two inflate overloads inflates the layout and passes the
 * root to bind. A caller that already has a root can call bind directly. bind is the only path to
 * the private constructor: it looks up every child by ID in a fixed order and returns a binding
 * only when all are found. Otherwise it throws a NullPointerException that names the first missing
 * ID. The binding keeps references to the views themselves, so changes made through a field appear
 * on screen.
 */
package com.norbelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.norbelix.R;

public final class FragmentCompareTrackBinding implements ViewBinding {
  /**
   * bind casts the passed view to this type. A root of any other class fails with
   * ClassCastException, even when every child ID is present.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView addToSpotifyPlaylistProBadge;

  @NonNull
  public final ImageView arrowLeft;

  @NonNull
  public final ImageView arrowRight;

  @NonNull
  public final TextView artistTvLabelDiscuss;

  @NonNull
  public final TextView artistTvLabelRate;

  @NonNull
  public final LinearLayout contibutedBy;

  @NonNull
  public final LinearLayout favorite;

  @NonNull
  public final ImageView ivFavorite;

  @NonNull
  public final ImageView ivProducer;

  @NonNull
  public final ImageView ivRate;

  @NonNull
  public final TextView labelAddToSpotifyPlaylist;

  @NonNull
  public final LinearLayout llWrapper;

  @NonNull
  public final FrameLayout mediaWrapper;

  @NonNull
  public final FrameLayout noYoutube;

  @NonNull
  public final ProgressBar pbFavorite;

  @NonNull
  public final LinearLayout rateSample;

  @NonNull
  public final RelativeLayout relationshipContainer;

  @NonNull
  public final LinearLayout sampleAddToSpotifyPlaylist;

  @NonNull
  public final LinearLayout sampleDetailsContainer;

  @NonNull
  public final LinearLayout sampleDiscuss;

  @NonNull
  public final LinearLayout showSimilar;

  @NonNull
  public final TextView trackTvLabelSuggest;

  @NonNull
  public final TextView tvFavorite;

  @NonNull
  public final TextView tvProducer1;

  @NonNull
  public final TextView tvProducer2;

  @NonNull
  public final TextView tvRelationship;

  @NonNull
  public final TextView tvRelationshipTrack;

  @NonNull
  public final TextView tvSampleTime;

  @NonNull
  public final TextView tvSampleType;

  @NonNull
  public final RelativeLayout wrapperProducer;

  /**
   * This field's type comes from an external player library rather than the platform widgets. Its
   * lookup is still a plain ID search followed by a cast to this class.
   */
  @NonNull
  public final YouTubePlayerView youtubePlayerView;

  @NonNull
  public final FrameLayout ytWrapper;

  private FragmentCompareTrackBinding(@NonNull ScrollView rootView,
      @NonNull TextView addToSpotifyPlaylistProBadge, @NonNull ImageView arrowLeft,
      @NonNull ImageView arrowRight, @NonNull TextView artistTvLabelDiscuss,
      @NonNull TextView artistTvLabelRate, @NonNull LinearLayout contibutedBy,
      @NonNull LinearLayout favorite, @NonNull ImageView ivFavorite, @NonNull ImageView ivProducer,
      @NonNull ImageView ivRate, @NonNull TextView labelAddToSpotifyPlaylist,
      @NonNull LinearLayout llWrapper, @NonNull FrameLayout mediaWrapper,
      @NonNull FrameLayout noYoutube, @NonNull ProgressBar pbFavorite,
      @NonNull LinearLayout rateSample, @NonNull RelativeLayout relationshipContainer,
      @NonNull LinearLayout sampleAddToSpotifyPlaylist,
      @NonNull LinearLayout sampleDetailsContainer, @NonNull LinearLayout sampleDiscuss,
      @NonNull LinearLayout showSimilar, @NonNull TextView trackTvLabelSuggest,
      @NonNull TextView tvFavorite, @NonNull TextView tvProducer1, @NonNull TextView tvProducer2,
      @NonNull TextView tvRelationship, @NonNull TextView tvRelationshipTrack,
      @NonNull TextView tvSampleTime, @NonNull TextView tvSampleType,
      @NonNull RelativeLayout wrapperProducer, @NonNull YouTubePlayerView youtubePlayerView,
      @NonNull FrameLayout ytWrapper) {
    this.rootView = rootView;
    this.addToSpotifyPlaylistProBadge = addToSpotifyPlaylistProBadge;
    this.arrowLeft = arrowLeft;
    this.arrowRight = arrowRight;
    this.artistTvLabelDiscuss = artistTvLabelDiscuss;
    this.artistTvLabelRate = artistTvLabelRate;
    this.contibutedBy = contibutedBy;
    this.favorite = favorite;
    this.ivFavorite = ivFavorite;
    this.ivProducer = ivProducer;
    this.ivRate = ivRate;
    this.labelAddToSpotifyPlaylist = labelAddToSpotifyPlaylist;
    this.llWrapper = llWrapper;
    this.mediaWrapper = mediaWrapper;
    this.noYoutube = noYoutube;
    this.pbFavorite = pbFavorite;
    this.rateSample = rateSample;
    this.relationshipContainer = relationshipContainer;
    this.sampleAddToSpotifyPlaylist = sampleAddToSpotifyPlaylist;
    this.sampleDetailsContainer = sampleDetailsContainer;
    this.sampleDiscuss = sampleDiscuss;
    this.showSimilar = showSimilar;
    this.trackTvLabelSuggest = trackTvLabelSuggest;
    this.tvFavorite = tvFavorite;
    this.tvProducer1 = tvProducer1;
    this.tvProducer2 = tvProducer2;
    this.tvRelationship = tvRelationship;
    this.tvRelationshipTrack = tvRelationshipTrack;
    this.tvSampleTime = tvSampleTime;
    this.tvSampleType = tvSampleType;
    this.wrapperProducer = wrapperProducer;
    this.youtubePlayerView = youtubePlayerView;
    this.ytWrapper = ytWrapper;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same ScrollView that was passed to bind. For a binding built through inflate,
    // that is the freshly inflated root.
    return rootView;
  }

  @NonNull
  public static FragmentCompareTrackBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout parameters from a container until it is added to
    // one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCompareTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach argument is false here even when the caller asked to attach. Attaching is done on
    // the next lines, so bind always receives the inflated root itself and never the parent.
    View root = inflater.inflate(R.layout.fragment_compare_track, parent, false);
    if (attachToParent) {
      // Requires a non-null parent. With attachToParent true and parent null, addView is called on
      // null.
      parent.addView(root);
    }
    // bind runs after any addView, but its lookups search only below the root, so attaching does
    // not change what it finds.
    return bind(root);
  }

  @NonNull
  public static FragmentCompareTrackBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before every lookup. When a break leaves this block, id still holds the ID
    // whose lookup came back null, and the code after the block reports it.
    missingId: {
      // Lookups run in alphabetical order of the field names, and the first null ends the search.
      // If both iv_rate and yt_wrapper were absent, the exception would name only iv_rate. After
      // that is restored, the next bind would report yt_wrapper.
      id = R.id.add_to_spotify_playlist_pro_badge;
      // findChildViewById searches the views below rootView, not rootView itself. Its generic
      // result is cast to TextView at this assignment, so a view with this ID but of another class
      // fails with ClassCastException instead of being reported as missing.
      TextView addToSpotifyPlaylistProBadge = ViewBindings.findChildViewById(rootView, id);
      if (addToSpotifyPlaylistProBadge == null) {
        break missingId;
      }

      // None of these views is optional. Any layout variant the platform may pick for the current
      // configuration must contain every ID in this block, or bind fails for that configuration
      // only.
      id = R.id.arrowLeft;
      ImageView arrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (arrowLeft == null) {
        break missingId;
      }

      id = R.id.arrowRight;
      ImageView arrowRight = ViewBindings.findChildViewById(rootView, id);
      if (arrowRight == null) {
        break missingId;
      }

      id = R.id.artist_tv_label_discuss;
      TextView artistTvLabelDiscuss = ViewBindings.findChildViewById(rootView, id);
      if (artistTvLabelDiscuss == null) {
        break missingId;
      }

      id = R.id.artist_tv_label_rate;
      TextView artistTvLabelRate = ViewBindings.findChildViewById(rootView, id);
      if (artistTvLabelRate == null) {
        break missingId;
      }

      id = R.id.contibuted_by;
      LinearLayout contibutedBy = ViewBindings.findChildViewById(rootView, id);
      if (contibutedBy == null) {
        break missingId;
      }

      id = R.id.favorite;
      LinearLayout favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
        break missingId;
      }

      id = R.id.iv_favorite;
      ImageView ivFavorite = ViewBindings.findChildViewById(rootView, id);
      if (ivFavorite == null) {
        break missingId;
      }

      id = R.id.iv_producer;
      ImageView ivProducer = ViewBindings.findChildViewById(rootView, id);
      if (ivProducer == null) {
        break missingId;
      }

      id = R.id.iv_rate;
      ImageView ivRate = ViewBindings.findChildViewById(rootView, id);
      if (ivRate == null) {
        break missingId;
      }

      id = R.id.label_add_to_spotify_playlist;
      TextView labelAddToSpotifyPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (labelAddToSpotifyPlaylist == null) {
        break missingId;
      }

      id = R.id.ll_wrapper;
      LinearLayout llWrapper = ViewBindings.findChildViewById(rootView, id);
      if (llWrapper == null) {
        break missingId;
      }

      id = R.id.media_wrapper;
      FrameLayout mediaWrapper = ViewBindings.findChildViewById(rootView, id);
      if (mediaWrapper == null) {
        break missingId;
      }

      // A FrameLayout is required here as well as the player view and yt_wrapper. Whether they are
      // shown or hidden is not decided in this class, so all three must be present.
      id = R.id.no_youtube;
      FrameLayout noYoutube = ViewBindings.findChildViewById(rootView, id);
      if (noYoutube == null) {
        break missingId;
      }

      id = R.id.pb_favorite;
      ProgressBar pbFavorite = ViewBindings.findChildViewById(rootView, id);
      if (pbFavorite == null) {
        break missingId;
      }

      id = R.id.rate_sample;
      LinearLayout rateSample = ViewBindings.findChildViewById(rootView, id);
      if (rateSample == null) {
        break missingId;
      }

      id = R.id.relationship_container;
      RelativeLayout relationshipContainer = ViewBindings.findChildViewById(rootView, id);
      if (relationshipContainer == null) {
        break missingId;
      }

      id = R.id.sample_add_to_spotify_playlist;
      LinearLayout sampleAddToSpotifyPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (sampleAddToSpotifyPlaylist == null) {
        break missingId;
      }

      id = R.id.sample_details_container;
      LinearLayout sampleDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (sampleDetailsContainer == null) {
        break missingId;
      }

      id = R.id.sample_discuss;
      LinearLayout sampleDiscuss = ViewBindings.findChildViewById(rootView, id);
      if (sampleDiscuss == null) {
        break missingId;
      }

      id = R.id.show_similar;
      LinearLayout showSimilar = ViewBindings.findChildViewById(rootView, id);
      if (showSimilar == null) {
        break missingId;
      }

      id = R.id.track_tv_label_suggest;
      TextView trackTvLabelSuggest = ViewBindings.findChildViewById(rootView, id);
      if (trackTvLabelSuggest == null) {
        break missingId;
      }

      id = R.id.tv_favorite;
      TextView tvFavorite = ViewBindings.findChildViewById(rootView, id);
      if (tvFavorite == null) {
        break missingId;
      }

      id = R.id.tv_producer1;
      TextView tvProducer1 = ViewBindings.findChildViewById(rootView, id);
      if (tvProducer1 == null) {
        break missingId;
      }

      id = R.id.tv_producer2;
      TextView tvProducer2 = ViewBindings.findChildViewById(rootView, id);
      if (tvProducer2 == null) {
        break missingId;
      }

      id = R.id.tv_relationship;
      TextView tvRelationship = ViewBindings.findChildViewById(rootView, id);
      if (tvRelationship == null) {
        break missingId;
      }

      id = R.id.tv_relationship_track;
      TextView tvRelationshipTrack = ViewBindings.findChildViewById(rootView, id);
      if (tvRelationshipTrack == null) {
        break missingId;
      }

      id = R.id.tv_sample_time;
      TextView tvSampleTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSampleTime == null) {
        break missingId;
      }

      id = R.id.tv_sample_type;
      TextView tvSampleType = ViewBindings.findChildViewById(rootView, id);
      if (tvSampleType == null) {
        break missingId;
      }

      id = R.id.wrapper_producer;
      RelativeLayout wrapperProducer = ViewBindings.findChildViewById(rootView, id);
      if (wrapperProducer == null) {
        break missingId;
      }

      // The lookup is the same as for platform widgets. If the layout holds this ID on a view of
      // another class, the cast at this assignment throws.
      id = R.id.youtube_player_view;
      YouTubePlayerView youtubePlayerView = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayerView == null) {
        break missingId;
      }

      id = R.id.yt_wrapper;
      FrameLayout ytWrapper = ViewBindings.findChildViewById(rootView, id);
      if (ytWrapper == null) {
        break missingId;
      }

      // Reached only when all 32 lookups succeeded. The cast on the root is the only check of the
      // root's own type.
      return new FragmentCompareTrackBinding((ScrollView) rootView, addToSpotifyPlaylistProBadge,
          arrowLeft, arrowRight, artistTvLabelDiscuss, artistTvLabelRate, contibutedBy, favorite,
          ivFavorite, ivProducer, ivRate, labelAddToSpotifyPlaylist, llWrapper, mediaWrapper,
          noYoutube, pbFavorite, rateSample, relationshipContainer, sampleAddToSpotifyPlaylist,
          sampleDetailsContainer, sampleDiscuss, showSimilar, trackTvLabelSuggest, tvFavorite,
          tvProducer1, tvProducer2, tvRelationship, tvRelationshipTrack, tvSampleTime, tvSampleType,
          wrapperProducer, youtubePlayerView, ytWrapper);
    }
    // getResourceName turns the numeric ID into its full package:id/entry name for the message. If
    // the ID cannot be resolved against these resources, it throws Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as NullPointerException, not as a checked or state exception. For
    // example, a missing tv_sample_time yields a message that ends in id/tv_sample_time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
