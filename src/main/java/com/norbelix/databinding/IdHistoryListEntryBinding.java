/*
 * Binds R.layout.id_history_list_entry: a LinearLayout root holding date, title and subtitle
 * TextViews, an ImageView and an inner LinearLayout, each found by ID. bind checks those five IDs
 * in field order. It then builds the binding, or throws a NullPointerException naming the first ID
 * not found.
 */
package com.norbelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelix.R;

public final class IdHistoryListEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout itemArea;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Not looked up by ID: bind casts the root itself, so topLayout and rootView always refer to the
   * same LinearLayout.
   */
  @NonNull
  public final LinearLayout topLayout;

  private IdHistoryListEntryBinding(@NonNull LinearLayout rootView, @NonNull TextView date,
      @NonNull ImageView image, @NonNull LinearLayout itemArea, @NonNull TextView subtitle,
      @NonNull TextView title, @NonNull LinearLayout topLayout) {
    this.rootView = rootView;
    this.date = date;
    this.image = image;
    this.itemArea = itemArea;
    this.subtitle = subtitle;
    this.title = title;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IdHistoryListEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdHistoryListEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. The root is added by hand so the returned view is
    // the entry itself. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.id_history_list_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdHistoryListEntryBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with id holding that view's ID.
    int id;
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      // Each lookup's type is checked at its assignment. For example, a view with ID image that is
      // not an ImageView throws ClassCastException instead of taking the missing-view path.
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.item_area;
      LinearLayout itemArea = ViewBindings.findChildViewById(rootView, id);
      if (itemArea == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This cast runs only after all five lookups succeed, so a missing view is reported ahead of
      // a wrong root type.
      LinearLayout topLayout = (LinearLayout) rootView;

      return new IdHistoryListEntryBinding((LinearLayout) rootView, date, image, itemArea, subtitle,
          title, topLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
