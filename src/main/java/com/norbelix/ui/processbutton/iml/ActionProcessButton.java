package com.norbelix.ui.processbutton.iml;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's progress button: the android-process-button library's ActionProcessButton, under the
 * app's own package. setProgress(0) shows the normal state, 1..99 the progress (an endless bar in
 * Mode.ENDLESS), 100 the complete state with the complete text.
 */
public class ActionProcessButton extends com.dd.processbutton.iml.ActionProcessButton {

    public ActionProcessButton(Context context) {
        super(context);
    }

    public ActionProcessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionProcessButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
