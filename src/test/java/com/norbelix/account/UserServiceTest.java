/*
 * Runs UserService actions through ServiceRunner and checks what they leave behind. A login is
 * checked for the prefs it stores, the full profile row, the reset share prefs and the saved
 * favorites. Failed or refused calls are checked for the events they post on the Otto bus. Events
 * collects every UserProfile, ErrorEvent and NetworkErrorEvent posted while it is registered, in
 * arrival order, so a test can check the whole sequence.
 */
package com.norbelix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import com.norbelix.BusProvider;
import com.norbelix.NorbeLixApplication;
import com.norbelix.TestApi;
import com.norbelix.api.NetworkErrorEvent;
import com.norbelix.events.ErrorEvent;
import com.norbelix.models.Sample;
import com.norbelix.models.UserProfile;
import com.norbelix.services.ServiceRunner;
import com.norbelix.services.UserService;
import com.norbelix.utils.Utils;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.otto.Subscribe;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {

    @Rule
    public TestApi api = new TestApi();

    /**
     * Otto subscriber that appends each posted UserProfile, ErrorEvent and NetworkErrorEvent to
     * one list. It only sees events posted between its register and unregister calls.
     */
    public static class Events {
        final List<Object> mEvents = new ArrayList<>();

        @Subscribe
        public void onProfile(UserProfile profile) {
            mEvents.add(profile);
        }

        @Subscribe
        public void onError(ErrorEvent event) {
            mEvents.add(event);
        }

        @Subscribe
        public void onNetworkError(NetworkErrorEvent event) {
            mEvents.add(event);
        }
    }

    @Test
    public void loginSavesTheFullProfileSharePrefsAndFavorites() {
        // Set to true before the login so that its false value afterwards shows the login
        // overwrote the share prefs.
        Prefs.putBoolean("fb_rate", true);
        ServiceRunner.login("ada@example.com", "crates123");

        assertTrue(Utils.isLoggedIn());
        assertEquals(1, Prefs.getLong("user_id", 0));
        assertEquals(1001, Prefs.getLong("user_profile_id", 0));
        assertEquals("Ada Crate", Prefs.getString("username", null));
        // The login reply has no location: the stored row is the full profile fetched after it.
        UserProfile stored = CupboardFactory.cupboard().withContext(RuntimeEnvironment.getApplication())
                .query(UserProfile.USER_URI, UserProfile.class).withSelection("_id = ?", "1").get();
        assertEquals("Lisbon", stored.getLocation());
        assertEquals(1001, stored.getUserProfileID());
        assertFalse(Prefs.getBoolean("fb_rate", true));
        try (Cursor favorites = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Sample.SAMPLE_URI, null, null, null, null)) {
            // The login leaves three favorite samples in the sample provider.
            assertEquals(3, favorites.getCount());
        }
    }

    @Test
    public void refusalsAndFailuresPostAFailedProfileOrError() {
        Events events = new Events();
        // Registered before any action, so none of the five expected events is missed.
        BusProvider.getInstance().register(events);

        // Each action below is expected to post one event, in order: the wrong password gives 401,
        // signing up with a registered email gives 409, a profile update while logged out gives
        // 401, a logout while logged out gives an ErrorEvent, and a login with the server stopped
        // gives a NetworkErrorEvent.
        ServiceRunner.login("ada@example.com", "wrong");
        ServiceRunner.run(new Intent(UserService.ACTION_SIGN_UP).putExtra("user_email", "ben@example.com")
                .putExtra("user_password", "x").putExtra("user_display_name", "Ben again"));
        UserProfile edit = new UserProfile(1);
        edit.setDisplayName("Ada");
        ServiceRunner.run(new Intent(UserService.ACTION_UPDATE_PROFILE).putExtra("user_profile", edit));
        ServiceRunner.run(new Intent(UserService.ACTION_LOGOUT));
        // Stopping the server turns the next login into a network failure rather than a refusal.
        api.server.stop();
        ServiceRunner.login("ada@example.com", "crates123");
        BusProvider.getInstance().unregister(events);

        assertFalse(Utils.isLoggedIn());
        assertEquals(5, events.mEvents.size());
        assertFailed(events.mEvents.get(0), 401, "Wrong email or password");
        assertFailed(events.mEvents.get(1), 409, "This email is already registered");
        assertFailed(events.mEvents.get(2), 401, "Please log in first");
        assertEquals("Please log in first", ((ErrorEvent) events.mEvents.get(3)).getMessage());
        assertEquals(UserService.ACTION_LOGIN, ((NetworkErrorEvent) events.mEvents.get(4)).getAction());
    }

    @Test
    public void aTrackFetchedByIdIsTheIdentifiedTrack() {
        // Cleared first so that the assertion can only pass if this action set the track.
        NorbeLixApplication.mIdentifiedTrack = null;
        ServiceRunner.run(new Intent(UserService.ACTION_GET_TRACK_BY_ID).putExtra("track_id", "4"));
        assertEquals(4, NorbeLixApplication.mIdentifiedTrack.getId());
    }

    /**
     * Checks a posted event as a failed profile: the cast throws, and so fails the test, if the
     * event is not a UserProfile. The method then checks the error flag, the HTTP status code and
     * the message.
     */
    private static void assertFailed(Object event, int statusCode, String message) {
        UserProfile profile = (UserProfile) event;
        assertTrue(profile.isError());
        assertEquals(statusCode, profile.getStatusCode());
        assertEquals(message, profile.getMessage());
    }
}
