/*
 * Robolectric tests that build SettingsActivity and check which setting rows it lists, and what
 * tapping them starts. The cases cover being logged out, logged in, the Facebook share screen, and
 * the premium and subscription states. The helpers rows and titles read the Setting objects from
 * the sticky list's adapter in order. click turns a row id into its position and clicks it, then
 * returns the intent the tap started, which the tests feed into a new activity controller where
 * they need the next screen. State set by one step, such as a login or the user_premium pref, is
 * read by the activities built after it in the same test.
 */
package com.norbelix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norbelix.NorbeLixApplication;
import com.norbelix.R;
import com.norbelix.TestApi;
import com.norbelix.activities.ProfileActivity;
import com.norbelix.activities.SettingsActivity;
import com.norbelix.activities.WebActivity;
import com.norbelix.objects.Setting;
import com.norbelix.services.ServiceRunner;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * JUnit applies this rule around every test; the user service tests in this package stop its
     * server, so it holds the API server the activities talk to.
     */
    @Rule
    public TestApi api = new TestApi();

    @Before
    public void setUp() {
        // Runs before every test, before any activity is built, so nothing a test creates runs
        // ahead of these providers.
        ServiceRunner.startLibraryProviders();
    }

    /**
     * Returns the Setting id of every adapter position in list order, so a test can compare the
     * whole list or look up a row's position with indexOf. The cast assumes every item in the
     * adapter is a Setting.
     */
    static List<Integer> rows(SettingsActivity activity) {
        StickyListHeadersListView list = activity.findViewById(R.id.list_settings);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((Setting) list.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    /**
     * Same walk as rows, but it collects each row's title string resource. It is used where a row
     * keeps its id but its title changes with the subscription state.
     */
    static List<Integer> titles(SettingsActivity activity) {
        StickyListHeadersListView list = activity.findViewById(R.id.list_settings);
        List<Integer> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((Setting) list.getAdapter().getItem(i)).getTitleRes());
        }
        return titles;
    }

    /**
     * indexOf gives -1 for an id that is not listed, so callers pass only ids they know are shown.
     * The click goes to the wrapped ListView inside the sticky-header view. The main looper is
     * idled so the click handler's posted work runs before the next started intent is read.
     * Returns null if the tap started nothing.
     */
    static Intent click(SettingsActivity activity, int settingId) {
        StickyListHeadersListView list = activity.findViewById(R.id.list_settings);
        int position = rows(activity).indexOf(settingId);
        shadowOf(list.getWrappedList()).performItemClick(position);
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loggedOutRowsConnectScreenAndWebPage() {
        // setup() drives the activity through create, start and resume, so the list is filled
        // before it is read.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        // No login has happened in this test, so the list starts with the login row, and the
        // hidden info_details view shows there is no user header.
        assertEquals(Arrays.asList(R.id.setting_login, R.id.setting_acrcloud, R.id.setting_remove_ads,
                R.id.setting_contact, R.id.setting_connect, R.id.setting_share, R.id.setting_privacy,
                R.id.setting_terms, R.id.setting_copyright, R.id.setting_version), rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.info_details).getVisibility());

        // The connect row starts another SettingsActivity. Its intent is built into a second
        // controller to check the sub-screen's title and its 7 rows.
        Intent connect = click(activity, R.id.setting_connect);
        try (ActivityController<SettingsActivity> connectScreen = Robolectric.buildActivity(SettingsActivity.class, connect).setup()) {
            assertEquals(activity.getString(R.string.setting_connect_with_norbelix_title), connectScreen.get().getTitle().toString());
            assertEquals(7, rows(connectScreen.get()).size());
        }

        // The privacy row opens WebActivity, which loads the privacy policy URL string into its
        // WebView.
        Intent privacy = click(activity, R.id.setting_privacy);
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, privacy).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        assertEquals(activity.getString(R.string.url_privacy_policy), shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A failed host lookup followed by the page finishing must leave the offline view visible
        // and the WebView gone.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", shadowOf(webView).getLastLoadedUrl());
        client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.findViewById(R.id.vg_offline).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        // A link that no installed app opens is left alone.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // true means the client took the URL itself, so the WebView does not load it either.
        assertTrue(client.shouldOverrideUrlLoading(webView, "norbelix-none://page"));
        // Closed by hand rather than in a try block, because this controller is used across the
        // whole test.
        controller.close();
    }

    @Test
    public void loggedInHeaderAndFacebookShareToggle() {
        // The login uses credentials that the user service tests in this package show being
        // accepted, so the activity built next has a user to show.
        ServiceRunner.login("ada@example.com", "crates123");
        try (ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup()) {
            SettingsActivity activity = controller.get();
            // The header fills in after the activity is set up, so the test waits for it to become
            // visible before reading the name and location.
            TestApi.waitFor(() -> activity.findViewById(R.id.info_details).getVisibility() == View.VISIBLE);
            assertEquals("Ada Crate", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("Lisbon", ((TextView) activity.findViewById(R.id.tv_subtitle1)).getText().toString());
            // When logged in, logout takes the login row's place, and the Facebook connect and
            // delete account rows appear in the first five.
            assertEquals(Arrays.asList(R.id.setting_logout, R.id.setting_facebook_connect, R.id.setting_acrcloud,
                    R.id.setting_remove_ads, R.id.setting_delete_account), rows(activity).subList(0, 5));
            // Tapping the header opens ProfileActivity for the logged-in user, whose id is 1.
            activity.findViewById(R.id.info_details).performClick();
            Intent profile = shadowOf(activity).getNextStartedActivity();
            assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
            assertEquals(1L, profile.getLongExtra("user_id", 0));
        }

        // The screen type is passed as the enum's ordinal in the type extra.
        Intent facebook = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra("type", SettingsActivity.SettingsType.FACEBOOK_SETTINGS.ordinal());
        try (ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, facebook).setup()) {
            SettingsActivity activity = controller.get();
            assertEquals(activity.getString(R.string.setting_fb), activity.getTitle().toString());
            assertEquals(Arrays.asList(R.id.setting_fb_play, R.id.setting_fb_rate, R.id.setting_fb_comment,
                    R.id.setting_fb_favorite), rows(activity));
            // Tapping the play toggle stores fb_play and starts the update_share_prefs service
            // action. The API's share settings then report postSamplePlay.
            click(activity, R.id.setting_fb_play);
            assertTrue(Prefs.getBoolean("fb_play", false));
            assertEquals("update_share_prefs", ServiceRunner.runStarted());
            assertTrue(NorbeLixApplication.getSSLRestAdapter().getFacebookShareSettings().postSamplePlay);
            StickyListHeadersListView list = activity.findViewById(R.id.list_settings);
            // Position 0 is fb_play by the order asserted above, and its checkbox now shows as
            // checked.
            assertTrue(((Setting.CheckableSetting) list.getAdapter().getItem(0)).isChecked());
        }
    }

    @Test
    public void accountRowsFollowPremiumAndTrackId() {
        // With user_premium set, the remove-ads row must give way to the premium row.
        Prefs.putBoolean("user_premium", true);
        try (ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup()) {
            List<Integer> rows = rows(controller.get());
            assertFalse(rows.contains(R.id.setting_remove_ads));
            assertTrue(rows.contains(R.id.setting_premium));
            assertTrue(titles(controller.get()).contains(R.string.setting_acrcloud));
            StickyListHeadersListView list = controller.get().findViewById(R.id.list_settings);
            // rows and the adapter read the same list, so the index found in rows is the adapter
            // position of the version row.
            Setting version = (Setting) list.getAdapter().getItem(rows.indexOf(R.id.setting_version));
            // The version row cannot be tapped and shows 1.0 as its details.
            assertFalse(version.isEnabled());
            assertEquals("1.0", version.getDetails());
        }

        ((NorbeLixApplication) RuntimeEnvironment.getApplication()).onPurchaseValidated(NorbeLixApplication.SKU_ACRCLOUD_PREMIUM);
        try (ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup()) {
            assertTrue(titles(controller.get()).contains(R.string.acrcloud_subscription_premium_title));
        }
        // Once user_premium is false again, the acrcloud row shows the plain subscription title,
        // and remove ads returns in place of premium.
        Prefs.putBoolean("user_premium", false);
        try (ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup()) {
            assertTrue(titles(controller.get()).contains(R.string.acrcloud_subscription_title));
            assertTrue(rows(controller.get()).contains(R.id.setting_remove_ads));
            assertFalse(rows(controller.get()).contains(R.id.setting_premium));
        }
    }
}
