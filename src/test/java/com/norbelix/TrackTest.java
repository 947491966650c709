/*
 * Drives the track screen under Robolectric against the TestApi rule and checks what the user sees
 * and what the server is asked for. Each test opens TrackActivity with a Track in "track_data" and
 * waits for the relation rows to show their counts. It then taps rows, checks the list request's
 * query side and the comparison intent a list row starts, and presses back between taps. ROWS and
 * COUNTS are parallel and share one index, so row/2 picks samples, covers or remixes and row%2
 * picks the side. The first test also covers buying and a producers list. The second posts a Track
 * on the bus to set every count.
 */
package com.norbelix;

import static com.norbelix.ArtistTest.query;
import static com.norbelix.ArtistTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.android.material.appbar.MaterialToolbar;
import com.norbelix.activities.ArtistActivity;
import com.norbelix.activities.TrackActivity;
import com.norbelix.activities.TrackCompareActivity;
import com.norbelix.adapters.ListItemAdapter;
import com.norbelix.enums.ApiResponseType;
import com.norbelix.models.ApiResponse;
import com.norbelix.models.Sample;
import com.norbelix.models.Track;
import com.norbelix.utils.Utils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The track page on the API replacement: counts, the lists behind them, buy, a producers list.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {

    /**
     * The rule's server records each request as a string such as "GET /track/19/?format=json", and
     * both tests assert on that record.
     */
    @Rule
    public final TestApi api = new TestApi();

    /**
     * Runs after each test so the next test's activities start from ArtistTest's closed state.
     */
    @After
    public void tearDown() {
        ArtistTest.close();
    }

    /**
     * Each relation has two rows: even indexes are "of" rows and odd indexes are "in" rows. The
     * second test relies on that order to pick the path and the query side.
     */
    private static final int[] ROWS = {R.id.track_info_bt_sample_of, R.id.track_info_bt_sampled_in,
            R.id.track_info_bt_cover_of, R.id.track_info_bt_covered_in, R.id.track_info_bt_remix_of,
            R.id.track_info_bt_remixed_in};
    /**
     * COUNTS[i] is the count label that belongs to ROWS[i].
     */
    private static final int[] COUNTS = {R.id.track_info_sample_of_countlabel, R.id.track_info_sampled_in_countlabel,
            R.id.track_info_cover_of_countlabel, R.id.track_info_covered_in_countlabel,
            R.id.track_info_remix_of_countlabel, R.id.track_info_remixed_in_countlabel};

    /**
     * The Track goes into the intent under the same "track_data" key the producers case uses
     * further down.
     */
    private static TrackActivity open(Track track) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackActivity.class).putExtra("track_data", track);
        return ArtistTest.start(TrackActivity.class, intent);
    }

    /**
     * The row is looked up before its visibility is read, so the wait also covers the moment
     * before the layout has it. The count is compared as text, for example "2".
     */
    private static void waitForCounts(TrackActivity activity, int row, String count) {
        TestApi.waitFor(() -> activity.findViewById(ROWS[row]) != null
                && activity.findViewById(ROWS[row]).getVisibility() == View.VISIBLE && count.equals(text(activity, COUNTS[row])));
    }

    /** Taps a count and waits for the list behind it. */
    private static ListView list(TrackActivity activity, int row, int size) {
        // Waits for the exact adapter size, so a list of any other length keeps the wait going.
        activity.findViewById(ROWS[row]).performClick();
        TestApi.waitFor(() -> activity.findViewById(android.R.id.list) != null
                && ((ListView) activity.findViewById(android.R.id.list)).getAdapter().getCount() == size);
        return activity.findViewById(android.R.id.list);
    }

    @Test
    public void trackPageListsWhatEachCountStandsForAndProducersOpenTheirPages() {
        // The first search hit is the track with id 19, which the next request check confirms.
        ApiResponse found = NorbeLixApplication.getSSLRestAdapter().searchTrack(Utils.parametersMap("q:Drift"));
        TrackActivity activity = open((Track) found.mSampleList.get(0));
        // Waiting for row 0 to read "2" also waits until the page has fetched the track's details.
        waitForCounts(activity, 0, "2");
        assertTrue(api.server.requests().contains("GET /track/19/?format=json"));
        assertEquals("Drift", text(activity, R.id.tv_title));
        assertEquals("1", text(activity, R.id.track_info_remixed_in_countlabel));
        // Only rows 0 (sample of) and 5 (remixed in) carry counts for this track. Rows 1 to 4 must
        // be GONE.
        for (int row : new int[]{1, 2, 3, 4}) {
            assertEquals(View.GONE, activity.findViewById(ROWS[row]).getVisibility());
        }

        // What it samples: a row opens the comparison on this track's side.
        ListView samples = list(activity, 0, 2);
        assertEquals("Samples used in Drift", activity.getTitle().toString());
        // Listing what this track samples sends its id as "destination".
        assertEquals("19", query(api, "/track-samples/").get("destination"));
        samples.performItemClick(null, 0, 0);
        Intent compare = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrackCompareActivity.class.getName(), compare.getComponent().getClassName());
        assertEquals(4, ((Sample) compare.getParcelableExtra("sample_data")).getId());
        // The comparison opens with this track on the destination side.
        assertEquals("dest_track", compare.getStringExtra("track_parent"));

        // Back on the page, what remixed it.
        activity.onBackPressed();
        // Back on the page, the remixed-in row must be visible with "1" before it can be tapped.
        waitForCounts(activity, 5, "1");
        list(activity, 5, 1).performItemClick(null, 0, 0);
        // Listing what remixed this track sends its id as "source", and the comparison opens on
        // the source side.
        assertEquals("19", query(api, "/track-remixes/").get("source"));
        compare = shadowOf(activity).getNextStartedActivity();
        assertEquals(32, ((Sample) compare.getParcelableExtra("sample_data")).getId());
        assertEquals("source_track", compare.getStringExtra("track_parent"));

        activity.onBackPressed();
        waitForCounts(activity, 0, "2");
        // The buy button opens a dialog, and its first entry is chosen.
        activity.findViewById(R.id.bt_buy_track_compare).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // A one-element array lets the lambda store the intent it finds while it waits, because
        // the store link may start after the click returns.
        Intent[] buy = new Intent[1];
        TestApi.waitFor(() -> (buy[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("https://itunes.example.com/track/19", buy[0].getDataString());

        // A comparison with several producers lists them; a row opens the artist.
        Track produced = NorbeLixApplication.getSSLRestAdapter().getTrackById("17");
        // Setting COMPARE_SAMPLE together with the "producers" list and the PRODUCERS ordinal in
        // "artist_type" makes the page show producers instead of track details.
        produced.mTrackType = ApiResponseType.COMPARE_SAMPLE;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackActivity.class)
                .putExtra("track_data", produced).putParcelableArrayListExtra("producers", produced.mProducers)
                .putExtra("artist_type", ListItemAdapter.ListItemType.PRODUCERS.ordinal());
        TrackActivity producers = ArtistTest.start(TrackActivity.class, intent);
        assertEquals("Producers", ((MaterialToolbar) producers.findViewById(R.id.toolbar)).getTitle().toString());
        StickyListHeadersListView list = producers.findViewById(android.R.id.list);
        // The producers are expected in this order. Position 1 is "Lumen Kade".
        assertEquals(List.of("DJ Halcyon", "Lumen Kade"), ArtistTest.rows(list.getWrappedList().getAdapter()));
        // The click is at position 1 with item id 11. The started ArtistActivity must carry 11 as
        // "artist_id".
        list.getWrappedList().performItemClick(null, 1, 11);
        Intent artist = shadowOf(producers).getNextStartedActivity();
        assertEquals(ArtistActivity.class.getName(), artist.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the assertion.
        assertEquals(11, artist.getLongExtra("artist_id", 0));
    }

    @Test
    public void eachCountShowsWhenAboveZeroAndListsItsSide() {
        // Track 4 has three tracks sampling it (row 1) and one covering it (row 3). Every other
        // row is GONE.
        TrackActivity activity = open(NorbeLixApplication.getSSLRestAdapter().getTrackById("4"));
        waitForCounts(activity, 1, "3");
        waitForCounts(activity, 3, "1");
        for (int row : new int[]{0, 2, 4, 5}) {
            assertEquals(View.GONE, activity.findViewById(ROWS[row]).getVisibility());
        }

        // A second copy of track 4 gets counts 1 to 6, so row i should read i+1 once the copy is
        // posted.
        Track all = NorbeLixApplication.getSSLRestAdapter().getTrackById("4");
        String[] paths = {"/track-samples/", "/track-covers/", "/track-remixes/"};
        all.mSampleCount = 1;
        all.mSampledCount = 2;
        all.mCoverCount = 3;
        all.mCoveredCount = 4;
        all.mRemixCount = 5;
        all.mRemixedCount = 6;
        for (int row = 0; row < 6; row++) {
            // The copy is posted on every pass because going back restores the server's counts.
            // The checks right after the post expect the screen to update before post returns.
            BusProvider.getInstance().post(all);
            for (int i = 0; i < 6; i++) {
                assertEquals(View.VISIBLE, activity.findViewById(ROWS[i]).getVisibility());
                assertEquals(String.valueOf(i + 1), text(activity, COUNTS[i]));
            }
            // The request count is taken before the tap, so get(requests) is the first request the
            // tap makes.
            int requests = api.server.requests().size();
            activity.findViewById(ROWS[row]).performClick();
            // Worked example: row 3 (covered in) gives paths[1], "/track-covers/", and the side
            // "source". Row 0 gives "/track-samples/" and "destination".
            String path = paths[row / 2];
            String side = row % 2 == 0 ? "destination" : "source";
            TestApi.waitFor(() -> api.server.requests().size() > requests
                    && "4".equals(query(api, path).get(side)) && api.server.requests().get(requests).startsWith("GET " + path));
            activity.onBackPressed();
            // Back on the page, the counts are the server's again.
            waitForCounts(activity, 1, "3");
        }

        // A later track without samples hides that row; tracks missing a text are still compared.
        BusProvider.getInstance().post(all);
        // With mSampleCount still 1, row 0 stays visible.
        assertEquals(View.VISIBLE, activity.findViewById(ROWS[0]).getVisibility());
        all.mSampleCount = 0;
        BusProvider.getInstance().post(all);
        // Posting a count of 0 hides the row again.
        assertEquals(View.GONE, activity.findViewById(ROWS[0]).getVisibility());
        Track same = NorbeLixApplication.getSSLRestAdapter().getTrackById("4");
        // Both labels are set to null, so equals must handle a missing label. The copy is still
        // expected to equal the server's track although its counts were changed.
        all.mLabel = same.mLabel = null;
        assertEquals(same, all);
    }
}
