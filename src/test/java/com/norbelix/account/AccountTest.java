/*
 * Walks through account flows on the settings screen against the TestApi rule: sign-up, log-out,
 * log-in, a rejected password, Facebook connect and account deletion. After each action,
 * ServiceRunner.runStarted() tells which service action was started, with "" meaning none. The
 * login dialog is found by LoginDialog.TAG, and its presence shows whether a failed or cancelled
 * attempt kept it open. Library providers are started before each test.
 */
package com.norbelix.account;

import static com.norbelix.account.SettingsTest.click;
import static com.norbelix.account.SettingsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.norbelix.R;
import com.norbelix.TestApi;
import com.norbelix.activities.SettingsActivity;
import com.norbelix.fragments.dialogs.LoginDialog;
import com.norbelix.services.ServiceRunner;
import com.norbelix.utils.Utils;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Its server holds the accounts that the log-in, registration and deletion checks query
     * through userId.
     */
    @Rule
    public TestApi api = new TestApi();

    @Before
    public void setUp() {
        ServiceRunner.startLibraryProviders();
    }

    /**
     * Taps the login row and returns the dialog's view. requireView throws if the dialog has no
     * view.
     */
    private static View openLogin(SettingsActivity activity) {
        click(activity, R.id.setting_login);
        return activity.getSupportFragmentManager().findFragmentByTag(LoginDialog.TAG).requireView();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * The dialog counts as shown as long as its fragment is still registered under
     * LoginDialog.TAG.
     */
    private static boolean dialogShown(SettingsActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(LoginDialog.TAG) != null;
    }

    @Test
    public void signUpLogOutLogInAndWrongPassword() {
        // setup() takes the activity through create, start and resume, so its rows exist before
        // any click.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        View login = openLogin(activity);

        // An empty form starts no action and puts an error on the email field.
        login.findViewById(R.id.bt_submit).performClick();
        assertEquals("", ServiceRunner.runStarted());
        assertNotNull(((EditText) login.findViewById(R.id.et_email)).getError());

        // Switching mode brings in the display-name field used for registration.
        login.findViewById(R.id.bt_switch_mode).performClick();
        type(login, R.id.et_display_name, "Dee Digger");
        type(login, R.id.et_email, "dee@example.com");
        type(login, R.id.et_password, "dig1234");
        login.findViewById(R.id.bt_submit).performClick();
        // Registration logs the user in, closes the dialog and shows the display name as the
        // title.
        assertEquals("register_user", ServiceRunner.runStarted());
        assertTrue(Utils.isLoggedIn());
        assertFalse(dialogShown(activity));
        assertEquals("Dee Digger", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The stored user id must match the id the server gave the new email.
        assertEquals(api.server.userId("dee@example.com"), Utils.getUserIdFromPrefs());

        // After log-out, the login row is first again.
        click(activity, R.id.setting_logout);
        assertEquals("logout_user", ServiceRunner.runStarted());
        assertFalse(Utils.isLoggedIn());
        assertEquals(R.id.setting_login, (int) rows(activity).get(0));

        login = openLogin(activity);
        // The email used before stays filled in, so only the password is typed.
        assertEquals("dee@example.com", ((EditText) login.findViewById(R.id.et_email)).getText().toString());
        type(login, R.id.et_password, "dig1234");
        login.findViewById(R.id.bt_submit).performClick();
        assertEquals("login_user", ServiceRunner.runStarted());
        assertTrue(Utils.isLoggedIn());
        assertEquals(R.id.setting_logout, (int) rows(activity).get(0));

        click(activity, R.id.setting_logout);
        // The log-out result is not checked here. The call only keeps the next runStarted() check
        // about the login attempt.
        ServiceRunner.runStarted();
        login = openLogin(activity);
        // A wrong password leaves the user logged out, keeps the dialog open and shows the error
        // text.
        type(login, R.id.et_password, "wrong");
        login.findViewById(R.id.bt_submit).performClick();
        ServiceRunner.runStarted();
        assertFalse(Utils.isLoggedIn());
        assertTrue(dialogShown(activity));
        TextView error = login.findViewById(R.id.tv_login_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Wrong email or password", error.getText().toString());
        controller.close();
    }

    @Test
    public void facebookConnectThenDeleteAccount() {
        // Ben is logged in first, so the settings list offers the Facebook connect row.
        ServiceRunner.login("ben@example.com", "loops456");
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        TestApi.waitFor(() -> rows(activity).contains(R.id.setting_facebook_connect));

        // Without a Facebook session the SDK's login screen opens; it is cancelled, then signed in.
        click(activity, R.id.setting_facebook_connect);
        // With no current Facebook token, the tap starts the SDK's FacebookActivity for a result.
        ShadowActivity.IntentForResult facebookLogin = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), facebookLogin.intent.getComponent().getClassName());
        // A cancelled result starts no action and leaves the login dialog open.
        shadowOf(activity).receiveResult(facebookLogin.intent, Activity.RESULT_CANCELED, null);
        assertEquals("", ServiceRunner.runStarted());
        assertTrue(dialogShown(activity));
        // The token expires one hour (3_600_000 ms) after now, so it is still valid when the
        // button is tapped.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-ben", "100000000000001", "fb-ben",
                Collections.singleton("email"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                new Date(System.currentTimeMillis() + 3_600_000L), new Date(), null));
        // With a current token, the Facebook button starts login_facebook_user. The token string
        // is kept under "facebook_session", and the connect row goes away.
        activity.getSupportFragmentManager().findFragmentByTag(LoginDialog.TAG).requireView()
                .findViewById(R.id.bt_facebook).performClick();
        assertEquals("login_facebook_user", ServiceRunner.runStarted());
        assertFalse(dialogShown(activity));
        assertEquals("fb-token-ben", Prefs.getString("facebook_session", null));
        assertFalse(rows(activity).contains(R.id.setting_facebook_connect));

        click(activity, R.id.setting_delete_account);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("delete_account", ServiceRunner.runStarted());
        // userId returns -1 once the server no longer has the email.
        assertEquals(-1, api.server.userId("ben@example.com"));
        assertFalse(Utils.isLoggedIn());
        assertEquals(R.id.setting_login, (int) rows(activity).get(0));
        controller.close();
    }
}
