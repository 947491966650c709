/*
 * Holds typed references to the promo dialog's root LinearLayout and its activate button, price
 * text and video view, all taken from the dialog_acrcloud_promo layout. Both inflate overloads end
 * in bind, which looks up each child by id in a fixed order and stops at the first one that is
 * absent. A missing child becomes a NullPointerException naming that id's resource, so removing or
 * renaming one of these ids in the layout fails as soon as the layout is inflated.
 */
package com.norbelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelix.R;

/**
 * Binding for dialog_acrcloud_promo.
 */
public final class DialogAcrcloudPromoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnActivate;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final VideoView videoView;

  private DialogAcrcloudPromoBinding(@NonNull LinearLayout rootView, @NonNull Button btnActivate,
      @NonNull TextView tvPrice, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.btnActivate = btnActivate;
    this.tvPrice = tvPrice;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAcrcloudPromoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAcrcloudPromoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false, so parent only supplies the layout params
    // and this method does any adding itself; when attachToParent is true, parent must not be null
    // or addView throws.
    View root = inflater.inflate(R.layout.dialog_acrcloud_promo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAcrcloudPromoBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block exits on the first null lookup while id still holds that view's resource
    // id, and the code after the block reports that id.
    missingId: {
      id = R.id.btn_activate;
      Button btnActivate = ViewBindings.findChildViewById(rootView, id);
      if (btnActivate == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root is a different view type throws
      // ClassCastException here.
      return new DialogAcrcloudPromoBinding((LinearLayout) rootView, btnActivate, tvPrice,
          videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
