/*
 * Holds typed references to the track identification dialog's two buttons, image, title and
 * details texts, and its root LinearLayout, which it exposes twice: as getRoot() and as topLayout.
 * Both inflate overloads end in bind, which looks up the children by id in a fixed order and stops
 * at the first one that is absent. A missing child becomes a NullPointerException carrying that
 * id's resource name, so a layout edit that drops one of these ids fails at inflation.
 */
package com.norbelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelix.R;

/**
 * Binding for dialog_track_identification. topLayout is the same LinearLayout as getRoot().
 */
public final class DialogTrackIdentificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btn1;

  @NonNull
  public final Button btn2;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTrackDetails;

  private DialogTrackIdentificationBinding(@NonNull LinearLayout rootView, @NonNull Button btn1,
      @NonNull Button btn2, @NonNull ImageView image, @NonNull LinearLayout topLayout,
      @NonNull TextView tvTitle, @NonNull TextView tvTrackDetails) {
    this.rootView = rootView;
    this.btn1 = btn1;
    this.btn2 = btn2;
    this.image = image;
    this.topLayout = topLayout;
    this.tvTitle = tvTitle;
    this.tvTrackDetails = tvTrackDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTrackIdentificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTrackIdentificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the layout params come from parent; attaching happens only on request,
    // and then parent must not be null.
    View root = inflater.inflate(R.layout.dialog_track_identification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTrackIdentificationBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves the block with id set to that view's id, which the code after the
    // block turns into a resource name for the exception.
    missingId: {
      id = R.id.btn1;
      Button btn1 = ViewBindings.findChildViewById(rootView, id);
      if (btn1 == null) {
        break missingId;
      }

      id = R.id.btn2;
      Button btn2 = ViewBindings.findChildViewById(rootView, id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // topLayout is not looked up among the children: it is the root view itself, cast once, so
      // it needs no null check and is the very same object as rootView.
      LinearLayout topLayout = (LinearLayout) rootView;

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_track_details;
      TextView tvTrackDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackDetails == null) {
        break missingId;
      }

      return new DialogTrackIdentificationBinding((LinearLayout) rootView, btn1, btn2, image,
          topLayout, tvTitle, tvTrackDetails);
    }
    // getResourceName gives the full name, such as the package, type and entry, so the message
    // says which id the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
