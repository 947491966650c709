/*
 * Logs in, signs up or connects with Facebook by handing the request to UserService and waiting
 * for its answer on the bus. The email path checks the fields, stores the email and starts the
 * service with the mode's action and extras. The Facebook path uses a valid current token at once;
 * otherwise LoginManager opens its login screen, onActivityResult passes the result to
 * mCallbackManager, and a success starts the same service. Answers arrive as UserProfile or
 * NetworkErrorEvent posts and are read only while registered (resumed) and mBusy is set; success
 * dismisses the dialog, failure shows a message.
 */
package com.norbelix.fragments.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.norbelix.BusProvider;
import com.norbelix.R;
import com.norbelix.api.NetworkErrorEvent;
import com.norbelix.models.UserProfile;
import com.norbelix.services.UserService;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.otto.Subscribe;

import java.util.Arrays;

import timber.log.Timber;

/**
 * Logs a user in with email and password, signs one up, or connects with Facebook.
 */
public class LoginDialog extends DialogFragment {

    public static final String TAG = "LoginDialog";
    /**
     * When true, the email form is hidden and the Facebook connect starts as the dialog opens.
     */
    private static final String ARG_FACEBOOK = "facebook_connect";

    private EditText mEmail;
    private EditText mPassword;
    private EditText mDisplayName;
    private TextView mError;
    private Button mSubmit;
    private Button mSwitchMode;
    private View mProgress;
    /**
     * False shows the login mode; setSignUp flips it together with the button texts and the
     * display-name field.
     */
    private boolean mSignUp;
    /**
     * True while UserService works on a request of this dialog: only then are its answers read.
     */
    private boolean mBusy;
    /**
     * Created on the first Facebook login attempt, registered with the shared LoginManager and
     * unregistered in onDestroy.
     */
    private CallbackManager mCallbackManager;

