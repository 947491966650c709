/*
 * Drives the search in MainActivity's toolbar and checks the artist and track result tabs against
 * the TestApi server. Queries are submitted through the toolbar's SearchView. Helpers find each
 * tab's list through SearchFragment's child fragments, matching their SEARCH_TYPE argument to the
 * type's ordinal. Row counts, titles and headers are read from the StickyListHeadersListView in
 * each tab, and searches reads the server's request log to count the search requests. Each test
 * gets a fresh MainActivity from start, which finish closes.
 */
package com.norbelix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.norbelix.BusProvider;
import com.norbelix.R;
import com.norbelix.TestApi;
import com.norbelix.activities.ArtistActivity;
import com.norbelix.activities.MainActivity;
import com.norbelix.activities.TrackActivity;
import com.norbelix.enums.SearchType;
import com.norbelix.events.SearchEvent;
import com.norbelix.fragments.SearchFragment;
import com.norbelix.fragments.SearchListFragment;
import com.norbelix.models.Artist;
import com.norbelix.models.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public TestApi api = new TestApi();

    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;

    @Before
    public void start() {
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        // Its condition holds at once; it is called after setup so that queued startup work has
        // its turn before a test types.
        TestApi.waitFor(() -> true);
    }

    @After
    public void finish() {
        mController.close();
    }

    @Test
    public void typedQueryListsArtistsAndTracksAndRowsOpenTheirPages() {
        // On the server, orbit matches one artist and three tracks.
        type("orbit");
        TestApi.waitFor(() -> rows(SearchType.ARTIST) == 1 && rows(SearchType.TRACK) == 3);

        assertEquals(View.GONE, mActivity.findViewById(R.id.tap_to_listen_area).getVisibility());
        // When artists match, the pager stays on the artist tab.
        assertEquals(SearchType.ARTIST.ordinal(), pager().getCurrentItem());
        assertEquals("Velvet Orbit", rowTitle(SearchType.ARTIST, 0));
        assertEquals("Velour Nights", rowTitle(SearchType.TRACK, 0));
        assertEquals("Artists matching \"orbit\" (1)", header(SearchType.ARTIST));
        assertEquals("Tracks matching \"orbit\" (3)", header(SearchType.TRACK));

        // The artist row opens ArtistActivity with the id and the whole Artist; the track row
        // opens TrackActivity with the Track.
        click(SearchType.ARTIST, 0);
        Intent artist = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ArtistActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals(1L, artist.getLongExtra("artist_id", 0));
        assertEquals("Velvet Orbit", artist.<Artist>getParcelableExtra("artist_data").mName);

        click(SearchType.TRACK, 0);
        Intent track = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(TrackActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("Velour Nights", track.<Track>getParcelableExtra("track_data").mTrackName);

        // Another query drops these rows at once.
        type("amber");
        // The old rows are gone before the server's reply arrives, and the new results are then
        // awaited.
        assertEquals(0, rows(SearchType.TRACK));
        TestApi.waitFor(() -> rows(SearchType.TRACK) == 3);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // 35 tracks match "a": a first page of 20, then 15 more.
        type("a");
        TestApi.waitFor(() -> rows(SearchType.TRACK) == 20);
        ListView tracks = list(SearchType.TRACK).getWrappedList();
        assertEquals(1, tracks.getFooterViewsCount());

        // Selecting row 19, the last of the first page, asks for the next page.
        tracks.setSelection(19);
        TestApi.waitFor(() -> rows(SearchType.TRACK) == 35);

        // The second page was asked for once, and no page follows it, so the loading footer is gone.
        List<String> secondPage = Arrays.asList("/search-track/", "q=a", "offset=20", "limit=20");
        // Splitting on ? and & separates the path from each parameter, so the path and the three
        // parameters must all appear in the same request.
        assertEquals(1, searches().stream().filter(s -> Arrays.asList(s.split("[?&]")).containsAll(secondPage)).count());
        assertEquals(0, tracks.getFooterViewsCount());

        // Back on screen, the loader hands its last page again; it is not added twice.
        mController.pause().resume();
        TestApi.waitFor(() -> true);
        assertEquals(35, rows(SearchType.TRACK));
    }

    @Test
    public void noArtistMatchShowsTracksNoMatchNamesTheQueryAndEmptyOrRepeatedQueriesDoNothing() {
        // amber matches no artist, so the pager moves to the track tab.
        type("amber");
        TestApi.waitFor(() -> rows(SearchType.TRACK) == 3);
        TestApi.waitFor(() -> pager().getCurrentItem() == SearchType.TRACK.ordinal());
        assertEquals("No artist results for \"amber\"", noResults(SearchType.ARTIST));

        type("zzz");
        TestApi.waitFor(() -> noResults(SearchType.ARTIST).equals("No artist results for \"zzz\"")
                && noResults(SearchType.TRACK).equals("No track results for \"zzz\""));
        // With no track results, the list is hidden and the no-results text names the query.
        assertEquals(View.GONE, list(SearchType.TRACK).getVisibility());
        assertEquals(SearchType.TRACK.ordinal(), pager().getCurrentItem());

        // A new search would show "searching" at once in place of the no-results text.
        int searches = searches().size();
        type("");
        BusProvider.getInstance().post(new SearchEvent(""));
        type("zzz");
        View trackTab = tab(SearchType.TRACK);
        assertEquals(View.VISIBLE, trackTab.findViewById(R.id.ll_wrapper_no_results).getVisibility());
        assertEquals(View.GONE, trackTab.findViewById(R.id.ll_wrapper_searching).getVisibility());
        TestApi.waitFor(() -> true);
        assertEquals(searches, searches().size());
    }

    @Test
    public void closingTheSearchShowsTheListenAreaAgain() {
        // The listen area is hidden while a search is open. Back closes the search and shows it
        // again, without finishing the activity.
        View listen = mActivity.findViewById(R.id.tap_to_listen_area);
        type("orbit");
        assertEquals(View.GONE, listen.getVisibility());
        mActivity.onBackPressed();
        assertEquals(View.VISIBLE, listen.getVisibility());
        assertFalse(mActivity.isFinishing());

        // Collapsing the toolbar's search view closes the search too.
        type("orbit");
        // The query is cleared and then the view collapsed, which closes the search without the
        // back key.
        searchView().setQuery("", false);
        searchView().setIconified(true);
        assertEquals(View.VISIBLE, listen.getVisibility());
        mActivity.onBackPressed();
        // With no search open, back finishes the activity.
        assertTrue(mActivity.isFinishing());
    }

    /**
     * The SearchView is the action view of the toolbar's search menu item.
     */
    private SearchView searchView() {
        MaterialToolbar toolbar = mActivity.findViewById(R.id.toolbar);
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    private void type(String query) {
        // Passing true submits the query, the same as pressing search.
        searchView().setQuery(query, true);
    }

    private List<String> searches() {
        // Keeps the server request lines that contain /search- and cuts each one after its first
        // space, leaving the path and query string for matching.
        return api.server.requests().stream().filter(r -> r.contains("/search-"))
                .map(r -> r.substring(r.indexOf(' ') + 1)).collect(Collectors.toList());
    }

    private ViewPager pager() {
        return mActivity.findViewById(R.id.pager_search);
    }

    private View tab(SearchType type) {
        // Looks inside the SearchFragment for the child fragment whose SEARCH_TYPE argument equals
        // the type's ordinal. It throws AssertionError if none is attached.
        for (Fragment section : mActivity.getSupportFragmentManager().getFragments()) {
            if (section instanceof SearchFragment) {
                for (Fragment tab : section.getChildFragmentManager().getFragments()) {
                    if (tab.requireArguments().getInt(SearchListFragment.SEARCH_TYPE) == type.ordinal()) {
                        return tab.requireView();
                    }
                }
            }
        }
        throw new AssertionError("no " + type + " tab");
    }

    private StickyListHeadersListView list(SearchType type) {
        return tab(type).findViewById(android.R.id.list);
    }

    /**
     * The rows shown, the loading footer not counted.
     */
    private int rows(SearchType type) {
        // The adapter of the StickyListHeadersListView is read here rather than the wrapped
        // ListView's.
        return list(type).getAdapter().getCount();
    }

    private String rowTitle(SearchType type, int position) {
        ListView list = list(type).getWrappedList();
        // getChildAt takes an on-screen index, so the adapter position is shifted by the first
        // visible position; only a visible row can be read.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(R.id.tv_search_title)).getText().toString();
    }

    /**
     * The header above the first row: the one TextView beside the row in its wrapper.
     */
    private String header(SearchType type) {
        // Only the first on-screen child is read; its header is the TextView found directly inside
        // it.
        ViewGroup first = (ViewGroup) list(type).getWrappedList().getChildAt(0);
        for (int i = 0; i < first.getChildCount(); i++) {
            if (first.getChildAt(i) instanceof TextView) {
                return ((TextView) first.getChildAt(i)).getText().toString();
            }
        }
        throw new AssertionError("no header");
    }

    private void click(SearchType type, int position) {
        ListView list = list(type).getWrappedList();
        // Passes the row's on-screen view, its position and an id of 0 to the ListView's click
        // handling.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }

    private String noResults(SearchType type) {
        // Reads the no-results text of the given tab.
        return ((TextView) tab(type).findViewById(R.id.tv_no_results)).getText().toString();
    }
}
