/*
 * Wraps the discussion layout, whose root is a FrameLayout, and exposes a comment input, send and
 * login buttons, the comment list, two wrapper layouts and two progress bars. Both inflate
 * overloads inflate the layout and pass the root to bind. bind looks up each child by ID in order
 * and constructs the binding only if every one is found. Otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package com.norbelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelix.R;

public final class FragmentDiscussBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btLogin;

  @NonNull
  public final ImageButton btSendComment;

  @NonNull
  public final EditText etComment;

  @NonNull
  public final ListView list;

  @NonNull
  public final LinearLayout llWrapperComment;

  @NonNull
  public final LinearLayout llWrapperNoResults;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final ProgressBar pbPosting;

  /**
   * Private so that only bind can create an instance, and bind does so only after all eight
   * lookups are non-null.
   */
  private FragmentDiscussBinding(@NonNull FrameLayout rootView, @NonNull Button btLogin,
      @NonNull ImageButton btSendComment, @NonNull EditText etComment, @NonNull ListView list,
      @NonNull LinearLayout llWrapperComment, @NonNull LinearLayout llWrapperNoResults,
      @NonNull ProgressBar pbLoading, @NonNull ProgressBar pbPosting) {
    this.rootView = rootView;
    this.btLogin = btLogin;
    this.btSendComment = btSendComment;
    this.etComment = etComment;
    this.list = list;
    this.llWrapperComment = llWrapperComment;
    this.llWrapperNoResults = llWrapperNoResults;
    this.pbLoading = pbLoading;
    this.pbPosting = pbPosting;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscussBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscussBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then attaches manually when asked. A true attachToParent
    // therefore needs a non-null parent; the one-argument overload passes false and never reaches
    // addView.
    View root = inflater.inflate(R.layout.fragment_discuss, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscussBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The break target lets any failed lookup skip straight to the error path. Because id is
    // assigned before each lookup, it still holds the failing ID when the block is left.
    missingId: {
      // Order here decides which ID is reported when several are absent. If both bt_login and
      // pb_posting were missing, only bt_login would appear in the message.
      id = R.id.bt_login;
      Button btLogin = ViewBindings.findChildViewById(rootView, id);
      if (btLogin == null) {
        break missingId;
      }

      id = R.id.bt_send_comment;
      ImageButton btSendComment = ViewBindings.findChildViewById(rootView, id);
      if (btSendComment == null) {
        break missingId;
      }

      id = R.id.et_comment;
      EditText etComment = ViewBindings.findChildViewById(rootView, id);
      if (etComment == null) {
        break missingId;
      }

      // This lookup uses the platform ID, not an app ID, so the layout's ListView must be declared
      // as @android:id/list.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.ll_wrapper_comment;
      LinearLayout llWrapperComment = ViewBindings.findChildViewById(rootView, id);
      if (llWrapperComment == null) {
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

      id = R.id.pb_posting;
      ProgressBar pbPosting = ViewBindings.findChildViewById(rootView, id);
      if (pbPosting == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view passed to bind is not a FrameLayout.
      return new FragmentDiscussBinding((FrameLayout) rootView, btLogin, btSendComment, etComment,
          list, llWrapperComment, llWrapperNoResults, pbLoading, pbPosting);
    }
    // getResourceName converts the numeric ID to a readable package:id/name string. It throws
    // Resources.NotFoundException if the ID does not resolve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
