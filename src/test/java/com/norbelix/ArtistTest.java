/*
 * Drives ArtistActivity under Robolectric against the TestApi server and checks the views, started
 * intents, stored preferences and request log the page produces. start records each
 * ActivityController in STARTED, and tearDown closes them all and restores the two static switches
 * a test may change. open waits until the page has inflated its discuss button, and helpers reach
 * into the fragment tree to read the track list, the sort and filter drawer and the aliases and
 * groups list. query rebuilds a request's parameters from the server's log of "GET path?query"
 * lines, so tests can check what the app asked for, not only what it shows.
 */
package com.norbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.norbelix.activities.ArtistActivity;
import com.norbelix.activities.DiscussSampleActivity;
import com.norbelix.activities.TrackActivity;
import com.norbelix.enums.CommentType;
import com.norbelix.enums.SortMode;
import com.norbelix.fragments.ApiListFragment;
import com.norbelix.fragments.ArtistDetailFragment;
import com.norbelix.models.ApiResponse;
import com.norbelix.models.Artist;
import com.norbelix.models.Track;
import com.norbelix.utils.Constants;
import com.norbelix.utils.Utils;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The artist page against the API replacement: counts, the tracks with the sort drawer, aliases,
 * groups and members, discuss, buy and share.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtistTest {

    /**
     * Supplies the server, and its request log, that the page loads from.
     */
    @Rule
    public final TestApi api = new TestApi();

    /** Closed after each test: a resumed page stays on the bus. */
    static final List<ActivityController<?>> STARTED = new ArrayList<>();

    /**
     * Constants.ENABLE_SHARE_PROVIDER and ApiListFragment.sPageSize are static, so any value a
     * test sets here would otherwise carry into later tests; 20 and true are the values put back.
     */
    @After
    public void tearDown() {
        Constants.ENABLE_SHARE_PROVIDER = true;
        ApiListFragment.sPageSize = 20;
        close();
    }

    /**
     * Closes every recorded controller, then empties the list so the next test starts with none.
     */
    static void close() {
        STARTED.forEach(ActivityController::close);
        STARTED.clear();
    }

    /**
     * setup drives the activity through create, start and resume until it is visible; the
     * controller is recorded first, so close reaches it after the test.
     */
    static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        STARTED.add(controller);
        return controller.setup().get();
    }

    /** The page of the first artist found, opened as search opens it. */
    static ArtistActivity openFromSearch(String query) {
        // The artist search is called synchronously here, and the first hit's id and object both
        // go into the intent.
        ApiResponse found = NorbeLixApplication.getSSLRestAdapter().searchArtists(Utils.parametersMap("q:" + query));
        Artist artist = (Artist) found.mSampleList.get(0);
        return open(new Intent(RuntimeEnvironment.getApplication(), ArtistActivity.class)
                .putExtra("artist_id", artist.getId()).putExtra("artist_data", artist));
    }

    static ArtistActivity open(Intent intent) {
        ArtistActivity activity = start(ArtistActivity.class, intent);
        // The page counts as open once the discuss button has been inflated, which happens only
        // after the artist's details have been loaded and shown.
        TestApi.waitFor(() -> activity.findViewById(R.id.artist_info_bt_discuss) != null);
        return activity;
    }

    static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The titles (tracks) or names (artists) of the list's rows. */
    static List<String> rows(ListAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Any row that is not a Track is cast to Artist, so a list holding another item type
            // fails here with a ClassCastException.
            rows.add(item instanceof Track ? ((Track) item).mTrackName : ((Artist) item).mName);
        }
        return rows;
    }

    static ListAdapter trackList(FragmentActivity activity) {
        return ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
    }

    static StickyListHeadersListView drawer(FragmentActivity activity) {
        // The drawer is the list in the second child fragment of the track fragment, which is the
        // first child of the activity's first fragment; a change in this nesting or order breaks
        // the lookup.
        Fragment tracks = activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
        return tracks.getChildFragmentManager().getFragments().get(1).requireView().findViewById(android.R.id.list);
    }

    static void pick(StickyListHeadersListView drawer, int row) {
        // Clicks on the wrapped ListView, passing the row as both position and id.
        drawer.getWrappedList().performItemClick(null, row, row);
    }

    /** The query of the last request to the path, as a map. */
    static Map<String, String> query(TestApi api, String path) {
        Map<String, String> query = new HashMap<>();
        // Keeps only requests to the path, takes the last of them, then splits its query at "&"
        // and each pair at the first "="; "GET /artist-tracks/?offset=2&type=all" yields offset=2
        // and type=all. Values stay URL-encoded, and the map is empty when no such request was
        // made.
        api.server.requests().stream().filter(r -> r.startsWith("GET " + path + "?")).reduce((a, b) -> b)
                .ifPresent(r -> Arrays.stream(r.substring(r.indexOf('?') + 1).split("&"))
                        .forEach(p -> query.put(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1))));
        return query;
    }

    static List<String> artistRows(FragmentActivity activity) {
        // Waits until the list view exists and has at least one row, since it fills after its own
        // request.
        TestApi.waitFor(() -> activity.findViewById(R.id.list_artist_groupsandaliases) != null
                && ((StickyListHeadersListView) activity.findViewById(R.id.list_artist_groupsandaliases)).getCount() > 0);
        return rows(((StickyListHeadersListView) activity.findViewById(R.id.list_artist_groupsandaliases))
                .getWrappedList().getAdapter());
    }

    @Test
    public void artistPageShowsCountsTracksArtistsAndLinksOut() {
        // Switched off for this test only; tearDown restores it.
        Constants.ENABLE_SHARE_PROVIDER = false;
        // With two rows a page, the artist's three tracks need a second request, which the check
        // below expects at offset 2.
        ApiListFragment.sPageSize = 2;
        ArtistActivity activity = openFromSearch("Juno");
        assertTrue(api.server.requests().contains("GET /artist/5/?format=json"));
        assertEquals("Juno Park", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle());
        assertEquals("Juno Park", text(activity, R.id.tv_title));
        assertEquals("3 tracks", text(activity, R.id.tv_subtitle1));
        assertEquals("3", text(activity, R.id.artist_tv_labelcount_tracks));
        assertEquals("1", text(activity, R.id.artist_tv_labelcount_aliases));
        assertEquals("1", text(activity, R.id.artist_tv_labelcount_in_groups));
        // The group members button stays hidden for this artist, which has no members.
        assertEquals(View.GONE, activity.findViewById(R.id.artist_info_bt_group_members).getVisibility());

        // The tracks come two a page, most popular first, then re-sort and filter from the drawer.
        activity.findViewById(R.id.artist_info_bt_tracks).performClick();
        // Three rows means both pages have arrived.
        TestApi.waitFor(() -> activity.findViewById(android.R.id.list) != null && trackList(activity).getCount() == 3);
        assertEquals(List.of("Velour", "Late Bloom (Tobi Ash Remix)", "Late Bloom"), rows(trackList(activity)));
        assertEquals("2", query(api, "/artist-tracks/").get("offset"));
        // Drawer row 2 is the year sort, the third of the five sort rows, and is stored as
        // sort_order 2.
        pick(drawer(activity), 2);
        TestApi.waitFor(() -> trackList(activity).getCount() == 3 && rows(trackList(activity)).get(0).equals("Late Bloom"));
        assertEquals(List.of("Late Bloom", "Velour", "Late Bloom (Tobi Ash Remix)"), rows(trackList(activity)));
        assertEquals(2, Prefs.getInt("sort_order", 0));
        // Row 8 is the last filter row, remix, which leaves the two remixed Late Bloom rows.
        pick(drawer(activity), 8);
        TestApi.waitFor(() -> trackList(activity).getCount() == 2);
        assertEquals(List.of("Late Bloom", "Late Bloom (Tobi Ash Remix)"), rows(trackList(activity)));
        ((ListView) activity.findViewById(android.R.id.list)).performItemClick(null, 1, 0);
        Intent track = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrackActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(31, ((Track) track.getParcelableExtra("track_data")).getId());

        // Back returns to the counts; aliases and groups list, a group opens its page with members.
        activity.onBackPressed();
        // Back pops the track list, leaving the artist detail fragment in the sub container again.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentById(R.id.artist_sub_container) instanceof ArtistDetailFragment);
        activity.findViewById(R.id.artist_info_bt_aliases).performClick();
        assertEquals(List.of("Jay Pee"), artistRows(activity));
        activity.onBackPressed();
        activity.findViewById(R.id.artist_info_bt_in_groups).performClick();
        assertEquals(List.of("The Lantern Static"), artistRows(activity));
        ((StickyListHeadersListView) activity.findViewById(R.id.list_artist_groupsandaliases)).getWrappedList()
                .performItemClick(null, 0, 0);
        // The group page goes through open as well, so it is closed with the others after the
        // test.
        ArtistActivity group = open(shadowOf(activity).getNextStartedActivity());
        assertEquals("The Lantern Static", text(group, R.id.tv_title));
        group.findViewById(R.id.artist_info_bt_group_members).performClick();
        assertEquals(List.of("Juno Park", "Cass Ferro"), artistRows(group));

        // Discuss opens the artist's comments.
        activity.onBackPressed();
        activity.findViewById(R.id.artist_info_bt_discuss).performClick();
        Intent discuss = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentType.ARTIST.ordinal(), discuss.getIntExtra("comment_type", -1));
        start(DiscussSampleActivity.class, discuss);
        // The discuss page has loaded once it requests the artist's comments with artist=5.
        TestApi.waitFor(() -> "5".equals(query(api, "/artist-comments/").get("artist")));

        // Buy in the store picked, and share the link the server gives.
        activity.findViewById(R.id.bt_buy_artist).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent[] buy = new Intent[1];
        // The buy link arrives from a request, so the started intent is polled; the array lets the
        // lambda keep what it found.
        TestApi.waitFor(() -> (buy[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("https://itunes.example.com/artist/5", buy[0].getDataString());
        shadowOf(activity).clickMenuItem(R.id.menu_item_share);
        // Share starts a chooser, and the text is in the intent it wraps.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Juno Park on NorbeLix: https://norbelix.example.com/artist/5/", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void drawerStartsFromTheStoredOrderAndEachRowSortsOrFilters() {
        // The user's taps put the lists in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The drawer and the first request take the stored order, here YEAR_DESC, which the
        // request sends as "-year".
        Prefs.putInt("sort_order", SortMode.YEAR_DESC.ordinal());
        ArtistActivity activity = openFromSearch("Nadia");
        activity.findViewById(R.id.artist_info_bt_tracks).performClick();
        TestApi.waitFor(() -> trackList(activity) != null && trackList(activity).getCount() == 5);
        assertEquals("-year", query(api, "/artist-tracks/").get("order_by"));
        assertEquals("all", query(api, "/artist-tracks/").get("type"));
        assertEquals("Saffron Rain", rows(trackList(activity)).get(0));
        StickyListHeadersListView drawer = drawer(activity);
        // Row 3 is "-year" among sort rows 0 to 4 and row 5 is "all" among filter rows 5 to 8; one
        // of each group is checked.
        assertTrue(drawer.getCheckedItemPositions().get(3) && drawer.getCheckedItemPositions().get(5));

        // Each sort row keeps the filter, each filter row the order; one row of each stays checked.
        String[] orders = {"popular", "title", "year", "-year", "latest"};
        String[] types = {"all", "sample", "cover", "remix"};
        // Filter row 7 is cover, so the sort rows picked next keep type=cover.
        pick(drawer, 7);
        for (int row = 0; row < 9; row++) {
            // Rows 0 to 4 set the order and keep cover; rows 5 to 8 set the filter and keep
            // "latest", the order row 4 picked. Row 6, for example, expects order latest and type
            // sample.
            String order = row < 5 ? orders[row] : "latest";
            String type = row < 5 ? "cover" : types[row - 5];
            // Waiting for a higher request count makes a new request necessary, not an earlier one
            // that happens to match.
            int requests = api.server.requests().size();
            pick(drawer, row);
            TestApi.waitFor(() -> api.server.requests().size() > requests
                    && order.equals(query(api, "/artist-tracks/").get("order_by"))
                    && type.equals(query(api, "/artist-tracks/").get("type")));
            assertEquals(2, drawer.getCheckedItemCount());
            // A sort row stores its own index as sort_order; a filter row leaves the last stored
            // sort, which is 4 once row 4 has been picked.
            assertEquals(Math.min(row, 4), Prefs.getInt("sort_order", -1));
        }
        // She has no remix: the list says so.
        TestApi.waitFor(() -> activity.findViewById(R.id.tv_list_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, trackList(activity).getCount());
    }
}
