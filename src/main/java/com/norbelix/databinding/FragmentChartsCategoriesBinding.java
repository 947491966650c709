/*
 * Wraps the charts-categories layout, whose root is a FrameLayout, and exposes its list and
 * loading indicator as typed fields. Both inflate overloads end in bind. bind looks up each child
 * by ID and builds the instance, or throws naming the first ID it cannot find.
 */
package com.norbelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbelix.R;

public final class FragmentChartsCategoriesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView list;

  @NonNull
  public final ProgressBar pbLoading;

  private FragmentChartsCategoriesBinding(@NonNull FrameLayout rootView, @NonNull ListView list,
      @NonNull ProgressBar pbLoading) {
    this.rootView = rootView;
    this.list = list;
    this.pbLoading = pbLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChartsCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChartsCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets a non-null parent supply layout parameters.
    // Attaching is then done by hand, so the same root is bound either way. A true attachToParent
    // needs a non-null parent; otherwise addView is called on null.
    View root = inflater.inflate(R.layout.fragment_charts_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChartsCategoriesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // This is the platform list ID, so the layout must declare the list as @android:id/list; an
      // app-level ID with the same name would not match.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null. The cast throws ClassCastException if
      // the root is not a FrameLayout.
      return new FragmentChartsCategoriesBinding((FrameLayout) rootView, list, pbLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
