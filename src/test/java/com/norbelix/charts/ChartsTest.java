/*
 * Tests the charts section against the API replacement held by the TestApi rule. The first test
 * walks every chart in the main screen's list and opens its categories screen. There it compares
 * each tab's first page with what the server returns for that tab's endpoint, then opens the first
 * row of each tab. Expected ids come from fetching the server's JSON directly, through the get and
 * serverIds helpers. Other tests cover paging on scroll and the retry offered after a failed load,
 * which works by pointing the static Constants.HOSTNAME at a port with no listener.
 */
package com.norbelix.charts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norbelix.R;
import com.norbelix.TestApi;
import com.norbelix.activities.ArtistActivity;
import com.norbelix.activities.ChartsCategoriesActivity;
import com.norbelix.activities.MainActivity;
import com.norbelix.activities.TrackActivity;
import com.norbelix.activities.TrackCompareActivity;
import com.norbelix.adapters.ListItemAdapter;
import com.norbelix.models.Artist;
import com.norbelix.models.BaseApiModel;
import com.norbelix.models.Sample;
import com.norbelix.models.Track;
import com.norbelix.objects.ChartsObject;
import com.norbelix.utils.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The charts section, the tabs of a chart and their paging against the API replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

    /**
     * Its server answers both the app's requests and the get helper below, since both use
     * Constants.HOSTNAME.
     */
    @Rule
    public final TestApi api = new TestApi();

    /** Chart ids in list order, each with its endpoints in tab order and the screen a row opens. */
    private static final Object[][] CHARTS = {
            {R.id.hot_sample, TrackCompareActivity.class, "hot-samples", "hot-covers", "hot-remixes"},
            {R.id.top_rated, TrackCompareActivity.class, "top-rated-samples", "top-rated-covers", "top-rated-remixes"},
            {R.id.latest_sample, TrackCompareActivity.class, "latest-samples", "latest-covers", "latest-remixes"},
            {R.id.hot_artist, ArtistActivity.class, "popular-artists"},
            {R.id.influential_artist, ArtistActivity.class, "most-sampled-artists", "most-covered-artists", "most-remixed-artists"},
            {R.id.connected_artist, ArtistActivity.class, "most-sampling-artists", "most-covering-artists", "most-remixing-artists"},
            {R.id.hall_of_fame, TrackActivity.class, "most-sampled-tracks", "most-covered-tracks", "most-remixed-tracks"},
    };

    /** The chart-thumbs keys of the charts' thumbnails, in list order. */
    private static final String[] THUMBS = {"hot", "top_rated", "latest", "popular_artists",
            "most_sampled_artists", "most_sampling_artists", "most_sampled_tracks"};

    @Test
    public void chartListOpensChartTabsListingTheServersItemsAndRowsOpenTheirScreens() throws Exception {
        // Tab 1 of the main screen is Charts, and its list fills in after setup, hence the wait
        // for an adapter.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TabLayout sections = main.get().findViewById(R.id.tabs);
        assertEquals("Charts", sections.getTabAt(1).getText().toString());
        StickyListHeadersListView list = main.get().findViewById(R.id.list);
        TestApi.waitFor(() -> list.getAdapter() != null);
        String[] titles = main.get().getResources().getStringArray(R.array.charts);
        assertEquals(CHARTS.length, list.getAdapter().getCount());

        // The thumbnail paths come straight from the server; each chart's URL is expected to be
        // HOSTNAME followed by the path under its THUMBS key.
        JsonObject thumbs = get("/chart-thumbs/1/");
        for (int c = 0; c < CHARTS.length; c++) {
            // getView with a null convertView inflates a fresh row, so its title can be read
            // without the row being on screen.
            View chartRow = list.getAdapter().getView(c, null, list.getWrappedList());
            assertEquals(titles[c], ((TextView) chartRow.findViewById(R.id.tv_chart_title)).getText().toString());
            ChartsObject chart = (ChartsObject) list.getAdapter().getItem(c);
            assertEquals(CHARTS[c][0], chart.mId);
            assertEquals(Constants.HOSTNAME + thumbs.get(THUMBS[c]).getAsString(), chart.mUrl);
            list.getWrappedList().performItemClick(null, c, 0);
            Intent intent = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(ChartsCategoriesActivity.class.getName(), intent.getComponent().getClassName());

            try (ActivityController<ChartsCategoriesActivity> controller =
                         Robolectric.buildActivity(ChartsCategoriesActivity.class, intent).setup()) {
                ChartsCategoriesActivity activity = controller.get();
                assertEquals(titles[c], activity.getTitle().toString());
                // The first two entries of each CHARTS row are the id and the screen class, and
                // the rest are tabs. For example, hot_artist has 3 entries, so 1 tab, and
                // hot_sample has 5, so 3 tabs.
                int tabs = CHARTS[c].length - 2;
                assertEquals(tabs, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
                for (int t = 0; t < tabs; t++) {
                    // The tab is expected to hold exactly the server's first 10 ids for its
                    // endpoint, in the same order.
                    List<Long> expected = serverIds((String) CHARTS[c][t + 2], 10);
                    // A copy the lambda can capture, since t changes.
                    int tab = t;
                    TestApi.waitFor(() -> adapter(activity, tab).getCount() == expected.size());
                    assertEquals(CHARTS[c][t + 2].toString(), expected, ids(adapter(activity, t)));

                    // A row opens its screen; a sample opens the comparison as what the tab lists.
                    tab(activity, t).performItemClick(null, 0, 0);
                    Intent row = shadowOf(activity).getNextStartedActivity();
                    assertEquals(((Class<?>) CHARTS[c][1]).getName(), row.getComponent().getClassName());
                    BaseApiModel first = adapter(activity, t).getItem(0);
                    if (first instanceof Sample) {
                        assertEquals(first.getId(), row.<Sample>getParcelableExtra("sample_data").getId());
                        // Tab index 0, 1 and 2 maps to sample, cover and remix, which are passed
                        // as track_type.
                        assertEquals(new String[] {"sample", "cover", "remix"}[t], row.getStringExtra("track_type"));
                        // Back from the comparison hands its result to the tab.
                        shadowOf(activity).receiveResult(row, Activity.RESULT_CANCELED, null);
                    } else if (first instanceof Artist) {
                        // Artist rows pass only the id, under artist_id.
                        assertEquals(first.getId(), row.getLongExtra("artist_id", 0));
                    } else {
                        // Any other row is a track, passed whole as track_data.
                        assertEquals(first.getId(), row.<Track>getParcelableExtra("track_data").getId());
                    }
                }
            }
        }
        // Closed by hand because main is used across the whole loop.
        main.close();
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnceAndTheLastPageRemovesTheFooter() throws Exception {
        try (ActivityController<ChartsCategoriesActivity> controller = open(R.id.hot_sample)) {
            ChartsCategoriesActivity activity = controller.get();
            // The first page holds 10 rows, and the footer stays while another page may follow.
            TestApi.waitFor(() -> adapter(activity, 0).getCount() == 10);
            ListView list = tab(activity, 0);
            assertEquals(1, list.getFooterViewsCount());

            // Selecting row 9, the last loaded row, is the scroll to the end that asks for the
            // next page.
            list.setSelection(9);
            TestApi.waitFor(() -> adapter(activity, 0).getCount() == 20);
            assertEquals(serverIds("hot-samples", 20), ids(adapter(activity, 0)));
            // Only one request for offset 10 with limit 10 may reach hot-samples. The split also
            // breaks on spaces, so a parameter at the end of a request line still matches as a
            // whole token.
            assertEquals(1, api.server.requests().stream().filter(r -> r.contains("/hot-samples/")
                    && Arrays.asList(r.split("[?& ]")).containsAll(Arrays.asList("offset=10", "limit=10"))).count());
            // The second page is the last, so the footer is removed.
            assertEquals(0, list.getFooterViewsCount());

            // Back from a row's screen, the loader hands its last page again; it is not added twice.
            controller.pause().stop().start().resume();
            TestApi.waitFor(() -> true);
            // Still 20 rows after the restart, so the page handed back again was not appended.
            assertEquals(20, adapter(activity, 0).getCount());
        }
    }

    @Test
    public void failedLoadOffersRetryWhichReloadsAllTabs() throws Exception {
        String host = Constants.HOSTNAME;
        // Port 0 lets the system pick a free port. The socket is closed when the try ends, so
        // nothing listens there and every request to that host fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            Constants.HOSTNAME = "http://127.0.0.1:" + socket.getLocalPort();
        }
        try (ActivityController<ChartsCategoriesActivity> controller = open(R.id.hall_of_fame)) {
            ChartsCategoriesActivity activity = controller.get();
            // The retry crouton appears after the load fails, so the test waits for its view to
            // exist.
            TestApi.waitFor(() -> activity.findViewById(R.id.crouton) != null);
            TextView crouton = activity.findViewById(R.id.crouton);
            assertEquals(activity.getString(R.string.connection_failed_retry), crouton.getText().toString());
            // No tab got any rows from the failed load; tabs 0 and 2 are checked by summing their
            // counts.
            assertEquals(0, adapter(activity, 0).getCount() + adapter(activity, 2).getCount());

            // The host is restored before the retry so that the reload reaches the server.
            Constants.HOSTNAME = host;
            crouton.performClick();
            // One tap on retry must refill all three tabs of hall_of_fame, which is CHARTS[6].
            for (int t = 0; t < 3; t++) {
                int tab = t;
                int count = serverIds((String) CHARTS[6][t + 2], 10).size();
                TestApi.waitFor(() -> adapter(activity, tab).getCount() == count);
            }
        } finally {
            // HOSTNAME is static and shared with other tests, so it is restored even if an
            // assertion fails.
            Constants.HOSTNAME = host;
        }
    }

    /**
     * Builds a ChartsCategoriesActivity straight from a ChartsObject holding only a title and an
     * id, without going through the main list.
     */
    private static ActivityController<ChartsCategoriesActivity> open(int chartId) {
        ChartsObject chart = new ChartsObject();
        chart.mTitle = "Chart";
        chart.mId = chartId;
        Intent intent = new Intent().putExtra("chart_category", chart);
        return Robolectric.buildActivity(ChartsCategoriesActivity.class, intent).setup();
    }

    /**
     * The fragments are found by the tag that FragmentPagerAdapter gives its pages,
     * android:switcher:<pager id>:<position>. If that page has not been created, findFragmentByTag
     * returns null and the test fails with a NullPointerException.
     */
    private static ListView tab(FragmentActivity activity, int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)
                .getView().findViewById(android.R.id.list);
    }

    private static ListItemAdapter adapter(FragmentActivity activity, int position) {
        // The list wraps its adapter for the footer.
        return (ListItemAdapter) ((HeaderViewListAdapter) tab(activity, position).getAdapter()).getWrappedAdapter();
    }

    private static List<Long> ids(ListItemAdapter adapter) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(adapter.getItem(i).getId());
        }
        return ids;
    }

    /** The ids the server lists first on a chart endpoint, in its order. */
    private static List<Long> serverIds(String endpoint, int limit) throws Exception {
        // The server's reply lists its items under objects, each carrying an id.
        List<Long> ids = new ArrayList<>();
        for (JsonElement o : get("/" + endpoint + "/?limit=" + limit).getAsJsonArray("objects")) {
            ids.add(o.getAsJsonObject().get("id").getAsLong());
        }
        return ids;
    }

    /**
     * Fetches path from the current HOSTNAME and parses the whole body as one JSON object. The
     * reader and stream are closed by the try.
     */
    private static JsonObject get(String path) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(Constants.HOSTNAME + path).openStream())) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
