/*
 * Binds R.layout.include_artist: a LinearLayout root holding a Button, an ImageView, a
 * ProgressBar, three subtitle TextViews and a title TextView, all found by ID. inflate loads the
 * layout and passes it to bind. bind walks the IDs in field order and builds the binding, or
 * throws for the first ID not found. IncludeInfoBinding binds the same IDs plus two more.
 */
package com.norbelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelix.R;

public final class IncludeArtistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btBuyArtist;

  /**
   * Not found by ID: bind casts the root itself, so infoDetails and rootView always hold the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout infoDetails;

  @NonNull
  public final ImageView ivInfoImage;

  @NonNull
  public final ProgressBar pbBuy;

  @NonNull
  public final TextView tvSubtitle1;

  @NonNull
  public final TextView tvSubtitle2;

  @NonNull
  public final TextView tvSubtitle3;

  @NonNull
  public final TextView tvTitle;

  private IncludeArtistBinding(@NonNull LinearLayout rootView, @NonNull Button btBuyArtist,
      @NonNull LinearLayout infoDetails, @NonNull ImageView ivInfoImage,
      @NonNull ProgressBar pbBuy, @NonNull TextView tvSubtitle1, @NonNull TextView tvSubtitle2,
      @NonNull TextView tvSubtitle3, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btBuyArtist = btBuyArtist;
    this.infoDetails = infoDetails;
    this.ivInfoImage = ivInfoImage;
    this.pbBuy = pbBuy;
    this.tvSubtitle1 = tvSubtitle1;
    this.tvSubtitle2 = tvSubtitle2;
    this.tvSubtitle3 = tvSubtitle3;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeArtistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeArtistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. The root is added by hand so inflate returns the
    // layout's own root. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.include_artist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeArtistBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with id holding that view's ID.
    int id;
    missingId: {
      id = R.id.bt_buy_artist;
      Button btBuyArtist = ViewBindings.findChildViewById(rootView, id);
      if (btBuyArtist == null) {
        break missingId;
      }

      // The root cast sits between lookups. A root with no bt_buy_artist child fails with the
      // missing-view error. A root that has one but is not a LinearLayout fails here with
      // ClassCastException, before iv_info_image is checked.
      LinearLayout infoDetails = (LinearLayout) rootView;

      id = R.id.iv_info_image;
      ImageView ivInfoImage = ViewBindings.findChildViewById(rootView, id);
      if (ivInfoImage == null) {
        break missingId;
      }

      id = R.id.pb_buy;
      ProgressBar pbBuy = ViewBindings.findChildViewById(rootView, id);
      if (pbBuy == null) {
        break missingId;
      }

      // Each TextView lookup checks its type at assignment, so a view with one of these IDs that
      // is not a TextView throws ClassCastException rather than counting as missing.
      id = R.id.tv_subtitle1;
      TextView tvSubtitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle1 == null) {
        break missingId;
      }

      id = R.id.tv_subtitle2;
      TextView tvSubtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle2 == null) {
        break missingId;
      }

      id = R.id.tv_subtitle3;
      TextView tvSubtitle3 = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle3 == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new IncludeArtistBinding((LinearLayout) rootView, btBuyArtist, infoDetails, ivInfoImage,
          pbBuy, tvSubtitle1, tvSubtitle2, tvSubtitle3, tvTitle);
    }
    // For example, a missing pb_buy gives "Missing required view with ID: <package>:id/pb_buy",
    // because getResourceName returns the full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
