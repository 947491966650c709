/*
 * Wraps the favorites layout, whose root is a FrameLayout, and exposes its list, login button,
 * login and no-results wrappers, no-results text and loading indicator. Both inflate overloads end
 * in bind. bind resolves six child IDs in a fixed order and either builds the binding or throws a
 * NullPointerException naming the first ID it cannot find.
 */
package com.norbelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelix.R;

public final class FragmentFavoritesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btLogin;

  @NonNull
  public final ListView list;

  @NonNull
  public final LinearLayout llWrapperLogin;

  @NonNull
  public final LinearLayout llWrapperNoResults;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final TextView tvNoResults;

  /**
   * Only bind calls this, after all six lookups succeeded, so no field is ever null on a
   * constructed binding.
   */
  private FragmentFavoritesBinding(@NonNull FrameLayout rootView, @NonNull Button btLogin,
      @NonNull ListView list, @NonNull LinearLayout llWrapperLogin,
      @NonNull LinearLayout llWrapperNoResults, @NonNull ProgressBar pbLoading,
      @NonNull TextView tvNoResults) {
    this.rootView = rootView;
    this.btLogin = btLogin;
    this.list = list;
    this.llWrapperLogin = llWrapperLogin;
    this.llWrapperNoResults = llWrapperNoResults;
    this.pbLoading = pbLoading;
    this.tvNoResults = tvNoResults;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout parameters during inflation. Attaching is done
    // separately below, so a true attachToParent with a null parent ends in a call to addView on
    // null.
    View root = inflater.inflate(R.layout.fragment_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoritesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its ID into id first. After a break, id names exactly the view that was
    // not found.
    missingId: {
      // When more than one ID is absent, only the first in this sequence is reported. With
      // bt_login present and both the list and tv_no_results missing, the message names the list's
      // platform ID.
      id = R.id.bt_login;
      Button btLogin = ViewBindings.findChildViewById(rootView, id);
      if (btLogin == null) {
        break missingId;
      }

      // The list must carry the platform ID @android:id/list in the layout; an app-level list ID
      // would not satisfy this lookup.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.ll_wrapper_login;
      LinearLayout llWrapperLogin = ViewBindings.findChildViewById(rootView, id);
      if (llWrapperLogin == null) {
        break missingId;
      }

      id = R.id.ll_wrapper_no_results;
      LinearLayout llWrapperNoResults = ViewBindings.findChildViewById(rootView, id);
      if (llWrapperNoResults == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.tv_no_results;
      // The cast to TextView happens at this assignment. A view with this ID of another class
      // throws ClassCastException rather than reaching the missing-ID path.
      TextView tvNoResults = ViewBindings.findChildViewById(rootView, id);
      if (tvNoResults == null) {
        break missingId;
      }

      return new FragmentFavoritesBinding((FrameLayout) rootView, btLogin, list, llWrapperLogin,
          llWrapperNoResults, pbLoading, tvNoResults);
    }
    // Resolves the numeric ID to its package:id/name form for the message.
    // Resources.NotFoundException is thrown instead if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
