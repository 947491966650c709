/*
 * Robolectric tests for favouriting and rating a sample from the comparison screen, for the
 * Favourites tab of MainActivity, and for the logged-out and refused-session paths, all against
 * TestApi's server. UserService work runs synchronously. The test takes the intent the app started
 * and invokes the service's onHandleIntent by reflection, then drains the main looper. An Events
 * subscriber, registered on the Otto bus in setUp, records FavoriteEvent and RatingEvent so tests
 * can assert what was broadcast. Every started activity is tracked so that tearDown closes it.
 * Results are checked three ways: on screen, in the stored Sample rows queried through cupboard,
 * and in the server's favourites and request log.
 */
package com.norbelix;

import static com.norbelix.CompareTest.compareIntent;
import static com.norbelix.CompareTest.page;
import static com.norbelix.CompareTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.norbelix.activities.MainActivity;
import com.norbelix.activities.TrackCompareActivity;
import com.norbelix.events.FavoriteEvent;
import com.norbelix.events.RatingEvent;
import com.norbelix.fragments.FavoritesFragment;
import com.norbelix.fragments.dialogs.LoginDialog;
import com.norbelix.models.Sample;
import com.norbelix.services.UserService;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

/**
 * Favourites and ratings from the comparison, and the Favourites section, against the API
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Rule
    public final TestApi api = new TestApi();

    /**
     * Controllers that tearDown will close. A test that closes one early removes it first, so it
     * is never closed twice.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();
    private final Events mEvents = new Events();

    /** What the bus carried during a test. */
    public static class Events {
        /**
         * Events in the order the bus delivered them. A test can clear the list, or compare its
         * size before and after, to isolate the events of one step.
         */
        final List<Object> mSeen = new ArrayList<>();

        @Subscribe
        public void onFavorite(FavoriteEvent event) {
            mSeen.add(event);
        }

        @Subscribe
        public void onRating(RatingEvent event) {
            mSeen.add(event);
        }

        <T> List<T> of(Class<T> type) {
            // Filters by runtime class while keeping arrival order, so get(0) is the first event
            // of that type.
            List<T> events = new ArrayList<>();
            for (Object event : mSeen) {
                if (type.isInstance(event)) {
                    events.add(type.cast(event));
                }
            }
            return events;
        }
    }

    @Before
    public void setUp() {
        // Registered before any activity starts, so no event from the test is missed.
        BusProvider.getInstance().register(mEvents);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : mControllers) {
            controller.close();
        }
        // Leaves the bus with no subscriber from a finished test.
        BusProvider.getInstance().unregister(mEvents);
    }

    /**
     * The controller is recorded before setup, so tearDown still closes the activity if setup or a
     * later assertion fails.
     */
    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        mControllers.add(controller);
        return controller.setup().get();
    }

    /** Runs a UserService intent the way the service's worker thread would. */
    static void runUserService(Intent intent) throws Exception {
        // onHandleIntent is not public, so it is called by reflection on the test thread. Idling
        // the main looper afterwards delivers anything the service posted, such as bus events.
        UserService service = Robolectric.buildService(UserService.class, intent).create().get();
        Method handle = UserService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
        ShadowLooper.idleMainLooper();
    }

    static void logIn(String email, String password) throws Exception {
        // Logs in through UserService's "login_user" action, just as the app does, instead of
        // calling the REST adapter directly.
        runUserService(new Intent(RuntimeEnvironment.getApplication(), UserService.class).setAction("login_user")
                .putExtra("user_email", email).putExtra("user_password", password));
        assertTrue(com.norbelix.utils.Utils.isLoggedIn());
    }

    /** The started UserService intent, run as the service would run it. */
    private void runStartedService() throws Exception {
        // Takes the next service intent the app started. The assertion makes a missing start fail
        // here, not inside the service call.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(intent);
        runUserService(intent);
    }

    /**
     * Queries the local store by _id. It yields null when there is no row, which the
     * refused-favourite test relies on.
     */
    private static Sample stored(long sampleId) {
        return cupboard().withContext(RuntimeEnvironment.getApplication()).query(Sample.SAMPLE_URI, Sample.class)
                .withSelection("_id = ?", String.valueOf(sampleId)).get();
    }

    private static AlertDialog rateDialog(TrackCompareActivity activity) {
        // The rating dialog is a child fragment, tagged "rate_sample", of the comparison's first
        // fragment.
        Fragment fragment = CompareTest.fragment(activity, 0).getChildFragmentManager().findFragmentByTag("rate_sample");
        return (AlertDialog) ((DialogFragment) fragment).getDialog();
    }

    @Test
    public void favouriteAndRatingFromTheComparisonReachTheFavouritesList() throws Exception {
        logIn("ben@example.com", "loops456");
        long ben = api.server.userId("ben@example.com");
        // Drops the events raised by logging in, so index 0 below is the favourite's event.
        mEvents.mSeen.clear();

        TrackCompareActivity compare = CompareTest.openLoaded(start(TrackCompareActivity.class, compareIntent(5)), "Relay Runner");
        View dest = page(compare, 0);
        assertEquals("Add Sample to favourites", text(dest, R.id.tv_favorite));
        dest.findViewById(R.id.favorite).performClick();
        // The progress bar stays visible while the favourite request waits in the unstarted
        // service.
        assertEquals(View.VISIBLE, dest.findViewById(R.id.pb_favorite).getVisibility());
        runStartedService();
        assertEquals("Remove Sample from favourites", text(dest, R.id.tv_favorite));
        assertEquals(View.GONE, dest.findViewById(R.id.pb_favorite).getVisibility());
        assertTrue(mEvents.of(FavoriteEvent.class).get(0).isFavorite());
        // The server now holds exactly sample 5 as a favourite for this account, and the local row
        // is marked as well.
        assertEquals(Collections.singletonList(5L), api.server.favorites(ben));
        assertTrue(stored(5).isFavorite());

        // Three stars: the sample's average and count come back from the server.
        dest.findViewById(R.id.rate_sample).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog rate = rateDialog(compare);
        ((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(3);
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rating result arrives on the bus after the click returns, so the test polls for it.
        TestApi.waitFor(() -> !mEvents.of(RatingEvent.class).isEmpty());
        Sample rated = mEvents.of(RatingEvent.class).get(0).sample;
        assertEquals(5, rated.getId());
        // One vote of 3 gives an average of 3.0 and a count of 1, and the user's own rating is
        // also 3.0.
        assertEquals(3.0, rated.mAverageRating, 0);
        assertEquals(1, rated.mRatingCount);
        assertEquals(3.0, rated.mRating, 0);
        assertEquals(1, stored(5).mRatingCount);
        // Closes the comparison now and drops it from the list, so tearDown does not close it
        // again.
        mControllers.remove(0).close();

        // The Favourites section lists it with its new rating...
        int favoriteEvents = mEvents.of(FavoriteEvent.class).size();
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Selects the tab by its title instead of its index.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (main.getString(R.string.section_favorites).contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        View favorites = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FavoritesFragment) {
                favorites = fragment.requireView();
            }
        }
        View noFavorites = favorites.findViewById(R.id.ll_wrapper_no_results);
        ListView list = favorites.findViewById(android.R.id.list);
        // The start's user refresh syncs the favourites again; the list is read once it has.
        TestApi.waitFor(() -> mEvents.of(FavoriteEvent.class).size() > favoriteEvents);
        // Both conditions are needed: the adapter must hold the row and the list must have laid it
        // out, otherwise getChildAt(0) would be null.
        TestApi.waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Relay Runner", text(row, R.id.tv_item_title));
        assertEquals("Sample of Island Relay by Soren Blume", text(row, R.id.tv_item_details));
        // With one vote the rating reads "★ 3.0 (1 vote)".
        assertEquals("★ 3.0 (1 vote)", text(row, R.id.tv_item_rating));

        // A row opens its comparison; Back from it hands the result to the section.
        list.performItemClick(row, 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(5, opened.<Sample>getParcelableExtra("sample_data").getId());
        // Hands the section a cancelled result, as Back from the comparison would.
        shadowOf(main).receiveResult(opened, android.app.Activity.RESULT_CANCELED, null);

        // ...and removing it there removes it on the server.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        View remove = findByText(main.getWindow().getDecorView(), main.getString(R.string.favorites_remove));
        remove.performClick();
        // Removal must clear both the server's list and the local favourite flag.
        TestApi.waitFor(() -> api.server.favorites(ben).isEmpty() && !stored(5).isFavorite());
        TestApi.waitFor(() -> noFavorites.getVisibility() == View.VISIBLE);
    }

    /**
     * Depth-first search in child order. It returns the first TextView whose text matches, or
     * null. contentEquals compares any CharSequence, styled text included.
     */
    static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void loggedOutUserIsAskedToLogIn() throws Exception {
        long ben = api.server.userId("ben@example.com");
        // On each comparison screen, logging in from the prompt adds the favorite asked for.
        for (long sampleId : new long[]{1, 5}) {
            TrackCompareActivity compare = CompareTest.openLoaded(start(TrackCompareActivity.class, compareIntent(sampleId)),
                    sampleId == 1 ? "Amber Alert" : "Relay Runner");
            page(compare, 0).findViewById(R.id.favorite).performClick();
            ShadowLooper.idleMainLooper();
            assertNotNull(compare.getSupportFragmentManager().findFragmentByTag(LoginDialog.TAG));
            // While logged out, the click opens the login dialog, starts no service and shows no
            // progress.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
            assertEquals(View.GONE, page(compare, 0).findViewById(R.id.pb_favorite).getVisibility());
            logIn("ben@example.com", "loops456");
            // After login the favourite asked for has been started as a service request, and
            // running it adds the sample on the server.
            runStartedService();
            assertTrue(api.server.favorites(ben).contains(sampleId));
            // The session ends, as after a logout.
            Prefs.remove("sessionid");
            mControllers.remove(0).close();
        }
    }

    @Test
    public void refusedFavouriteAndVoteChangeNothing() throws Exception {
        // The app holds a session the server no longer knows.
        Prefs.putString("sessionid", "expired");
        TrackCompareActivity compare = CompareTest.openLoaded(start(TrackCompareActivity.class, compareIntent(1)), "Amber Alert");
        View dest = page(compare, 0);
        dest.findViewById(R.id.favorite).performClick();
        // The refused request is reported as neither favourite nor successful. The label and
        // progress bar return to their initial state, and no local row is written.
        runStartedService();
        FavoriteEvent refused = mEvents.of(FavoriteEvent.class).get(0);
        assertFalse(refused.isFavorite());
        assertFalse(refused.isSuccess());
        assertEquals("Add Sample to favourites", text(dest, R.id.tv_favorite));
        assertEquals(View.GONE, dest.findViewById(R.id.pb_favorite).getVisibility());
        assertNull(stored(1));

        dest.findViewById(R.id.rate_sample).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog rate = rateDialog(compare);
        ((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(2);
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A refused vote shows the rate_failed toast and broadcasts no RatingEvent.
        TestApi.waitFor(() -> compare.getString(R.string.rate_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mEvents.of(RatingEvent.class).isEmpty());
        // The request log shows that the vote request was still sent.
        assertTrue(api.server.requests().stream().anyMatch(r -> r.startsWith("GET /user-vote/")));
    }
}
