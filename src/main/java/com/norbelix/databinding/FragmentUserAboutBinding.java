/*
 * Binds R.layout.fragment_user_about: a ScrollView root holding a TextInputEditText, a TextView
 * and a FrameLayout, all three found by ID. inflate loads the layout and passes it to bind. bind
 * checks the three IDs in order, then builds the binding or throws for the first one not found.
 */
package com.norbelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.norbelix.R;

public final class FragmentUserAboutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText etUserAbout;

  @NonNull
  public final TextView tvUserAbout;

  @NonNull
  public final FrameLayout userAboutLayout;

  private FragmentUserAboutBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText etUserAbout, @NonNull TextView tvUserAbout,
      @NonNull FrameLayout userAboutLayout) {
    this.rootView = rootView;
    this.etUserAbout = etUserAbout;
    this.tvUserAbout = tvUserAbout;
    this.userAboutLayout = userAboutLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is done by hand so the returned root is
    // the layout's own. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_user_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserAboutBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with id holding that view's ID.
    int id;
    missingId: {
      // The root's type is not checked until the constructor call below. So if all three views are
      // present but the root is not a ScrollView, the failure is a ClassCastException, not the
      // missing-view message.
      id = R.id.et_user_about;
      TextInputEditText etUserAbout = ViewBindings.findChildViewById(rootView, id);
      if (etUserAbout == null) {
        break missingId;
      }

      id = R.id.tv_user_about;
      TextView tvUserAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvUserAbout == null) {
        break missingId;
      }

      id = R.id.user_about_layout;
      FrameLayout userAboutLayout = ViewBindings.findChildViewById(rootView, id);
      if (userAboutLayout == null) {
        break missingId;
      }

      return new FragmentUserAboutBinding((ScrollView) rootView, etUserAbout, tvUserAbout,
          userAboutLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
