/*
 * Drives TrackCompareActivity and SimilarActivity under Robolectric against the TestApi server and
 * checks both comparison pages, their links out and a failed load. The pager's destination and
 * source pages are TrackCompareFragments, found by their "track_type" argument, 0 or 1. Some tests
 * change the loaded Sample and post it again as a SampleEvent on the bus, so the pages redraw
 * without a new request. Controllers started through start are kept per test and closed in
 * tearDown, which also restores the share switch. roundTrip writes a Sample to a Parcel and reads
 * it back, checking that reading consumes every written byte.
 */
package com.norbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norbelix.activities.ArtistActivity;
import com.norbelix.activities.DiscussSampleActivity;
import com.norbelix.activities.SimilarActivity;
import com.norbelix.activities.TrackActivity;
import com.norbelix.activities.TrackCompareActivity;
import com.norbelix.adapters.ListItemAdapter;
import com.norbelix.enums.ApiResponseType;
import com.norbelix.enums.MediaType;
import com.norbelix.enums.SampleConnection;
import com.norbelix.events.SampleEvent;
import com.norbelix.fragments.TrackCompareFragment;
import com.norbelix.models.Artist;
import com.norbelix.models.Sample;
import com.norbelix.models.Track;
import com.norbelix.utils.Constants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The sample comparison against the API replacement: both pages, switching, timings, producers,
 * share, buy, similar samples and a failed load.
 */
@RunWith(RobolectricTestRunner.class)
public class CompareTest {

    /**
     * Supplies the server and request log the comparison loads from.
     */
    @Rule
    public final TestApi api = new TestApi();

    /**
     * Holds this test's controllers; each test method runs on a new instance, so the list starts
     * empty.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    /**
     * The share switch is static and is put back to true for later tests; each started activity is
     * closed.
     */
    @After
    public void tearDown() {
        Constants.ENABLE_SHARE_PROVIDER = true;
        for (ActivityController<?> controller : mControllers) {
            controller.close();
        }
    }

    /**
     * Only the id is set; the rest of the sample is loaded from the API, and with "dest_track" the
     * tests expect the pager to open on page 0.
     */
    static Intent compareIntent(long sampleId) {
        Sample sample = new Sample();
        sample.mId = sampleId;
        return new Intent(RuntimeEnvironment.getApplication(), TrackCompareActivity.class)
                .putExtra("sample_data", sample).putExtra("track_parent", "dest_track");
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        mControllers.add(controller);
        return controller.setup().get();
    }

