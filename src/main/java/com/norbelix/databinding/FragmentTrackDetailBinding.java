/*
 * Holds typed references to the views of R.layout.fragment_track_detail: six RelativeLayout
 * containers and twelve TextViews under a ScrollView root. Both inflate methods load that layout
 * and pass the result to bind. bind looks up each required view by ID in a fixed order. It then
 * either builds the binding through the private constructor or throws as soon as one ID is not
 * found. Every field is final, so a binding stays tied to the one view tree it was made from.
 */
package com.norbelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelix.R;

public final class FragmentTrackDetailBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ScrollView scrollView;

  /**
   * There is one container for each name suffix: CoverOf, CoveredIn, RemixOf, RemixedIn, SampleOf
   * and SampledIn. Each suffix also has a Label and a Countlabel TextView below. All of these are
   * found from rootView by their own IDs, not searched for inside the containers.
   */
  @NonNull
  public final RelativeLayout trackInfoBtCoverOf;

  @NonNull
  public final RelativeLayout trackInfoBtCoveredIn;

  @NonNull
  public final RelativeLayout trackInfoBtRemixOf;

  @NonNull
  public final RelativeLayout trackInfoBtRemixedIn;

  @NonNull
  public final RelativeLayout trackInfoBtSampleOf;

  @NonNull
  public final RelativeLayout trackInfoBtSampledIn;

  @NonNull
  public final TextView trackInfoCoverOfCountlabel;

  @NonNull
  public final TextView trackInfoCoverOfLabel;

  @NonNull
  public final TextView trackInfoCoveredInCountlabel;

  @NonNull
  public final TextView trackInfoCoveredInLabel;

  @NonNull
  public final TextView trackInfoRemixOfCountlabel;

  @NonNull
  public final TextView trackInfoRemixOfLabel;

  @NonNull
  public final TextView trackInfoRemixedInCountlabel;

  @NonNull
  public final TextView trackInfoRemixedInLabel;

  @NonNull
  public final TextView trackInfoSampleOfCountlabel;

  @NonNull
  public final TextView trackInfoSampleOfLabel;

  @NonNull
  public final TextView trackInfoSampledInCountlabel;

  @NonNull
  public final TextView trackInfoSampledInLabel;

  /**
   * Only bind calls this, and only after all eighteen lookups succeeded, so no argument is null.
   * Neighbouring parameters share a type, so a swapped argument would still compile; the order
   * must match the call in bind.
   */
  private FragmentTrackDetailBinding(@NonNull ScrollView rootView, @NonNull ScrollView scrollView,
      @NonNull RelativeLayout trackInfoBtCoverOf, @NonNull RelativeLayout trackInfoBtCoveredIn,
      @NonNull RelativeLayout trackInfoBtRemixOf, @NonNull RelativeLayout trackInfoBtRemixedIn,
      @NonNull RelativeLayout trackInfoBtSampleOf, @NonNull RelativeLayout trackInfoBtSampledIn,
      @NonNull TextView trackInfoCoverOfCountlabel, @NonNull TextView trackInfoCoverOfLabel,
      @NonNull TextView trackInfoCoveredInCountlabel, @NonNull TextView trackInfoCoveredInLabel,
      @NonNull TextView trackInfoRemixOfCountlabel, @NonNull TextView trackInfoRemixOfLabel,
      @NonNull TextView trackInfoRemixedInCountlabel, @NonNull TextView trackInfoRemixedInLabel,
      @NonNull TextView trackInfoSampleOfCountlabel, @NonNull TextView trackInfoSampleOfLabel,
      @NonNull TextView trackInfoSampledInCountlabel, @NonNull TextView trackInfoSampledInLabel) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.trackInfoBtCoverOf = trackInfoBtCoverOf;
    this.trackInfoBtCoveredIn = trackInfoBtCoveredIn;
    this.trackInfoBtRemixOf = trackInfoBtRemixOf;
    this.trackInfoBtRemixedIn = trackInfoBtRemixedIn;
    this.trackInfoBtSampleOf = trackInfoBtSampleOf;
    this.trackInfoBtSampledIn = trackInfoBtSampledIn;
    this.trackInfoCoverOfCountlabel = trackInfoCoverOfCountlabel;
    this.trackInfoCoverOfLabel = trackInfoCoverOfLabel;
    this.trackInfoCoveredInCountlabel = trackInfoCoveredInCountlabel;
    this.trackInfoCoveredInLabel = trackInfoCoveredInLabel;
    this.trackInfoRemixOfCountlabel = trackInfoRemixOfCountlabel;
    this.trackInfoRemixOfLabel = trackInfoRemixOfLabel;
    this.trackInfoRemixedInCountlabel = trackInfoRemixedInCountlabel;
    this.trackInfoRemixedInLabel = trackInfoRemixedInLabel;
    this.trackInfoSampleOfCountlabel = trackInfoSampleOfCountlabel;
    this.trackInfoSampleOfLabel = trackInfoSampleOfLabel;
    this.trackInfoSampledInCountlabel = trackInfoSampledInCountlabel;
    this.trackInfoSampledInLabel = trackInfoSampledInLabel;
  }

  /**
   * Narrows ViewBinding's return type to ScrollView, so callers get the root without casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so LayoutInflater has no container to build layout params for the
   * root, and nothing is attached.
   */
  @NonNull
  public static FragmentTrackDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrackDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true. The parent only supplies layout
    // params here. Attaching is done by hand below, so inflate returns the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.fragment_track_detail, parent, false);
    // Precondition: when attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a view is missing, the root has already been added to
    // parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Checks run in field order and the first missing ID wins. For example, with both
   * track_info_bt_remix_of and track_info_remix_of_label absent, the error names only
   * track_info_bt_remix_of.
   */
  @NonNull
  public static FragmentTrackDetailBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with id holding that view's ID.
    int id;
    missingId: {
      // Not looked up by ID, so scrollView and rootView always hold the same ScrollView. The cast
      // comes before any lookup, so a root that is not a ScrollView fails with ClassCastException,
      // not the missing-view message.
      ScrollView scrollView = (ScrollView) rootView;

      // findChildViewById infers its return type from the variable, so the type is checked at this
      // assignment. A view with this ID that is not a RelativeLayout throws ClassCastException
      // instead of taking the missing-view path.
      id = R.id.track_info_bt_cover_of;
      RelativeLayout trackInfoBtCoverOf = ViewBindings.findChildViewById(rootView, id);
      if (trackInfoBtCoverOf == null) {
        break missingId;
      }

      id = R.id.track_info_bt_covered_in;
      RelativeLayout trackInfoBtCoveredIn = ViewBindings.findChildViewById(rootView, id);
      if (trackInfoBtCoveredIn == null) {
        break missingId;
      }

      id = R.id.track_info_bt_remix_of;
      RelativeLayout trackInfoBtRemixOf = ViewBindings.findChildViewById(rootView, id);
      if (trackInfoBtRemixOf == null) {
        break missingId;
      }

      id = R.id.track_info_bt_remixed_in;
      RelativeLayout trackInfoBtRemixedIn = ViewBindings.findChildViewById(rootView, id);
      if (trackInfoBtRemixedIn == null) {
        break missingId;
      }

      id = R.id.track_info_bt_sample_of;
      RelativeLayout trackInfoBtSampleOf = ViewBindings.findChildViewById(rootView, id);
      if (trackInfoBtSampleOf == null) {
        break missingId;
      }

      id = R.id.track_info_bt_sampled_in;
      RelativeLayout trackInfoBtSampledIn = ViewBindings.findChildViewById(rootView, id);
      if (trackInfoBtSampledIn == null) {
        break missingId;
      }

      // The twelve TextView lookups go Countlabel then Label for each suffix, in the same suffix
      // order as the containers.
      id = R.id.track_info_cover_of_countlabel;
      TextView trackInfoCoverOfCountlabel = ViewBindings.findChildViewById(rootView, id);
      if (trackInfoCoverOfCountlabel == null) {
        break missingId;
      }

      id = R.id.track_info_cover_of_label;
      TextView trackInfoCoverOfLabel = ViewBindings.findChildViewById(rootView, id);
      if (trackInfoCoverOfLabel == null) {
        break missingId;
      }

      id = R.id.track_info_covered_in_countlabel;
      TextView trackInfoCoveredInCountlabel = ViewBindings.findChildViewById(rootView, id);
      if (trackInfoCoveredInCountlabel == null) {
        break missingId;
      }

      id = R.id.track_info_covered_in_label;
      TextView trackInfoCoveredInLabel = ViewBindings.findChildViewById(rootView, id);
      if (trackInfoCoveredInLabel == null) {
        break missingId;
      }

      id = R.id.track_info_remix_of_countlabel;
      TextView trackInfoRemixOfCountlabel = ViewBindings.findChildViewById(rootView, id);
      if (trackInfoRemixOfCountlabel == null) {
        break missingId;
      }

      id = R.id.track_info_remix_of_label;
      TextView trackInfoRemixOfLabel = ViewBindings.findChildViewById(rootView, id);
      if (trackInfoRemixOfLabel == null) {
        break missingId;
      }

      id = R.id.track_info_remixed_in_countlabel;
      TextView trackInfoRemixedInCountlabel = ViewBindings.findChildViewById(rootView, id);
      if (trackInfoRemixedInCountlabel == null) {
        break missingId;
      }

      id = R.id.track_info_remixed_in_label;
      TextView trackInfoRemixedInLabel = ViewBindings.findChildViewById(rootView, id);
      if (trackInfoRemixedInLabel == null) {
        break missingId;
      }

      id = R.id.track_info_sample_of_countlabel;
      TextView trackInfoSampleOfCountlabel = ViewBindings.findChildViewById(rootView, id);
      if (trackInfoSampleOfCountlabel == null) {
        break missingId;
      }

      id = R.id.track_info_sample_of_label;
      TextView trackInfoSampleOfLabel = ViewBindings.findChildViewById(rootView, id);
      if (trackInfoSampleOfLabel == null) {
        break missingId;
      }

      id = R.id.track_info_sampled_in_countlabel;
      TextView trackInfoSampledInCountlabel = ViewBindings.findChildViewById(rootView, id);
      if (trackInfoSampledInCountlabel == null) {
        break missingId;
      }

      id = R.id.track_info_sampled_in_label;
      TextView trackInfoSampledInLabel = ViewBindings.findChildViewById(rootView, id);
      if (trackInfoSampledInLabel == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned non-null.
      return new FragmentTrackDetailBinding((ScrollView) rootView, scrollView, trackInfoBtCoverOf,
          trackInfoBtCoveredIn, trackInfoBtRemixOf, trackInfoBtRemixedIn, trackInfoBtSampleOf,
          trackInfoBtSampledIn, trackInfoCoverOfCountlabel, trackInfoCoverOfLabel,
          trackInfoCoveredInCountlabel, trackInfoCoveredInLabel, trackInfoRemixOfCountlabel,
          trackInfoRemixOfLabel, trackInfoRemixedInCountlabel, trackInfoRemixedInLabel,
          trackInfoSampleOfCountlabel, trackInfoSampleOfLabel, trackInfoSampledInCountlabel,
          trackInfoSampledInLabel);
    }
    // Turns the numeric ID into its full package:type/entry resource name. For example, a missing
    // track_info_sampled_in_label gives "Missing required view with ID:
    // <package>:id/track_info_sampled_in_label".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so inflate and bind declare nothing. The caller sees the failure
    // at binding time rather than on first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
