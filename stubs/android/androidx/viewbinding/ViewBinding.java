/*
 * Stand-in for androidx.viewbinding (the ViewBinding runtime), which no registry here serves:
 * a small working replacement with only the members the hand-kept binding classes call.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
