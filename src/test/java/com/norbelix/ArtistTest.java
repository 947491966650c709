package com.norbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.norbelix.activities.ArtistActivity;
import com.norbelix.activities.DiscussSampleActivity;
import com.norbelix.activities.TrackActivity;
import com.norbelix.enums.CommentType;
import com.norbelix.fragments.ApiListFragment;
import com.norbelix.fragments.ArtistDetailFragment;
import com.norbelix.fragments.SortDrawerFragment;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The artist page against the API replacement: counts, the tracks with the sort drawer, aliases,
 * groups and members, discuss, buy and share.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtistTest {

    @Rule
    public final TestApi api = new TestApi();

    @After
    public void tearDown() {
        Constants.ENABLE_SHARE_PROVIDER = true;
        ApiListFragment.sPageSize = 20;
    }

    /** The artist page as search opens it, for the first artist found for the query. */
    static ArtistActivity openFromSearch(String query) {
        ApiResponse found = NorbeLixApplication.getSSLRestAdapter().searchArtists(Utils.parametersMap("q:" + query));
        Artist artist = (Artist) found.mSampleList.get(0);
        return open(new Intent(RuntimeEnvironment.getApplication(), ArtistActivity.class)
                .putExtra("artist_id", artist.getId()).putExtra("artist_data", artist));
    }

    static ArtistActivity open(Intent intent) {
        ArtistActivity activity = Robolectric.buildActivity(ArtistActivity.class, intent).setup().get();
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
            rows.add(item instanceof Track ? ((Track) item).mTrackName : ((Artist) item).mName);
        }
        return rows;
    }

    static ListAdapter trackList(FragmentActivity activity) {
        return ((android.widget.ListView) activity.findViewById(android.R.id.list)).getAdapter();
    }

    static StickyListHeadersListView drawer(FragmentActivity activity) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (page instanceof SortDrawerFragment) {
                return page.requireView().findViewById(android.R.id.list);
            }
        }
        throw new AssertionError("no sort drawer");
    }

    static void pick(StickyListHeadersListView drawer, int row) {
        drawer.getWrappedList().performItemClick(null, row, row);
    }

    static String lastRequest(TestApi api, String path) {
        List<String> requests = api.server.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).startsWith("GET " + path)) {
                return requests.get(i);
            }
        }
        return "";
    }

    static List<String> artistRows(FragmentActivity activity) {
        TestApi.waitFor(() -> activity.findViewById(R.id.list_artist_groupsandaliases) != null
                && ((StickyListHeadersListView) activity.findViewById(R.id.list_artist_groupsandaliases)).getCount() > 0);
        return rows(((StickyListHeadersListView) activity.findViewById(R.id.list_artist_groupsandaliases))
                .getWrappedList().getAdapter());
    }

    @Test
    public void artistPageShowsCountsTracksArtistsAndLinksOut() {
        Constants.ENABLE_SHARE_PROVIDER = false;
        ApiListFragment.sPageSize = 2;
        ArtistActivity activity = openFromSearch("Juno");
        assertTrue(api.server.requests().contains("GET /artist/5/?format=json"));
        assertEquals("Juno Park", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle());
        assertEquals("Juno Park", text(activity, R.id.tv_title));
        assertEquals("3 tracks", text(activity, R.id.tv_subtitle1));
        assertEquals("3", text(activity, R.id.artist_tv_labelcount_tracks));
        assertEquals("1", text(activity, R.id.artist_tv_labelcount_aliases));
        assertEquals("1", text(activity, R.id.artist_tv_labelcount_in_groups));
        assertEquals(View.GONE, activity.findViewById(R.id.artist_info_bt_group_members).getVisibility());

        // The tracks come two a page, most popular first, then re-sort and filter from the drawer.
        activity.findViewById(R.id.artist_info_bt_tracks).performClick();
        TestApi.waitFor(() -> activity.findViewById(android.R.id.list) != null && trackList(activity).getCount() == 3);
        assertEquals(List.of("Velour", "Late Bloom (Tobi Ash Remix)", "Late Bloom"), rows(trackList(activity)));
        assertTrue(lastRequest(api, "/artist-tracks/").contains("offset=2"));
        pick(drawer(activity), 2);
        TestApi.waitFor(() -> trackList(activity).getCount() == 3 && rows(trackList(activity)).get(0).equals("Late Bloom"));
        assertEquals(List.of("Late Bloom", "Velour", "Late Bloom (Tobi Ash Remix)"), rows(trackList(activity)));
        assertEquals(2, Prefs.getInt("sort_order", 0));
        pick(drawer(activity), 8);
        TestApi.waitFor(() -> trackList(activity).getCount() == 2);
        assertEquals(List.of("Late Bloom", "Late Bloom (Tobi Ash Remix)"), rows(trackList(activity)));
        ((android.widget.ListView) activity.findViewById(android.R.id.list)).performItemClick(null, 1, 0);
        Intent track = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrackActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(31, ((Track) track.getParcelableExtra("track_data")).getId());

        // Back returns to the counts; aliases and groups list, a group opens its page with members.
        activity.onBackPressed();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentById(R.id.artist_sub_container) instanceof ArtistDetailFragment);
        activity.findViewById(R.id.artist_info_bt_aliases).performClick();
        assertEquals(List.of("Jay Pee"), artistRows(activity));
        activity.onBackPressed();
        activity.findViewById(R.id.artist_info_bt_in_groups).performClick();
        assertEquals(List.of("The Lantern Static"), artistRows(activity));
        ((StickyListHeadersListView) activity.findViewById(R.id.list_artist_groupsandaliases)).getWrappedList()
                .performItemClick(null, 0, 0);
        ArtistActivity group = open(shadowOf(activity).getNextStartedActivity());
        assertEquals("The Lantern Static", text(group, R.id.tv_title));
        group.findViewById(R.id.artist_info_bt_group_members).performClick();
        assertEquals(List.of("Juno Park", "Cass Ferro"), artistRows(group));

        // Discuss opens the artist's comments.
        activity.onBackPressed();
        activity.findViewById(R.id.artist_info_bt_discuss).performClick();
        Intent discuss = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentType.ARTIST.ordinal(), discuss.getIntExtra("comment_type", -1));
        Robolectric.buildActivity(DiscussSampleActivity.class, discuss).setup();
        TestApi.waitFor(() -> lastRequest(api, "/artist-comments/").contains("artist=5"));

        // Buy in the store picked, and share the link the server gives.
        activity.findViewById(R.id.bt_buy_artist).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent[] buy = new Intent[1];
        TestApi.waitFor(() -> (buy[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("https://itunes.example.com/artist/5", buy[0].getDataString());
        shadowOf(activity).clickMenuItem(R.id.menu_item_share);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Juno Park on NorbeLix: https://norbelix.example.com/artist/5/", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
