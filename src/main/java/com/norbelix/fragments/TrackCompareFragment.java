/*
 * Shows one side, either source or destination, of a sample relationship between two tracks. It
 * covers the track header, how the track relates to the other track, timing links that drive an
 * embedded YouTube player, and producers or remixers. It also offers favorite, rate, discuss,
 * similar, Spotify playlist, buy and share actions. onCreate reads the Sample from the arguments
 * and picks the track through setTrack. onCreateView binds the views and fills them with
 * updateViews, and onViewCreated hooks up the YouTube player, whose ready callback runs
 * updateViews again so the timing links become clickable. Bus events received between onResume and
 * onPause update the shared mSample and the views.
 */
package com.norbelix.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.squareup.otto.Subscribe;
import com.norbelix.BusProvider;
import com.norbelix.R;
import com.norbelix.NorbeLixApplication;
import com.norbelix.activities.ArtistActivity;
import com.norbelix.activities.BaseActivity;
import com.norbelix.activities.ProfileActivity;
import com.norbelix.activities.SimilarActivity;
import com.norbelix.activities.TrackActivity;
import com.norbelix.activities.TrackCompareActivity;
import com.norbelix.adapters.ListItemAdapter;
import com.norbelix.api.NetworkErrorEvent;
import com.norbelix.dialog.SubscriptionDialogFragment;
import com.norbelix.enums.ApiResponseType;
import com.norbelix.enums.MediaType;
import com.norbelix.enums.SampleConnection;
import com.norbelix.enums.TrackType;
import com.norbelix.events.FavoriteEvent;
import com.norbelix.events.RatingEvent;
import com.norbelix.events.SampleEvent;
import com.norbelix.features.spotify.addtoplaylist.ui.AddToPlaylistActivity;
import com.norbelix.fragments.dialogs.RateDialog;
import com.norbelix.fragments.youTube.SimpleYouTubePlayerListener;
import com.norbelix.interfaces.OnFragmentVisibilityListener;
import com.norbelix.models.ApiResponse;
import com.norbelix.models.Artist;
import com.norbelix.models.Sample;
import com.norbelix.models.ShareLink;
import com.norbelix.models.Track;
import com.norbelix.models.UrlResponse;
import com.norbelix.models.UserProfile;
import com.norbelix.services.UserService;
import com.norbelix.utils.Constants;
import com.norbelix.utils.TimingsLinkSpanBuilderKt;
import com.norbelix.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Implements OnFragmentVisibilityListener so it can register itself with the host's ContainerView
 * for its own track type in onViewCreated and clear that registration in onDestroyView; the host
 * must also implement OnInteractListener, as onAttach casts to both.
 */
