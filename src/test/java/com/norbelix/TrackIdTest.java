/*
 * Covers identifying a heard track and the ID history section built from the user's requests.
 * setUp grants the subscription and the microphone, starts the library providers and empties the
 * static history list; tearDown clears the heard-track property and closes the activity. A test
 * sets what is heard as "Title|Artist" in the system property keyed by ACRCloudClient.HEARS, taps
 * the listen area, and runServices then runs the queued UserService work and its broadcasts before
 * the TrackIdentificationDialog is checked. History rows come from the API server newest first,
 * and further pages load when the list is scrolled to its end and left idle.
 */
package com.norbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.acrcloud.rec.ACRCloudClient;
import com.norbelix.activities.MainActivity;
import com.norbelix.activities.TrackActivity;
import com.norbelix.api.models.IDHistoryResultObject;
import com.norbelix.dialog.TrackIdentificationDialog;
import com.norbelix.enums.SearchType;
import com.norbelix.fragments.IDHistoryFragment;
import com.norbelix.fragments.dialogs.LoginDialog;
import com.norbelix.models.Track;
import com.norbelix.services.ServiceRunner;
import com.norbelix.services.UserService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TrackIdTest {

    @Rule
    public TestApi api = new TestApi();

    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Test code only: the subscription a validated purchase gives.
        ((NorbeLixApplication) app).onPurchaseValidated(NorbeLixApplication.SKU_ACRCLOUD_PREMIUM);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ServiceRunner.startLibraryProviders();
        // The history list is static, so it is emptied before each test.
        NorbeLixApplication.mIdHistoryResults.clear();
    }

    @After
    public void tearDown() {
        // Clearing the property keeps a heard track from carrying over into the next test.
        System.clearProperty(ACRCloudClient.HEARS);
        if (mController != null) {
            mController.close();
        }
    }

    private void start() {
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        // Runs the service work the launch started, such as loading the history.
        runServices();
    }

    /** Runs the UserService work started so far, as the IntentService would, and its broadcasts. */
    private static void runServices() {
        ServiceRunner.runStarted();
    }

    private static void logIn() {
        ServiceRunner.login("ada@example.com", "crates123");
    }

    /** A tap on the listen area while the stand-in hears this ("Title|Artist", null: nothing). */
    private TrackIdentificationDialog listen(String heard) {
        hear(heard);
        mActivity.findViewById(R.id.tap_to_listen_area).performClick();
        // The cancel button shows while listening and is hidden again once the services have run.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.btn_listen_cancel).getVisibility());
        return dialogAfterListening();
    }

    private static void hear(String heard) {
        if (heard == null) {
            System.clearProperty(ACRCloudClient.HEARS);
        } else {
            System.setProperty(ACRCloudClient.HEARS, heard);
        }
    }

    private TrackIdentificationDialog dialogAfterListening() {
        runServices();
        assertEquals(View.GONE, mActivity.findViewById(R.id.btn_listen_cancel).getVisibility());
        TrackIdentificationDialog dialog = (TrackIdentificationDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(TrackIdentificationDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Track startedTrack() {
        // Consumes the next started intent and checks that it opens TrackActivity.
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(TrackActivity.class.getName(), started.getComponent().getClassName());
        return started.getParcelableExtra("track_data");
    }

    /** A view of the ID history section (android.R.id.list is in other sections too). */
    private <T extends View> T history(int id) {
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IDHistoryFragment) {
                return fragment.requireView().findViewById(id);
            }
        }
        throw new AssertionError("no ID history section");
    }

    private static void scrollToEnd(ListView list) {
        // The last row: the loading footer is not selectable.
        list.setSelection(list.getCount() - 2);
        // The next frame lays it out.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private ViewPager searchPager() {
        return mActivity.findViewById(R.id.pager_search);
    }

    @Test
    public void listeningIdentifiesTracksAndKeepsThePagedHistory() {
        logIn();
        start();

        // Heard and in the catalogue: the identified track, whose tap opens it.
        TrackIdentificationDialog dialog = listen("Amber Tide|Grey Harbor Ensemble");
        assertEquals(mActivity.getString(R.string.track_identified), text(dialog, R.id.tv_title));
        // The details read artist, title and label, one per line; a full match shows no first
        // button.
        assertEquals("Grey Harbor Ensemble\nAmber Tide\nSaltwind Records", text(dialog, R.id.tv_track_details));
        assertEquals(View.GONE, dialog.findViewById(R.id.btn1).getVisibility());
        dialog.findViewById(R.id.top_layout).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Amber Tide", startedTrack().mTrackName);

        // Nothing heard: the error, whose "try again" listens again; this time ACRCloud names a
        // track the catalogue does not have: the partial match, whose button searches the artist.
        dialog = listen(null);
        assertEquals(mActivity.getString(R.string.track_identification_error), text(dialog, R.id.tv_title));
        assertEquals(mActivity.getString(R.string.track_identification_error_details), text(dialog, R.id.tv_track_details));
        assertEquals(mActivity.getString(R.string.try_again), text(dialog, R.id.btn1));
        hear("Night Ferry|Moss Quartet");
        dialog.findViewById(R.id.btn1).performClick();
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.btn_listen_cancel).getVisibility());
        TrackIdentificationDialog partial = dialogAfterListening();
        // "Try again" listens anew and shows a new dialog rather than reusing the error one.
        assertNotSame(dialog, partial);
        assertEquals(mActivity.getString(R.string.track_identified), text(partial, R.id.tv_title));
        assertTrue(text(partial, R.id.tv_track_details).startsWith("Track: Night Ferry\nArtist: Moss Quartet\n\nNo exact match"));
        assertEquals(mActivity.getString(R.string.artist), text(partial, R.id.btn1));
        partial.findViewById(R.id.btn1).performClick();
        assertFalse(partial.isShowing());
        // The artist button hides the listen area and moves the search pager to the artist page,
        // whose index equals SearchType.ARTIST's ordinal.
        assertEquals(View.GONE, mActivity.findViewById(R.id.tap_to_listen_area).getVisibility());
        assertEquals(SearchType.ARTIST.ordinal(), searchPager().getCurrentItem());
        // Closed so the next start() loads the history afresh.
        mController.close();

        // Each request the server got is in the user's history, newest first; with 25 more it
        // takes two pages.
        for (int i = 1; i <= 25; i++) {
            Map<String, String> request = new HashMap<>();
            request.put("track", "Filler " + i);
            request.put("artist", "Nobody");
            request.put("acrid", "acrid-" + i);
            NorbeLixApplication.getSSLRestAdapter().trackMatch(request);
        }
        start();
        ListView list = history(android.R.id.list);
        // The first page holds 25 of the 27 entries, the newest first.
        assertEquals(25, NorbeLixApplication.mIdHistoryResults.size());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Filler 25", NorbeLixApplication.mIdHistoryResults.get(0).title);

        // Scrolled to the end, it asks for the next page.
        ViewPager sections = mActivity.findViewById(R.id.pager);
        for (int i = 0; i < sections.getAdapter().getCount(); i++) {
            if (mActivity.getString(R.string.section_id_history).equals(sections.getAdapter().getPageTitle(i))) {
                sections.setCurrentItem(i);
            }
        }
        scrollToEnd(list);
        // The list's own scroll listener, read from its AbsListView field, is called directly with
        // an idle state, the event that asks for the next page.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        runServices();
        // The second page brings the two oldest entries: the partial match at 25, without a
        // matched track, and the full match at 26.
        assertEquals(27, NorbeLixApplication.mIdHistoryResults.size());
        IDHistoryResultObject first = NorbeLixApplication.mIdHistoryResults.get(26);
        assertEquals("Amber Tide", first.title);
        assertEquals("Night Ferry", NorbeLixApplication.mIdHistoryResults.get(25).title);
        assertNull(NorbeLixApplication.mIdHistoryResults.get(25).matched_track);

        // A row without a match opens nothing; the matched one opens its track.
        View row = list.getAdapter().getView(26, null, list);
        assertEquals("Grey Harbor Ensemble", ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
        // Clears earlier started activities so the null check below sees only what this click
        // starts.
        shadowOf(mActivity).clearNextStartedActivities();
        // The view argument is null; the position and id pick the row.
        list.performItemClick(null, 25, 25);
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        list.performItemClick(null, 26, 26);
        assertEquals("Amber Tide", startedTrack().mTrackName);

        // At the end, the next page has nothing more.
        scrollToEnd(list);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        runServices();
        // The third page is asked for at offset 27, returns nothing, and the size stays at 27.
        assertTrue(api.server.requests().stream().anyMatch(r -> r.contains("/track-id-request/") && r.contains("offset=27")));
        assertEquals(27, NorbeLixApplication.mIdHistoryResults.size());
    }

    @Test
    public void listenShowsInTheHistoryWithItsTrackImageAndLogoutEmptiesIt() {
        logIn();
        start();
        ImageView image = listen("Amber Tide|Grey Harbor Ensemble").findViewById(R.id.image);
        // Picasso empties the box until the track's image arrives; it hands on what it loaded in
        // batches, 200 ms apart.
        TestApi.waitFor(() -> {
            // Each check advances 200 ms of looper time, one batch interval, and waitFor then
            // idles again and sleeps 20 ms, for up to 500 rounds.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return image.getDrawable() != null;
        });
        assertEquals("Amber Tide", NorbeLixApplication.mIdHistoryResults.get(0).title);
        // The count minus the loading footer leaves one history row.
        assertEquals(1, ((ListView) history(android.R.id.list)).getAdapter().getCount() - 1);

        // Logged out in the settings: back on the main screen the history asks for a login; the
        // next user's empty history shows as empty.
        mController.pause();
        ServiceRunner.run(new Intent(UserService.ACTION_LOGOUT));
        mController.resume();
        assertEquals(View.VISIBLE, history(R.id.ll_wrapper_login).getVisibility());
        assertEquals(View.GONE, history(android.R.id.list).getVisibility());
        // A new user logs in; running the services loads that user's history, which the server has
        // empty.
        ServiceRunner.login("ben@example.com", "loops456");
        runServices();
        assertEquals(View.VISIBLE, history(R.id.ll_wrapper_no_results).getVisibility());
    }

    @Test
    public void loggedOutPartialMatchSearchesTheTrackAndHistoryAsksForLogin() {
        start();
        // Listening can be cancelled: nothing is asked then.
        hear("Amber Tide|Grey Harbor Ensemble");
        mActivity.findViewById(R.id.tap_to_listen_area).performClick();
        // Cancelling before the services run means no UserService work is started.
        mActivity.findViewById(R.id.btn_listen_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(View.GONE, mActivity.findViewById(R.id.btn_listen_cancel).getVisibility());

        TrackIdentificationDialog partial = listen("Night Ferry|Moss Quartet");
        // Logged out, the partial match's second button searches the title, and the search pager
        // moves to the track page.
        assertEquals(mActivity.getString(R.string.track), text(partial, R.id.btn2));
        partial.findViewById(R.id.btn2).performClick();
        assertFalse(partial.isShowing());
        assertEquals(SearchType.TRACK.ordinal(), searchPager().getCurrentItem());
        // A logged-out user's listens never reach the server's history.
        assertFalse(api.server.requests().stream().anyMatch(r -> r.contains("/track-id-request/")));

        // The history of a logged-out user: the login prompt, which opens the login dialog.
        assertEquals(View.VISIBLE, history(R.id.ll_wrapper_login).getVisibility());
        assertEquals(View.GONE, history(android.R.id.list).getVisibility());
        history(R.id.bt_login).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(mActivity.getSupportFragmentManager().findFragmentByTag(LoginDialog.TAG));

        // Logging in loads that user's history, empty here.
        logIn();
        // The login broadcast reloads the history for the new user.
        runServices();
        assertEquals(View.VISIBLE, history(R.id.ll_wrapper_no_results).getVisibility());
        assertEquals(View.GONE, history(R.id.ll_wrapper_login).getVisibility());
    }
}
