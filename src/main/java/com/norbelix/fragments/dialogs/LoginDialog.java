package com.norbelix.fragments.dialogs;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Logs a user in with email and password, signs one up, or connects with Facebook.
 */
public class LoginDialog extends DialogFragment {

    public static final String TAG = "LoginDialog";
    private static final String ARG_FACEBOOK = "facebook_connect";

    public static LoginDialog newInstance(boolean facebookConnect) {
        LoginDialog dialog = new LoginDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FACEBOOK, facebookConnect);
        dialog.setArguments(args);
        return dialog;
    }
}