public class TrackCompareFragment extends BaseFragment
    implements OnFragmentVisibilityListener {

  /**
   * Holds a TrackType ordinal, not a name; setTrack and updateViews index TrackType.values() with
   * it, so newInstance must be given a valid ordinal or those lookups throw
   * ArrayIndexOutOfBoundsException.
   */
  private static final String ARG_TRACK_TYPE = "track_type";

  /**
   * Source codes matched in onRetry: either favorite code runs addOrRemoveFavorite again, BUY
   * repeats getBuyLink with mLastStore, and the 0 passed by the profile and share-link failures
   * matches none of them.
   */
  private static final int REMOVE_FAVORITE = 1;
  private static final int ADD_FAVORITE = 2;
  private static final int BUY = 3;
  /**
   * Bundle key under which onSaveInstanceState stores the built share intent and
   * onViewStateRestored reads it back.
   */
  private static final String KEY_SHARE_INTENT = "share_intent_keys";
  /**
   * Fragment tag for the rating dialog; the rate click looks up this tag to remove an earlier
   * dialog before showing a new one.
   */
  private static final String RATE_DIALOG = "rate_sample";
  private static final String TAG = "TrackCompareFragment";

  /**
   * Returns the id of whichever track setTrack picked; mTrack is only set in onCreate, so calling
   * this earlier throws a NullPointerException.
   */
  public long getTrackId() {
    return mTrack.getId();
  }

  /**
   * Implemented by the host activity; the relationship row's click calls it so the host can switch
   * to the other track of the pair.
   */
  public interface OnInteractListener {
    void onTrackSwitchClicked();
  }

  /**
   * Static, so it is shared by every instance in the process; a favorite tap that asks for a login
   * resets it.
   */
  private static Object userLock;

  /**
   * Replaced wholesale by onSampleEvent and changed in place by showFavoriteStatus and
   * onRatingEvent; mTrack always points into it as either its destination or its source.
   */
  private Sample mSample;
  private Track mTrack;
  private TrackType mTrackType;

  private View mInfoHeader;
  private ImageView mImageView;
  private TextView mTrackTitle;
  private TextView mArtistName;
  private TextView mAlbumName;
  private TextView mLabel;

  private ViewGroup sampleDetailsContainer;
  private TextView mSampleType;
  private TextView mSampleTime;

  private ViewGroup mRelationshipContainer;
  private TextView mRelationship;
  private TextView mRelationshipTrack;

  private View mProducerWrapper;
  private TextView mProducerTitle;
  private TextView mProducerNames;
  private Button mBuyButton;

  /**
   * Set only by onYouTubeStateChange; onTimingClicked reads it to choose between seeking the
   * current video and loading it fresh at the chosen time.
   */
  private boolean isYouTubePlaying = false;
  /**
   * Built once per instance so the very same listener object can be added in onViewCreated and
   * removed in onDestroyView.
   */
  private final YouTubePlayerListener youTubePlayerListener = createYouTubePlayerListener();

  private View mYTWrapper;
  private TextView mFavorite;
  private View mFavoriteLoading;
  private TextView mAddToSpotifyPlaylist;
  private TextView mAddToSpotifyPlaylistProBadge;
  private ImageView mFavIcon;
  private ImageView arrowLeft;
  private ImageView arrowRight;

  private ShareActionProvider mShareActionProvider;
  /**
   * Built by ShareLinkCallback, kept across state saves, and used either by the share action
   * provider or by the chooser in onOptionsItemSelected.
   */
  private Intent mShareIntent;

  private OnInteractListener onInteractListener;
  private ContainerView containerView;

  private Map<String, String> mHeaders;
  private YouTubePlayerView youTubePlayerView;
  private YouTubePlayer youTubePlayer;
  private ViewGroup mRootView;
  private View mAddToSpotifyPlaylistContainer;

  /**
   * Only ready, error and state-change callbacks are forwarded to the fragment; every other player
   * callback keeps the behaviour of SimpleYouTubePlayerListener.
   */
  private YouTubePlayerListener createYouTubePlayerListener() {
    return new SimpleYouTubePlayerListener() {
      @Override
      public void onReady(YouTubePlayer youTubePlayer) {
        TrackCompareFragment.this.onYoutubeReady(youTubePlayer);
      }

      @Override
      public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError playerError) {
        TrackCompareFragment.this.onYoutubeError(youTubePlayer, playerError);
      }

      @Override
      public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState playerState) {
        TrackCompareFragment.this.onYouTubeStateChange(playerState);
      }
    };
  }

  /**
   * When logged in, shows the spinner and asks UserService to flip the favorite, choosing the
   * action from the current mSample state. The spinner is hidden again by showFavoriteStatus
   * through a FavoriteEvent, or by onNetworkFailure.
   */
  private void addOrRemoveFavorite() {
    if (Utils.isLoggedIn()) {
      mFavoriteLoading.setVisibility(View.VISIBLE);
      Intent intent = new Intent(getActivity(), UserService.class);
      intent.putExtra("sample_data", mSample);
      if (mSample.isFavorite()) {
        intent.setAction("remove_from_favorites");
      } else {
        intent.setAction("add_to_favorites");
      }
      getActivity().startService(intent);
    } else {
      // Arms onUserProfileEvent, so the login this dialog brings toggles the favorite once.
      userLock = null;
      ((BaseActivity) getActivity()).showLoginDialog();
    }
  }

  /**
   * A null Spotify id does nothing; without the track-id feature enabled, the subscription dialog
   * is shown instead of the playlist screen.
   */
  private void addToSpotifyPlaylist(final String spotifyTrackId) {
    if (spotifyTrackId == null) {
      return;
    }
    if (!NorbeLixApplication.isTrackIdEnabled()) {
      new SubscriptionDialogFragment().show(getChildFragmentManager(), SubscriptionDialogFragment.Companion.getTAG());
      return;
    }
    startActivity(AddToPlaylistActivity.Companion.createIntent(requireContext(), spotifyTrackId));
  }

  /**
   * The work is posted to the view's message queue so it runs after the current layout pass, when
   * the player's inner WebView can be found. It runs once, and if no WebView is present at that
   * moment nothing is changed.
   */
  @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
  private void enableYouTubeThirdPartyCookies(@Nullable View youTubePlayerViewRoot) {
    if (youTubePlayerViewRoot == null) {
      return;
    }
    youTubePlayerViewRoot.post(() -> {
      WebView webView = findInnerWebView(youTubePlayerViewRoot);
      if (webView == null) {
        return;
      }
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.setAcceptCookie(true);
      // Third-party cookie acceptance is set per WebView, which is why the inner instance has to
      // be found first.
      cookieManager.setAcceptThirdPartyCookies(webView, true);
      WebSettings settings = webView.getSettings();
      settings.setAllowFileAccess(true);
      settings.setAllowContentAccess(true);
      settings.setDatabaseEnabled(true);
      settings.setLoadWithOverviewMode(true);
      settings.setUseWideViewPort(true);
      settings.setJavaScriptEnabled(true);

      settings.setDomStorageEnabled(true);

      // Allow media to start playing without a user gesture
      settings.setMediaPlaybackRequiresUserGesture(false);

      // Allow mixed http/https content
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    });
  }

  /**
   * Depth-first search in child order that returns the first WebView met. For a FrameLayout
   * holding [ImageView, LinearLayout[WebView]], the ImageView yields null, then the LinearLayout
   * branch returns its WebView.
   */
  @Nullable
  private static WebView findInnerWebView(@NonNull View root) {
    if (root instanceof WebView) {
      return (WebView) root;
    }
    if (root instanceof ViewGroup) {
      ViewGroup vg = (ViewGroup) root;
      for (int i = 0; i < vg.getChildCount(); i++) {
        WebView found = findInnerWebView(vg.getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }

  /**
   * @return string resource
   */
  private int getRelationshipTitle(TrackType trackType, SampleConnection sampleConnection) {
    if (trackType == TrackType.DEST_TRACK) {
      switch (sampleConnection) {
        case SAMPLE:
          return R.string.compare_relation_contains_sample;
        case COVER:
          return R.string.compare_relation_contains_cover;
        case REPLAYED_SAMPLE:
          return R.string.compare_relation_contains_replay;
        case REMIX:
          return R.string.compare_relation_contains_remix;
      }
    } else if (trackType == TrackType.SOURCE_TRACK) {
      switch (sampleConnection) {
        case SAMPLE:
          return R.string.compare_relation_provides_sample;
        case COVER:
          return R.string.compare_relation_provides_cover;
        case REPLAYED_SAMPLE:
          return R.string.compare_relation_provides_replay;
        case REMIX:
          return R.string.compare_relation_provides_remix;
      }
    }

    throw new IllegalArgumentException("Cannot display relationship.");
  }

  /**
   * The sample goes under "sample_data", which onCreate reads back, and trackType must be a
   * TrackType ordinal.
   */
  public static TrackCompareFragment newInstance(Sample sample, int trackType) {
    Bundle args = new Bundle();
    args.putParcelable("sample_data", sample);
    args.putInt(ARG_TRACK_TYPE, trackType);
    TrackCompareFragment fragment = new TrackCompareFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Converts milliseconds to float seconds, so 83500 becomes 83.5f. While a video is playing it
   * seeks within it; otherwise loadVideo starts the track's video at that time, because
   * onYoutubeReady only cued it. Returns null in place of Unit, and does nothing while no player
   * is ready.
   */
  private Unit onTimingClicked(Long timeMs) {
    if (youTubePlayer == null) return null;
    final float seconds = timeMs / 1000f;
    if (isYouTubePlaying) {
      youTubePlayer.seekTo(seconds);
    } else {
      youTubePlayer.loadVideo(mTrack.mYoutubeId, seconds);
    }
    return null;
  }

  /**
   * Keeps the player for timing clicks, clears the busy state and shows the video area. It cues
   * the video at 0 without playing, then runs updateViews again because the first pass, made
   * before the player existed, built the timing spans without a click handler.
   */
  private void onYoutubeReady(@NonNull YouTubePlayer youTubePlayer) {
    this.youTubePlayer = youTubePlayer;
    setBusy(mRootView, false);
    mYTWrapper.setVisibility(View.VISIBLE);
    mRootView.findViewById(R.id.no_youtube).setVisibility(View.GONE);
    youTubePlayer.cueVideo(mTrack.mYoutubeId, 0f);
    if (isAdded()) {
      updateViews(mRootView, mTrack, mSample);
    }
  }

  /**
   * Joins the names with ", ", so [A, B, C] becomes "A, B, C", and picks the plural title by list
   * size. An empty list hides the wrapper. A click opens the artist page for a single artist, or a
   * track page listing all of them when there are several.
   */
  private void setProducersOrRemixers(
      final ArrayList<Artist> artists,
      int pluralId) {
    String plural;
    final StringBuilder producers = new StringBuilder();
    int size = artists.size();
    boolean first = true;
    for (Artist artist : artists) {
      if (!first) {
        producers.append(", ");
      }
      producers.append(artist.mName);
      first = false;
    }
    plural = getResources().getQuantityString(pluralId, size);
    if (size > 0) {
      mProducerTitle.setText(plural);
      mProducerNames.setText(producers.toString());
      mProducerWrapper.setVisibility(View.VISIBLE);
      mProducerWrapper.setOnClickListener(view -> {
        if (size == 1) {
          Intent intent = new Intent(getActivity(), ArtistActivity.class);
          Artist artist = artists.get(0);
          intent.putExtra("artist_id", artist.getId());
          intent.putExtra("artist_data", artist);
          startActivity(intent);
        } else {
          Intent intent = new Intent(getActivity(), TrackActivity.class);
          Bundle bundle = new Bundle();

          // Changes the type on mTrack itself, which stays set after the click, before it is put
          // into the bundle.
          mTrack.mTrackType = ApiResponseType.COMPARE_SAMPLE;
          bundle.putParcelable("track_data", mTrack);
          bundle.putParcelableArrayList("producers", artists);
          // Tells the list screen which kind of artists it received, matching the remixers or
          // producers list that updateViews chose for this connection.
          if (mSample.mSampleConnection == SampleConnection.REMIX) {
            bundle.putInt("artist_type", ListItemAdapter.ListItemType.REMIXERS.ordinal());
          } else {
            bundle.putInt("artist_type", ListItemAdapter.ListItemType.PRODUCERS.ordinal());
          }
          intent.putExtras(bundle);
          getActivity().startActivity(intent);
        }
      });
    } else {
      mProducerWrapper.setVisibility(View.GONE);
    }
  }

  /**
   * Reads the track type from the arguments each time; DEST_TRACK selects the destination, and
   * every other value selects the source. It is called again from onSampleEvent so mTrack follows
   * a replaced sample.
   */
  private void setTrack(Sample sample) {
    mTrackType = TrackType.values()[getArguments().getInt(ARG_TRACK_TYPE)];
    if (mTrackType == TrackType.DEST_TRACK) {
      mTrack = sample.mDestination;
    } else {
      mTrack = sample.mSource;
    }
  }

  /**
   * Uses the application context rather than the fragment's own.
   */
  private void showErrorToast(String errorMessage) {
    Toast.makeText(NorbeLixApplication.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
  }

  /**
   * Returns early when detached, since getString needs an attached fragment; in that case the
   * spinner and mSample are left as they were. Otherwise it also writes the state into mSample, so
   * the next addOrRemoveFavorite picks the opposite action.
   */
  private void showFavoriteStatus(boolean isFavorite) {
    if (!isAdded()) {
      return;
    }

    final String connectionName = getString(mSample.mSampleConnection.getDisplayStringResource());

    if (isFavorite) {
      mFavorite.setText(getString(R.string.track_remove_from_favorites, connectionName));
      mFavIcon.setImageResource(R.drawable.ic_compare_favorite_remove);
    } else {
      mFavorite.setText(getString(R.string.track_add_to_favorites, connectionName));
      mFavIcon.setImageResource(R.drawable.ic_compare_favorite_add);
    }
    mSample.mIsFavorite = isFavorite;
    mFavoriteLoading.setVisibility(View.GONE);
  }

  /**
   * Runs from onCreateView, from onYoutubeReady and from onSampleEvent, so every listener is set
   * again on each pass. It reads the mTrackType and mSample fields alongside its parameters, and
   * rootView is only null-checked for the discuss and rate labels.
   */
  @SuppressWarnings("deprecation")
  private void updateViews(
      final ViewGroup rootView,
      final Track track,
      Sample sample) {
    // The same placeholder is shown while the image loads and when it fails to load.
    NorbeLixApplication.getPicasso()
        .load(Uri.parse(track.getImageUrl()))
        .placeholder(R.drawable.placeholder_track)
        .error(R.drawable.placeholder_track)
        .into(mImageView);

    mInfoHeader.setOnClickListener(view -> {
      Intent intent = new Intent(getActivity(), TrackActivity.class);
      Bundle bundle = new Bundle();
      bundle.putParcelable("track_data", track);
      intent.putExtras(bundle);
      getActivity().startActivity(intent);
    });

    StringBuilder artist = Utils.getStringBuilder(track);
    if (artist.toString().length() < track.mArtistName.length()) {
      mArtistName.setText(Utils.highlightWords(track.mArtistName));
    } else {
      mArtistName.setText(Html.fromHtml(artist.toString()));
    }
    if (!TextUtils.isEmpty(track.mTrackName)) {
      mTrackTitle.setText(track.mTrackName);
    } else {
      mTrackTitle.setVisibility(View.GONE);
    }

    if (!TextUtils.isEmpty(track.mReleaseName)) {
      mAlbumName.setText(track.mReleaseName);
    } else {
      mAlbumName.setVisibility(View.GONE);
    }

    // Either part alone is enough to show the line; the label and the year are joined by a single
    // space.
    if (!TextUtils.isEmpty(track.mLabel) || !TextUtils.isEmpty(track.mReleaseYear)) {
      mLabel.setText(track.mLabel + " " + track.mReleaseYear);
    } else {
      mLabel.setVisibility(View.GONE);
    }

    mRelationship.setText(getRelationshipTitle(mTrackType, mSample.mSampleConnection));
    // The counterpart track of the pair, named in the relationship line.
    Track otherTrack = mSample.getOtherTrack(mTrackType);
    mRelationshipTrack
        .setText(getString(R.string.compare_relation_track, otherTrack.mTrackName, otherTrack.mArtistName));
    // The arrow direction tells which side of the relationship this page is on: right for the
    // destination, left for the source.
    switch (mTrackType) {
      case DEST_TRACK:
        arrowLeft.setVisibility(View.GONE);
        arrowRight.setVisibility(View.VISIBLE);
        break;
      case SOURCE_TRACK:
        arrowLeft.setVisibility(View.VISIBLE);
        arrowRight.setVisibility(View.GONE);
        break;
    }
    mRelationshipContainer.setOnClickListener(view -> onInteractListener.onTrackSwitchClicked());

    // check sample type (direct/replayed)
    if ((mSample.mSampleConnection == SampleConnection.SAMPLE) ||
        (mSample.mSampleConnection == SampleConnection.REPLAYED_SAMPLE)) {
      sampleDetailsContainer.setVisibility(View.VISIBLE);
      mSampleTime.setMovementMethod(LinkMovementMethod.getInstance());
      // Read from the same argument as mTrackType, so it always equals the value setTrack stored.
      TrackType trackType = TrackType.values()[getArguments().getInt(ARG_TRACK_TYPE)];

      // The non-breaking space keeps the prefix on the same line as the first timing.
      SpannableStringBuilder text =
          new SpannableStringBuilder(getString(R.string.compare_sample_appears_at))
              .append("\u00a0"); // Non-breaking space
      String and = getString(R.string.compare_sample_appears_and_separator);
      // Timing spans only get a click handler for a YouTube track once the player is ready. On the
      // pass from onCreateView the player is still null, so the links become clickable when
      // onYoutubeReady runs this method again.
      Function1<? super Long, Unit> onTimingClicked = (track.mMediaType == MediaType.YOUTUBE && youTubePlayer != null)
          ? this::onTimingClicked
          : null;
      // Only the destination side can add the "throughout" suffix; when the timing string for this
      // side is empty, the time view is hidden.
      if ((trackType == TrackType.DEST_TRACK) && !TextUtils.isEmpty(sample.mDestTiming)) {
        TextAppearanceSpan textAppearance = new TextAppearanceSpan(getContext(), R.style.TextAppearance_NorbeLix_Subtitle2);
        TimingsLinkSpanBuilderKt.appendTimings(text, sample.mDestTiming, and, textAppearance, onTimingClicked);
        if (sample.mDestThroughout) {
          text.append("\u00a0") // Non-breaking space
              .append(getString(R.string.compare_sample_appears_and_throughout));
        }
        mSampleTime.setText(text, TextView.BufferType.SPANNABLE);
      } else if ((trackType == TrackType.SOURCE_TRACK) && !TextUtils.isEmpty(sample.mSourceTiming)) {
        TextAppearanceSpan textAppearance = new TextAppearanceSpan(getContext(), R.style.TextAppearance_NorbeLix_Subtitle2);
        TimingsLinkSpanBuilderKt.appendTimings(text, sample.mSourceTiming, and, textAppearance, onTimingClicked);
        mSampleTime.setText(text, TextView.BufferType.SPANNABLE);
      } else {
        mSampleTime.setVisibility(View.GONE);
      }

      String dirOrReplayed;
      // Only SAMPLE and REPLAYED_SAMPLE reach this branch, so anything other than SAMPLE means
      // replayed.
      if (mSample.mSampleConnection == SampleConnection.SAMPLE) {
        dirOrReplayed = getString(R.string.direct);
      } else {
        dirOrReplayed = getString(R.string.Replayed);
      }
      // Each format string takes the direct or replayed word as its argument. A part value outside
      // these six cases leaves the previous text, and a null part throws from the switch.
      switch (sample.mPartSampled) {
        case BASS:
          mSampleType.setText(String.format(getString(R.string.compare_bass), dirOrReplayed));
          break;
        case DRUM_LOOP:
          mSampleType.setText(String.format(getString(R.string.compare_drum_loop), dirOrReplayed));
          break;
        case HOOK:
          mSampleType.setText(String.format(getString(R.string.compare_hook), dirOrReplayed));
          break;
        case VOCALS:
          mSampleType.setText(String.format(getString(R.string.compare_vocals), dirOrReplayed));
          break;
        case WHOLE_TRACK:
          mSampleType.setText(String.format(getString(R.string.compare_whole_track), dirOrReplayed));
          break;
        case OTHER:
          mSampleType.setText(String.format(getString(R.string.compare_other), dirOrReplayed));
          break;
      }
    } else {
      // if not a sample, hide sample info header
      sampleDetailsContainer.setVisibility(View.GONE);
      mSampleTime.setVisibility(View.GONE);
      mSampleType.setVisibility(View.GONE);
    }

    // The discuss and rate labels both embed the connection's display name; they are skipped when
    // rootView is null.
    String connectionName = getString(mSample.mSampleConnection.getDisplayStringResource());
    if (rootView != null) {
      TextView discuss = rootView.findViewById(R.id.artist_tv_label_discuss);
      discuss.setText(getString(R.string.track_discuss_button, connectionName));
      TextView rate = rootView.findViewById(R.id.artist_tv_label_rate);
      rate.setText(getString(R.string.track_rate_button, connectionName));
    }

    mSample.fetch(getActivity());
    showFavoriteStatus(mSample.isFavorite());

    // Add to spotify playlist
    mAddToSpotifyPlaylistContainer.setVisibility(mTrack.mSpotifyId == null ? View.GONE : View.VISIBLE);
    mAddToSpotifyPlaylist.setText(R.string.track_add_to_spotify_playlist);
    mAddToSpotifyPlaylistContainer.setOnClickListener(view -> addToSpotifyPlaylist(mTrack.mSpotifyId));

    // Remix connections list remixers and all others list producers; a null list skips
    // setProducersOrRemixers and leaves the producer wrapper as it was.
    if (mSample.mSampleConnection == SampleConnection.REMIX) {
      if (mTrack.mRemixers != null) {
        setProducersOrRemixers(mTrack.mRemixers, R.plurals.compare_remixers);
      }
    } else {
      if (mTrack.mProducers != null) {
        setProducersOrRemixers(mTrack.mProducers, R.plurals.compare_producers);
      }
    }
    // Without a YouTube video, the busy state is cleared here. For YouTube tracks it is cleared by
    // onYoutubeReady or onYoutubeError instead.
    if (track.mMediaType != null) {
      // For YOUTUBE the busy state stays on until onYoutubeReady or onYoutubeError clears it.
      switch (track.mMediaType) {
        case YOUTUBE:
          mRootView.findViewById(R.id.no_youtube).setVisibility(View.GONE);
          break;
        case VIMEO:
        case SPOTIFY:
        case SOUNDCLOUD:
        case NOT_IMPLEMENT_YET:
          mRootView.findViewById(R.id.no_youtube).setVisibility(View.VISIBLE);
          setBusy(rootView, false);
          break;
      }
    } else {
      setBusy(rootView, false);
    }
  }

  @Override
  protected void getBuyLink(String store) {
    if (store == null) {
      return;
    }
    showBuySpinner(mBuyButton, mRootView.findViewById(R.id.pb_buy), true);
    NorbeLixApplication.getSSLRestAdapter()
        .getSampleBuyLink(store, mTrack.getArtist().getId(), mTrack.getId(), mSample.getId(),
            new Callback<UrlResponse>() {
              @Override
              public void failure(RetrofitError error) {
                if (!isAdded()) {
                  return;
                }
                showBuySpinner(mBuyButton, mRootView.findViewById(R.id.pb_buy), false);
                showConnectionFailure(BUY);
              }

              @Override
              public void success(UrlResponse urlResponse, Response response) {
                if (!isAdded()) {
                  return;
                }
                showBuySpinner(mBuyButton, mRootView.findViewById(R.id.pb_buy), false);
                followBuyLink(urlResponse);
              }
            });
  }

  @Override
  public void onAttach(Context activity) {
    super.onAttach(activity);
    onInteractListener = (OnInteractListener) activity;
    containerView = (ContainerView) activity;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    setRetainInstance(true);
    mSample = getArguments().getParcelable("sample_data");
    setTrack(mSample);
  }

  @Override
  public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
    if (Constants.ENABLE_SHARE_PROVIDER) {
      mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.menu_item_share));
    }
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_compare_track, container, false);

    mInfoHeader = mRootView.findViewById(R.id.info_details);
    mImageView = mRootView.findViewById(R.id.iv_info_image_track);
    // This layout shows the track image view and hides the other info image.
    mImageView.setVisibility(View.VISIBLE);
    mRootView.findViewById(R.id.iv_info_image).setVisibility(View.GONE);
    mTrackTitle = mRootView.findViewById(R.id.tv_title);
    mArtistName = mRootView.findViewById(R.id.tv_subtitle1);
    mAlbumName = mRootView.findViewById(R.id.tv_subtitle2);
    mLabel = mRootView.findViewById(R.id.tv_subtitle3);

    sampleDetailsContainer = mRootView.findViewById(R.id.sample_details_container);
    mSampleType = mRootView.findViewById(R.id.tv_sample_type);
    mSampleTime = mRootView.findViewById(R.id.tv_sample_time);

    mRelationshipContainer = mRootView.findViewById(R.id.relationship_container);
    mRelationship = mRootView.findViewById(R.id.tv_relationship);
    mRelationshipTrack = mRootView.findViewById(R.id.tv_relationship_track);

    mProducerWrapper = mRootView.findViewById(R.id.wrapper_producer);
    mProducerTitle = mRootView.findViewById(R.id.tv_producer1);
    mProducerNames = mRootView.findViewById(R.id.tv_producer2);

    mBuyButton = mRootView.findViewById(R.id.bt_buy_track_compare);
    // Starts hidden; a click opens the store choices through showBuyOptions.
    mBuyButton.setVisibility(View.GONE);
    mBuyButton.setOnClickListener(this::showBuyOptions);

    mYTWrapper = mRootView.findViewById(R.id.yt_wrapper);
    mFavorite = mRootView.findViewById(R.id.tv_favorite);
    mFavoriteLoading = mRootView.findViewById(R.id.pb_favorite);
    mAddToSpotifyPlaylist = mRootView.findViewById(R.id.label_add_to_spotify_playlist);
    mAddToSpotifyPlaylistProBadge = mRootView.findViewById(R.id.add_to_spotify_playlist_pro_badge);
    mFavIcon = mRootView.findViewById(R.id.iv_favorite);
    arrowLeft = mRootView.findViewById(R.id.arrowLeft);
    arrowRight = mRootView.findViewById(R.id.arrowRight);

    TextView buttonLabel;
    buttonLabel = mRootView.findViewById(R.id.artist_tv_label_rate);
    buttonLabel.setCompoundDrawablePadding(getActivity().getResources().getDimensionPixelSize(R.dimen.track_compare_ic_padding));
    buttonLabel = mRootView.findViewById(R.id.artist_tv_label_discuss);
    buttonLabel.setCompoundDrawablePadding(getActivity().getResources().getDimensionPixelSize(R.dimen.track_compare_ic_padding));
    mAddToSpotifyPlaylistContainer = mRootView.findViewById(R.id.sample_add_to_spotify_playlist);

    updateViews(mRootView, mTrack, mSample);
    mRootView.findViewById(R.id.sample_discuss).setOnClickListener(view -> ((TrackCompareActivity) getActivity()).discuss());
    mRootView.findViewById(R.id.favorite).setOnClickListener(v -> addOrRemoveFavorite());
    // Any earlier rating dialog is removed in the same transaction, and the transaction goes on
    // the back stack so Back pops the dialog.
    mRootView.findViewById(R.id.rate_sample).setOnClickListener(view -> {
      FragmentTransaction ft = getChildFragmentManager().beginTransaction();
      Fragment prev = getChildFragmentManager().findFragmentByTag(RATE_DIALOG);
      if (prev != null) {
        ft.remove(prev);
      }
      ft.addToBackStack(null);

      Bundle bundle = new Bundle();
      bundle.putParcelable("sample_data", mSample);
      RateDialog.newInstance(bundle).show(ft, RATE_DIALOG);
    });
    mRootView.findViewById(R.id.show_similar).setOnClickListener(view -> {
      Intent intent = new Intent(getActivity(), SimilarActivity.class);
      intent.putExtra("sample_id", mSample.getId());
      // The similar screen receives the connection ordinal under the "track_type" key.
      intent.putExtra("track_type", mSample.mSampleConnection.ordinal());
      getActivity().startActivity(intent);
    });
    final View userContributed = mRootView.findViewById(R.id.contibuted_by);
    // Fetches the contributor's profile. A failure offers a retry with source 0, which onRetry
    // ignores. A success only wires the click while the fragment is visible, and opens the first
    // profile in the response.
    Map<String, String> queryParams = Utils.parametersMap("user:" + mSample.mContributedBy.getId());
    NorbeLixApplication.getSSLRestAdapter().getUserProfileMin(queryParams, new Callback<ApiResponse>() {
      @Override
      public void failure(RetrofitError error) {
        showConnectionFailure(0);
      }

      @Override
      public void success(final ApiResponse apiResponse, Response response) {
        if (!isVisible()) {
          return;
        }
        userContributed.setOnClickListener(view -> {
          UserProfile user = apiResponse.mUserProfiles.get(0);
          Intent intent = new Intent(getActivity(), ProfileActivity.class);
          intent.putExtra("submitted_by_id", user.getUserId());
          intent.putExtra("user_id", mSample.mContributedBy.getId());
          intent.putExtra("user_profile_id", user.getUserId());
          getActivity().startActivity(intent);
        });
      }
    });

    return mRootView;
  }

  @Override
  public void onDestroyView() {
    containerView.setOnFragmentVisibilityListener(null, mTrackType);
    if (mTrack.mMediaType == MediaType.YOUTUBE) {
      youTubePlayerView.removeYouTubePlayerListener(youTubePlayerListener);
    }
    getLifecycle().removeObserver(youTubePlayerView);
    youTubePlayer = null;
    youTubePlayerView.release();
    youTubePlayerView = null;
    super.onDestroyView();
  }

  @Subscribe
  public void onFavoriteEvent(FavoriteEvent event) {
    showFavoriteStatus(event.isFavorite());
  }

  @Subscribe
  public synchronized void onNetworkFailure(final NetworkErrorEvent event) {
    mFavoriteLoading.setVisibility(View.GONE);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Without the share provider, the share item opens a chooser for mShareIntent. A failure is
    // only printed, and the item still counts as handled.
    if (item.getItemId() == R.id.menu_item_share && !Constants.ENABLE_SHARE_PROVIDER) {
      try {
        startActivity(Intent.createChooser(mShareIntent, getString(R.string.share)));
      } catch (Exception e) {
        e.printStackTrace();
      }
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    super.onPause();
    BusProvider.getInstance().unregister(this);
    if (youTubePlayer != null) {
      youTubePlayer.pause();
    }
  }

  @Subscribe
  public void onRatingEvent(RatingEvent event) {
    mSample.mAverageRating = event.sample.mAverageRating;
    mSample.mRatingCount = event.sample.mRatingCount;
    mSample.mRating = event.sample.mRating;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mShareIntent != null && mShareActionProvider != null
        && Constants.ENABLE_SHARE_PROVIDER) {
      mShareActionProvider.setShareIntent(mShareIntent);
    }
    BusProvider.getInstance().register(this);
    mAddToSpotifyPlaylistProBadge.setVisibility(
            NorbeLixApplication.isTrackIdEnabled() ? View.GONE : View.VISIBLE
    );
  }

  @Override
  public void onRetry(int source) {
    if ((source == REMOVE_FAVORITE) || (source == ADD_FAVORITE)) {
      addOrRemoveFavorite();
    } else if (source == BUY) {
      getBuyLink(mLastStore);
    }
  }

  @Subscribe
  public void onSampleEvent(SampleEvent event) {
    if (event.getSample() != null) {
      mSample = event.getSample();
      setTrack(mSample);
      updateViews(mRootView, mTrack, mSample);
      if (mShareIntent == null) {
        // Utils.parametersMap receives "key:value" strings, the same form used for the contributor
        // profile query.
        Map<String, String> map = Utils.parametersMap(
            "share_link_type:T",
            "sample_id:" + mSample.getId(),
            "artist_id:" + mTrack.mArtist.getId(),
            "track_id:" + mTrack.getId());
        NorbeLixApplication.getSSLRestAdapter().getShareLinkSample(map, new ShareLinkCallback());
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    mSample.setSampleType(ApiResponseType.COMPARE_SAMPLE);
    outState.putParcelable("sample_data", mSample);
    if (mShareIntent != null) {
      outState.putParcelable(KEY_SHARE_INTENT, mShareIntent);
    }
    super.onSaveInstanceState(outState);
  }

  @Subscribe
  public void onUserProfileEvent(UserProfile userProfile) {
    // Because userLock is static, only the first UserProfile event after a favorite tap asked for
    // a login triggers the toggle. Other pages and later events are ignored.
    if (userLock == null) {
      userLock = new Object();
      addOrRemoveFavorite();
    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    containerView.setOnFragmentVisibilityListener(this, mTrackType);
    youTubePlayerView = view.findViewById(R.id.youtube_player_view);
    getLifecycle().addObserver(youTubePlayerView);
    enableYouTubeThirdPartyCookies(youTubePlayerView);
    if (mTrack.mMediaType == MediaType.YOUTUBE) {
      youTubePlayerView.addYouTubePlayerListener(youTubePlayerListener);
    }
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey(KEY_SHARE_INTENT)) {
        mShareIntent = savedInstanceState.getParcelable(KEY_SHARE_INTENT);
      }
    }
  }

  @Override
  public void onVisibilityTransitionFinished() {
  }

  /**
   * Every state other than PLAYING, including paused or buffering, counts as not playing, so the
   * next timing click loads the video again.
   */
  public void onYouTubeStateChange(PlayerConstants.PlayerState playerState) {
    isYouTubePlaying = playerState == PlayerConstants.PlayerState.PLAYING;
  }

  /**
   * Logs the video id and the error name, shows a toast, and clears the busy state that
   * updateViews left on for YouTube tracks.
   */
  public void onYoutubeError(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerError playerError) {
    Timber.e(new Exception("Could not load youtube video with ID: " + mTrack.mYoutubeId + ". Reason: " + playerError.name()));

    showErrorToast(getString(R.string.error_youtube));
    setBusy(mRootView, false);
  }

  /**
   * Builds a plain-text ACTION_SEND intent from the returned link; a failure is logged and offers
   * a retry with source 0.
   */
  private class ShareLinkCallback implements Callback<ShareLink> {

    @Override
    public void failure(RetrofitError error) {
      Timber.e(error);

      showConnectionFailure(0);
    }

    @Override
    public void success(ShareLink shareLink, Response response) {
      if (!isAdded()) {
        return;
      }
      // The lowercased connection name followed by one space and the on_norbelix text.
      String sampleConnectionString =
            getString(mSample.mSampleConnection.getDisplayStringResource()).toLowerCase() + " " +
            getString(R.string.on_norbelix);
      String dstArtistName = mSample.mDestination.mArtistName;
      String trackTitle = mSample.mDestination.mTrackName;
      // Fall back to the shorter artist name when the share text would exceed 140 characters
      if (dstArtistName.length() + trackTitle.length() + sampleConnectionString.length() > 140) {
        dstArtistName = mSample.mDestination.getArtist().mName;
      }

      mShareIntent = new Intent(Intent.ACTION_SEND);
      mShareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_sample,
          dstArtistName, trackTitle, sampleConnectionString, shareLink.mUrl));
      mShareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_artist_subject, dstArtistName));
      mShareIntent.setType("text/plain");
      // The intent is kept even when it is not pushed here, so onResume or the chooser can still
      // use it.
      if (mShareActionProvider == null || !isVisible() || !Constants.ENABLE_SHARE_PROVIDER) {
        return;
      }
      mShareActionProvider.setShareIntent(mShareIntent);
    }
  }
}
