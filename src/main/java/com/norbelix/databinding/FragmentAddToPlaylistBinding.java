/*
 * Gives typed, non-null references to the views of the fragment_add_to_playlist layout, whose root
 * is a ConstraintLayout. Both inflate overloads build the view tree and hand its root to bind.
 * bind looks up each required child by ID in a fixed order and throws at the first one absent, so
 * a returned object never holds a null view. Code that already has the inflated root can call bind
 * directly.
 */
package com.norbelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelix.R;

public final class FragmentAddToPlaylistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a child: bind fills it by casting the root, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout addToPlaylist;

  @NonNull
  public final Button buttonRetry;

  @NonNull
  public final LinearLayout containerError;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textError;

  private FragmentAddToPlaylistBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout addToPlaylist, @NonNull Button buttonRetry,
      @NonNull LinearLayout containerError, @NonNull ProgressBar progress,
      @NonNull RecyclerView recyclerView, @NonNull TextView textError) {
    this.rootView = rootView;
    this.addToPlaylist = addToPlaylist;
    this.buttonRetry = buttonRetry;
    this.containerError = containerError;
    this.progress = progress;
    this.recyclerView = recyclerView;
    this.textError = textError;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddToPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddToPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent while passing false lets the inflater give the root layout params from parent
    // without adding it. The add below runs only on request, and it needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_add_to_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddToPlaylistBinding bind(@NonNull View rootView) {
    // Always holds the ID of the lookup in progress, so after a break it names the missing view.
    // If button_retry and text_error were both absent, only button_retry is reported, because the
    // search stops at the first null.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type fails with ClassCastException
      // before any ID is checked.
      ConstraintLayout addToPlaylist = (ConstraintLayout) rootView;

      id = R.id.button_retry;
      Button buttonRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonRetry == null) {
        break missingId;
      }

      id = R.id.container_error;
      LinearLayout containerError = ViewBindings.findChildViewById(rootView, id);
      if (containerError == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      return new FragmentAddToPlaylistBinding((ConstraintLayout) rootView, addToPlaylist,
          buttonRetry, containerError, progress, recyclerView, textError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
