/*
 * Wraps the fragment_cam_or_gall_dialog layout: a LinearLayout root and two FrameLayout
 * descendants, btCamera and btGallery. inflate creates the tree and calls bind. bind returns the
 * binding only when both views are found, and otherwise throws naming the first missing ID.
 */
package com.norbelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelix.R;

public final class FragmentCamOrGallDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btCamera;

  @NonNull
  public final FrameLayout btGallery;

  private FragmentCamOrGallDialogBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout btCamera, @NonNull FrameLayout btGallery) {
    this.rootView = rootView;
    this.btCamera = btCamera;
    this.btGallery = btGallery;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCamOrGallDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCamOrGallDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only sets the root's layout params. Attachment happens below when attachToParent is
    // true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_cam_or_gall_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCamOrGallDialogBinding bind(@NonNull View rootView) {
    // Holds the current lookup's ID. With both views absent, the message names bt_camera, since it
    // is checked first.
    int id;
    missingId: {
      id = R.id.bt_camera;
      FrameLayout btCamera = ViewBindings.findChildViewById(rootView, id);
      if (btCamera == null) {
        break missingId;
      }

      id = R.id.bt_gallery;
      FrameLayout btGallery = ViewBindings.findChildViewById(rootView, id);
      if (btGallery == null) {
        break missingId;
      }

      // Both children are FrameLayouts, so a layout that changes either one's class makes the
      // assignment above throw ClassCastException rather than take the missing-ID path.
      return new FragmentCamOrGallDialogBinding((LinearLayout) rootView, btCamera, btGallery);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