    /**
     * Returns the fragment whose "track_type" argument matches, or null when the pager has not
     * built it yet.
     */
    static TrackCompareFragment fragment(TrackCompareActivity activity, int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TrackCompareFragment && fragment.requireArguments().getInt("track_type") == position) {
                return (TrackCompareFragment) fragment;
            }
        }
        return null;
    }

    /** The view of comparison page 0 (destination) or 1 (source), null before it is built. */
    static View page(TrackCompareActivity activity, int position) {
        Fragment fragment = fragment(activity, position);
        return fragment == null ? null : fragment.getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Waits until page 0 exists and shows the expected title, that is, until the sample has been
     * loaded and drawn.
     */
    static TrackCompareActivity openLoaded(TrackCompareActivity activity, String destTitle) {
        TestApi.waitFor(() -> page(activity, 0) != null && destTitle.equals(text(page(activity, 0), R.id.tv_title)));
        return activity;
    }

    @Test
    public void comparisonShowsBothTracksSwitchesAndLinksOut() {
        Constants.ENABLE_SHARE_PROVIDER = false;
        TrackCompareActivity activity = openLoaded(start(TrackCompareActivity.class, compareIntent(1)), "Amber Alert");
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());

        View dest = page(activity, 0);
        assertEquals("Rook & Rye", text(dest, R.id.tv_subtitle1));
        assertEquals("Contains a sample of", text(dest, R.id.tv_relationship));
        assertEquals("Amber Tide by Grey Harbor Ensemble", text(dest, R.id.tv_relationship_track));
        assertEquals("Direct sample of the hook", text(dest, R.id.tv_sample_type));
        // The first time follows a non-breaking space, and the two destination times are joined
        // with "and".
        assertEquals("Appears at\u00a00:12 and 1:40", text(dest, R.id.tv_sample_time));
        assertEquals("Producer", text(dest, R.id.tv_producer1));
        assertEquals("DJ Halcyon", text(dest, R.id.tv_producer2));
        assertEquals("Add Sample to favourites", text(dest, R.id.tv_favorite));

        // One producer opens his artist page.
        dest.findViewById(R.id.wrapper_producer).performClick();
        Intent artist = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArtistActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals(7, artist.getLongExtra("artist_id", 0));

        // Share: the text is built from the share link the server gives.
        Intent[] chooser = new Intent[1];
        // The menu item is clicked again on each poll until a chooser wrapping the share intent is
        // started, since the share link comes from a request.
        TestApi.waitFor(() -> {
            shadowOf(activity).clickMenuItem(R.id.menu_item_share);
            chooser[0] = shadowOf(activity).getNextStartedActivity();
            return chooser[0] != null && chooser[0].getParcelableExtra(Intent.EXTRA_INTENT) != null;
        });
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Rook & Rye – Amber Alert: sample on NorbeLix https://norbelix.example.com/sample/1/",
                share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.action_comment);
        Intent discuss = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiscussSampleActivity.class.getName(), discuss.getComponent().getClassName());
        assertEquals(1, discuss.getLongExtra("sample_id", 0));

        // Buy: the store picked in the buy options gets the link the server builds.
        fragment(activity, 0).showBuyOptions(null);
        AlertDialog stores = (AlertDialog) ShadowDialog.getLatestDialog();
        stores.getListView().performItemClick(null, 0, 0);
        Intent[] buy = new Intent[1];
        TestApi.waitFor(() -> (buy[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, buy[0].getAction());
        // The chosen store gets the server-built link for track 16 with sample=1.
        assertEquals("https://itunes.example.com/track/16?sample=1", buy[0].getDataString());

        // The relationship row switches to the source track.
        dest.findViewById(R.id.relationship_container).performClick();
        // Runs the queued main-thread work so the pager has moved before its current item is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        TestApi.waitFor(() -> page(activity, 1) != null);
        View source = page(activity, 1);
        assertEquals("Amber Tide", text(source, R.id.tv_title));
        assertEquals("Was sampled in", text(source, R.id.tv_relationship));
        assertEquals("Amber Alert by Rook & Rye", text(source, R.id.tv_relationship_track));
        // The source page hides the producer row.
        assertEquals(View.GONE, source.findViewById(R.id.wrapper_producer).getVisibility());

        // Timings are plain text until the player is ready, then a tap plays from there.
        TextView timing = source.findViewById(R.id.tv_sample_time);
        assertEquals("Appears at\u00a00:30", timing.getText().toString());
        // No ClickableSpan is set on the timing until the player is ready.
        assertEquals(0, ((Spanned) timing.getText()).getSpans(0, timing.length(), ClickableSpan.class).length);
        // The player starts once the device reports a network, as it would on a phone.
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // Reports a network with handle 1 to every callback registered with the connectivity
        // service, which lets the player start loading.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        ShadowLooper.idleMainLooper();
        WebView player = findWebView(source.findViewById(R.id.youtube_player_view));
        ((YouTubePlayerBridge) shadowOf(player).getJavascriptInterface("YouTubePlayerBridge")).sendReady();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, source.findViewById(R.id.yt_wrapper).getVisibility());
        ClickableSpan[] links = ((Spanned) timing.getText()).getSpans(0, timing.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // The span's click seeks to the timing, 0:30 here, loading the video at 30.0 seconds.
        links[0].onClick(timing);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(player).getLastLoadedUrl(),
                shadowOf(player).getLastLoadedUrl().endsWith("loadVideo('kq3Vb7LmT2a',30.0)"));

        // "Show similar" lists the related samples, each opening its comparison.
        source.findViewById(R.id.show_similar).performClick();
        Intent similarIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimilarActivity.class.getName(), similarIntent.getComponent().getClassName());
        SimilarActivity similar = start(SimilarActivity.class, similarIntent);
        ListView list = similar.findViewById(android.R.id.list);
        TestApi.waitFor(() -> list.getAdapter().getCount() > 0);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Sample item = (Sample) list.getAdapter().getItem(i);
            ids.add(item.getId());
            assertTrue(item.mSampleConnection == SampleConnection.SAMPLE
                    || item.mSampleConnection == SampleConnection.REPLAYED_SAMPLE);
        }
        // The similar list must hold samples 11, 13 and 20 and must not list sample 1, the one
        // being compared.
        assertTrue(ids.toString(), ids.containsAll(Arrays.asList(11L, 13L, 20L)) && !ids.contains(1L));
        // The list is requested with sample=1 and limit=7.
        assertTrue(api.server.requests().stream().anyMatch(r -> r.startsWith("GET /similar-samples/?")
                && r.contains("sample=1") && r.contains("limit=7")));
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(similar).getNextStartedActivity();
        assertEquals(TrackCompareActivity.class.getName(), opened.getComponent().getClassName());
        // The opened comparison carries the first row's sample.
        assertEquals(ids.get(0).longValue(), ((Sample) opened.getParcelableExtra("sample_data")).getId());
    }

    /**
     * Searches depth-first through the view tree and returns the first WebView found, or null.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void relationshipTitlesAndCreditsFollowTheConnection() {
        TrackCompareActivity activity = openLoaded(start(TrackCompareActivity.class, compareIntent(1)), "Amber Alert");
        // The same sample is loaded again here so it can be changed and posted without a new
        // request.
        Sample sample = NorbeLixApplication.getSSLRestAdapter().getCompareInfo(1);
        // Indexed by connection ordinal, then page; the row order must follow SampleConnection's
        // declaration order, column 0 holding the destination's wording and column 1 the source's.
        int[][] titles = {
                {R.string.compare_relation_contains_sample, R.string.compare_relation_provides_sample},
                {R.string.compare_relation_contains_cover, R.string.compare_relation_provides_cover},
                {R.string.compare_relation_contains_replay, R.string.compare_relation_provides_replay},
                {R.string.compare_relation_contains_remix, R.string.compare_relation_provides_remix}};
        for (int position = 0; position < 2; position++) {
            for (SampleConnection connection : SampleConnection.values()) {
                sample.mSampleConnection = connection;
                // Each post redraws both pages synchronously, so the page can be read just after.
                BusProvider.getInstance().post(new SampleEvent(sample));
                View page = page(activity, position);
                assertEquals(connection + " " + position, activity.getString(titles[connection.ordinal()][position]),
                        text(page, R.id.tv_relationship));
                // Only SAMPLE and REPLAYED_SAMPLE show the sample details.
                boolean isSample = connection == SampleConnection.SAMPLE || connection == SampleConnection.REPLAYED_SAMPLE;
                assertEquals(isSample ? View.VISIBLE : View.GONE,
                        page.findViewById(R.id.sample_details_container).getVisibility());
            }
            // The relationship row switches to the other page; after page 0 the pager moves to
            // page 1, and the check below waits for that page to exist.
            page(activity, position).findViewById(R.id.relationship_container).performClick();
            TestApi.waitFor(() -> page(activity, 1) != null);
        }

        // Back on the destination: several producers open the track's list of them.
        TestApi.waitFor(() -> ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem() == 0);
        Artist second = new Artist();
        second.mId = 11;
        second.mName = "Lumen Kade";
        sample.mSampleConnection = SampleConnection.SAMPLE;
        // A second producer, id 11, on the destination makes the plural label and the list screen
        // appear.
        sample.mDestination.mProducers.add(second);
        BusProvider.getInstance().post(new SampleEvent(sample));
        View dest = page(activity, 0);
        assertEquals("Producers", text(dest, R.id.tv_producer1));
        assertEquals("DJ Halcyon, Lumen Kade", text(dest, R.id.tv_producer2));
        dest.findViewById(R.id.wrapper_producer).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrackActivity.class.getName(), list.getComponent().getClassName());
        // The producers list opens in TrackActivity with both producers and track 16.
        assertEquals(2, list.getParcelableArrayListExtra("producers").size());
        assertEquals(ListItemAdapter.ListItemType.PRODUCERS.ordinal(), list.getIntExtra("artist_type", -1));
        assertEquals(16, ((Track) list.getParcelableExtra("track_data")).getId());

        // A remix credits its remixers instead.
        sample.mSampleConnection = SampleConnection.REMIX;
        // Remixers are listed in list order, so the one added second above shows first.
        sample.mDestination.mRemixers = new ArrayList<>(Arrays.asList(second, sample.mDestination.mProducers.get(0)));
        BusProvider.getInstance().post(new SampleEvent(sample));
        assertEquals("Remixers", text(dest, R.id.tv_producer1));
        assertEquals("Lumen Kade, DJ Halcyon", text(dest, R.id.tv_producer2));
        dest.findViewById(R.id.wrapper_producer).performClick();
        assertEquals(ListItemAdapter.ListItemType.REMIXERS.ordinal(),
                shadowOf(activity).getNextStartedActivity().getIntExtra("artist_type", -1));

        // A track on Spotify has no player to wait for.
        assertEquals(View.VISIBLE, dest.findViewById(R.id.pb_loading).getVisibility());
        // Posting the SPOTIFY media type hides the spinner that waits for a player.
        sample.mDestination.mMediaType = MediaType.SPOTIFY;
        BusProvider.getInstance().post(new SampleEvent(sample));
        assertEquals(View.GONE, dest.findViewById(R.id.pb_loading).getVisibility());
    }

    /** Makes the destination's artist line and title long as soon as the loaded sample is posted. */
    public static class LongNames {
        final String mArtistLine;

        LongNames(String artistLine) {
            mArtistLine = artistLine;
        }

        @Subscribe
        public void onSampleEvent(SampleEvent event) {
            // Events with no sample or no destination are left as they are.
            if (event.getSample() != null && event.getSample().mDestination != null) {
                event.getSample().mDestination.mArtistName = mArtistLine;
                // A 50-character title, the length the budget in the test below is worked out
                // from.
                event.getSample().mDestination.mTrackName = "T".repeat(50);
            }
        }
    }

    @Test
    public void shareTextKeepsTheArtistLineUpTo140Characters() {
        Constants.ENABLE_SHARE_PROVIDER = false;
        // 50 title characters and "sample on NorbeLix" (18) leave 72 for the artist line.
        for (int length : new int[]{72, 73}) {
            // The line is cut from "Rook & Rye feat. " followed by N's, so both lengths start with
            // the main artist.
            String artistLine = ("Rook & Rye feat. " + "N".repeat(80)).substring(0, length);
            LongNames longNames = new LongNames(artistLine);
            // Registered before the activity is built, so it sees the first loaded sample.
            BusProvider.getInstance().register(longNames);
            ActivityController<TrackCompareActivity> controller =
                    Robolectric.buildActivity(TrackCompareActivity.class, compareIntent(1));
            try {
                TrackCompareActivity activity = controller.setup().get();
                openLoaded(activity, "T".repeat(50));
                Intent[] chooser = new Intent[1];
                TestApi.waitFor(() -> {
                    shadowOf(activity).clickMenuItem(R.id.menu_item_share);
                    chooser[0] = shadowOf(activity).getNextStartedActivity();
                    return chooser[0] != null && chooser[0].getParcelableExtra(Intent.EXTRA_INTENT) != null;
                });
                Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
                // Expects the full line up to 72 characters and only "Rook & Rye" beyond, in both
                // the text and the subject.
                String artist = length <= 72 ? artistLine : "Rook & Rye";
                assertEquals(artist + " – " + "T".repeat(50) + ": sample on NorbeLix https://norbelix.example.com/sample/1/",
                        share.getStringExtra(Intent.EXTRA_TEXT));
                assertEquals(artist + " on NorbeLix", share.getStringExtra(Intent.EXTRA_SUBJECT));
            } finally {
                controller.close();
                BusProvider.getInstance().unregister(longNames);
            }
        }
    }

    @Test
    public void failedLoadShowsRetryAndRetryLoadsAgain() {
        String host = Constants.HOSTNAME;
        // An extra path on the host makes the comparison request fail.
        Constants.HOSTNAME = host + "/unreachable";
        TrackCompareActivity activity = start(TrackCompareActivity.class, compareIntent(1));
        TestApi.waitFor(() -> activity.findViewById(R.id.crouton) != null);
        TextView crouton = activity.findViewById(R.id.crouton);
        assertEquals(activity.getString(R.string.connection_failed_retry), crouton.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.pb_loading).getVisibility());
        // No page is built after a failed load.
        assertNull(page(activity, 0));

        Constants.HOSTNAME = host;
        // With the host restored, tapping the retry message loads the sample again.
        crouton.performClick();
        openLoaded(activity, "Amber Alert");
        assertNull(activity.findViewById(R.id.crouton));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pager).getVisibility());
    }

    @Test
    public void sampleParcelsWithItsTracksInTheCompareLayout() {
        Sample sample = NorbeLixApplication.getSSLRestAdapter().getCompareInfo(2);
        // COMPARE_SAMPLE makes the sample write the compare layout, with the timings, credits and
        // both tracks.
        sample.setSampleType(ApiResponseType.COMPARE_SAMPLE);
        Sample copy = roundTrip(sample, Sample.CREATOR);
        assertEquals(SampleConnection.SAMPLE, copy.mSampleConnection);
        // Destination timing "0:00", source timing "2:05" and the destination-throughout flag true
        // survive the parcel.
        assertEquals("0:00 2:05 true", copy.mDestTiming + " " + copy.mSourceTiming + " " + copy.mDestThroughout);
        assertEquals(sample.mContributedBy.getId(), copy.mContributedBy.getId());
        assertEquals(sample.mRatingCount, copy.mRatingCount);
        Track dest = copy.mDestination;
        assertEquals("Moonlit Copper by Tobi Ash", dest.mTrackName + " by " + dest.getArtist().mName);
        assertEquals(sample.mDestination.mYoutubeId, dest.mYoutubeId);
        assertEquals("DJ Halcyon, Lumen Kade", dest.mProducers.get(0).mName + ", " + dest.mProducers.get(1).mName);
        // Empty credit lists come back as none.
        assertNull(dest.mRemixers);
        assertEquals("Copper Moon Shuffle", copy.mSource.mTrackName);

        // The list layout keeps the titles but not the credits; a sample without a connection
        // comes back without one.
        sample.setSampleType(ApiResponseType.SAMPLE);
        sample.mSampleConnection = null;
        sample.mPartSampled = null;
        copy = roundTrip(sample, Sample.CREATOR);
        assertNull(copy.mSampleConnection);
        assertNull(copy.mPartSampled);
        assertEquals("Moonlit Copper", copy.mDestination.mTrackName);
        // The list layout writes no producers, so they come back null.
        assertNull(copy.mDestination.mProducers);
    }

    /** Writes and reads back; the reader must take exactly what the writer wrote. */
    static <T> T roundTrip(android.os.Parcelable value, android.os.Parcelable.Creator<T> creator) {
        // The parcel is rewound to 0 before reading; comparing the read position with the data
        // size then fails whenever the reader takes fewer or more bytes than the writer wrote.
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        // Returns the parcel to the platform's pool once the copy is read.
        parcel.recycle();
        return copy;
    }
}