    public static LoginDialog newInstance(boolean facebookConnect) {
        LoginDialog dialog = new LoginDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FACEBOOK, facebookConnect);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_login, container, false);
        mEmail = root.findViewById(R.id.et_email);
        mPassword = root.findViewById(R.id.et_password);
        mDisplayName = root.findViewById(R.id.et_display_name);
        mError = root.findViewById(R.id.tv_login_error);
        mSubmit = root.findViewById(R.id.bt_submit);
        mSwitchMode = root.findViewById(R.id.bt_switch_mode);
        mProgress = root.findViewById(R.id.pb_loading);

        // Prefills the email submitted last, as stored by submit.
        mEmail.setText(Prefs.getString("user_email", null));
        mSubmit.setOnClickListener(v -> submit());
        mSwitchMode.setOnClickListener(v -> setSignUp(!mSignUp));
        root.findViewById(R.id.bt_facebook).setOnClickListener(v -> connectFacebook());

        // Without arguments the dialog opens in email mode.
        boolean facebookConnect = getArguments() != null && getArguments().getBoolean(ARG_FACEBOOK);
        root.findViewById(R.id.wrapper_email_form).setVisibility(facebookConnect ? View.GONE : View.VISIBLE);
        getDialog().setTitle(facebookConnect ? R.string.setting_connect_to_facebook : R.string.setting_login);
        // Only on first creation, so a re-created dialog does not start a second Facebook connect.
        if (facebookConnect && savedInstanceState == null) {
            connectFacebook();
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCallbackManager != null) {
            // LoginManager is a process-wide instance, so the callback holding this dialog must be
            // taken off it.
            LoginManager.getInstance().unregisterCallback(mCallbackManager);
        }
    }

    /**
     * Hands the Facebook login screen's result to the Facebook SDK, which calls back below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setSignUp(boolean signUp) {
        mSignUp = signUp;
        mDisplayName.setVisibility(signUp ? View.VISIBLE : View.GONE);
        mSubmit.setText(signUp ? R.string.login_sign_up : R.string.login_log_in);
        mSwitchMode.setText(signUp ? R.string.login_have_account : R.string.login_create_account);
    }

    /**
     * Checks the fields and, when none is empty, asks UserService to log in or sign up.
     */
    private void submit() {
        // Email and display name are trimmed, the password is not, so spaces in it count.
        String email = mEmail.getText().toString().trim();
        String password = mPassword.getText().toString();
        String displayName = mDisplayName.getText().toString().trim();
        boolean valid = true;
        // All checks run before returning, so every empty field shows its error at once.
        if (TextUtils.isEmpty(email)) {
            mEmail.setError(getString(R.string.login_field_required));
            valid = false;
        }
        if (TextUtils.isEmpty(password)) {
            mPassword.setError(getString(R.string.login_field_required));
            valid = false;
        }
        // The display name is required only when signing up.
        if (mSignUp && TextUtils.isEmpty(displayName)) {
            mDisplayName.setError(getString(R.string.login_field_required));
            valid = false;
        }
        if (!valid) {
            return;
        }
        // Stored before the request, so the email is prefilled next time even if the login fails.
        Prefs.putString("user_email", email);
        Intent intent = new Intent(getActivity(), UserService.class);
        intent.setAction(mSignUp ? UserService.ACTION_SIGN_UP : UserService.ACTION_LOGIN);
        intent.putExtra("user_email", email);
        intent.putExtra("user_password", password);
        if (mSignUp) {
            intent.putExtra("user_display_name", displayName);
        }
        // Busy is set before the service starts, so its answer is not ignored.
        setBusy(true);
        requireActivity().startService(intent);
    }

    /**
     * With a Facebook session on the device the app connects with it; otherwise the Facebook login
     * screen opens first and its result comes back to the callback.
     */
    private void connectFacebook() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // An expired token goes through the login screen like a missing one.
        if (token != null && !token.isExpired()) {
            startFacebookConnect();
            return;
        }
        // Only one callback is ever registered, however often Facebook is tapped.
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    startFacebookConnect();
                }

                @Override
                public void onCancel() {
                    // A cancelled login clears the busy state without showing an error.
                    setBusy(false);
                }

                @Override
                public void onError(@NonNull FacebookException error) {
                    Timber.e(error);
                    setBusy(false);
                    showError(getString(R.string.login_facebook_failed));
                }
            });
        }
        // Busy already during the Facebook screen, so the button stays disabled until the SDK or
        // the service answers.
        setBusy(true);
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    private void startFacebookConnect() {
        Intent intent = new Intent(getActivity(), UserService.class);
        intent.setAction(UserService.ACTION_FACEBOOK_LOGIN);
        setBusy(true);
        requireActivity().startService(intent);
    }

    /**
     * Disables submit while a request runs, and hides an earlier error when a new request starts.
     */
    private void setBusy(boolean busy) {
        mBusy = busy;
        mProgress.setVisibility(busy ? View.VISIBLE : View.GONE);
        mSubmit.setEnabled(!busy);
        if (busy) {
            mError.setVisibility(View.GONE);
        }
    }

    private void showError(String message) {
        mError.setText(message);
        mError.setVisibility(View.VISIBLE);
    }

    /**
     * A profile means the user is in; one with id -1 carries the reason it failed.
     */
    @Subscribe
    public void onUserProfile(UserProfile profile) {
        // Profile posts from elsewhere in the app are ignored unless this dialog is waiting for an
        // answer.
        if (!mBusy) {
            return;
        }
        setBusy(false);
        // Example: an error profile with an empty message shows the generic login_failed text
        // instead.
        if (profile.isError()) {
            showError(TextUtils.isEmpty(profile.getMessage()) ? getString(R.string.login_failed)
                    : profile.getMessage());
        } else {
            // Allows the dismissal even when the state was already saved, instead of throwing.
            dismissAllowingStateLoss();
        }
    }

    @Subscribe
    public void onNetworkError(NetworkErrorEvent event) {
        // A network error is shown only for a request this dialog is waiting on.
        if (mBusy) {
            setBusy(false);
            showError(getString(R.string.connection_failed));
        }
    }
}
