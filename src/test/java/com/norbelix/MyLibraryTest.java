/*
 * Exercises the library screen under Robolectric: tests put audio rows into an in-memory table
 * served under the MediaStore authority, launch MainActivity on its Library section, press scan or
 * the toolbar refresh item, then pump the main looper until the fragment's views show the outcome.
 * Each test gets its own API server through the TestApi rule, and uploads or profile requests are
 * checked against the request lines that server records. openLibrary fills the shared controller,
 * activity and fragment fields, and tearDown closes the controller unless a test has already done
 * so and set it to null. The last test drives MusicRetriever directly and reads back the file it
 * writes.
 */
package com.norbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norbelix.activities.MainActivity;
import com.norbelix.activities.TrackActivity;
import com.norbelix.fragments.LibraryListFragment;
import com.norbelix.fragments.MyLibraryFragment;
import com.norbelix.fragments.dialogs.LoginDialog;
import com.norbelix.interfaces.OnLibraryScannedListener;
import com.norbelix.loaders.MusicRetriever;
import com.norbelix.models.Artist;
import com.norbelix.models.Track;
import com.norbelix.services.ServiceRunner;
import com.norbelix.utils.Constants;
import com.norbelix.utils.Utils;
import com.norbelix.ui.processbutton.iml.ActionProcessButton;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MyLibraryTest {

    /**
     * The device's MediaStore audio table: Robolectric has no media provider, so the tests serve
     * one over an in-memory database under the MediaStore authority.
     */
    public static class AudioStore extends ContentProvider {
        /**
         * The in-memory database behind the audio table; a test reaches it through mStore to drop
         * the table and make the next scan fail while reading music.
         */
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            // Passing null opens a database with no file, so the provider that setUp registers for
            // each test starts with an empty table.
            mDb = SQLiteDatabase.create(null);
            // Only the columns addMusic writes exist here, so SQLite rejects any query that names
            // another column.
            mDb.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, artist TEXT, title TEXT, is_music INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The uri is ignored, so every MediaStore URI reaches this one table; selection,
            // arguments and sort order pass straight through, with no grouping.
            return mDb.query("audio", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the caller's URI. The first insert into an empty table
            // gets id 1; a failed insert returns -1, which gives a URI ending in -1.
            return ContentUris.withAppendedId(uri, mDb.insert("audio", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // A null selection deletes every row, which the first test uses to empty the device's
            // music before a rescan.
            return mDb.delete("audio", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Changes nothing and reports zero rows updated.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Rule
    public TestApi api = new TestApi();

    /**
     * Kept so a test can reach the provider's database directly.
     */
    private AudioStore mStore;
    /**
     * Set by openLibrary or a test; tearDown closes it only when it is non-null, so a test that
     * closes it itself sets it to null.
     */
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;
    private MyLibraryFragment mLibrary;

    @Before
    public void setUp() {
        // Registering under MediaStore.AUTHORITY routes content-resolver calls on MediaStore.Audio
        // URIs to AudioStore.
        mStore = Robolectric.setupContentProvider(AudioStore.class, MediaStore.AUTHORITY);
        // Makes permission checks for reading audio pass in the shadow application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
    }

    @After
    public void tearDown() {
        if (mController != null) {
            mController.close();
        }
    }

    /**
     * isMusic is 1 for a song and 0 for other audio such as a ringtone; the tests expect rows with
     * 0 to be left out of scans.
     */
    private static void addMusic(String artist, String title, int isMusic) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.IS_MUSIC, isMusic);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Starts the app on its Library section. */
    private void openLibrary() {
        // setup() takes the activity through create, start and resume, so the pager and its
        // fragments exist before the search below.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        ViewPager sections = mActivity.findViewById(R.id.pager);
        // Finds the Library page by its title rather than a fixed index; passing false to
        // setCurrentItem skips the page animation.
        for (int i = 0; i < sections.getAdapter().getCount(); i++) {
            if (mActivity.getString(R.string.section_library).equals(sections.getAdapter().getPageTitle(i))) {
                sections.setCurrentItem(i, false);
            }
        }
        // Lets the page change and its fragment transactions run before the fragments are
        // searched.
        idle();
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyLibraryFragment) {
                mLibrary = (MyLibraryFragment) f;
            }
        }
        // Fails here if the pager never attached a MyLibraryFragment.
        assertNotNull(mLibrary);
    }

    private static void idle() {
        // Advances the paused main looper's clock by 100 ms and runs everything due by then,
        // delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Idles the main looper until the condition holds, for at most about ten seconds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 50 ms of real time so background threads such as the scan and network
        // calls can progress, then idles to deliver their callbacks. 200 rounds give about ten
        // seconds of sleep before the final assertion reports a timeout.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private View view(int id) {
        return mLibrary.getView().findViewById(id);
    }

    private ListView list(boolean artists) {
        for (Fragment f : mLibrary.getChildFragmentManager().getFragments()) {
            // Tells the artist tab (true) from the track tab (false) by the ARGUMENT_IS_ARTIST
            // flag each child fragment carries; the fragment's root view is its ListView.
            if (f.requireArguments().getBoolean(LibraryListFragment.ARGUMENT_IS_ARTIST) == artists) {
                return (ListView) f.getView();
            }
        }
        throw new AssertionError("no tab");
    }

    /** The rows a tab of the library shows, each as "title / subtitle". */
    private List<String> rows(boolean artists) {
        ListView list = list(artists);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Asks the adapter for a freshly inflated row at each position, so rows off screen are
            // read without scrolling. For example, an artist with two tracks reads as "name / 2
            // tracks".
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_library_title)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.tv_library_subtitle)).getText());
        }
        return rows;
    }

    private String tabTitle(int position) {
        // Tab labels carry a count, e.g. "Tracks (3)".
        return ((TabLayout) view(R.id.tabs)).getTabAt(position).getText().toString();
    }

    @Test
    public void scanUploadsMusicAndListsMatchedTracksAndArtists() throws Exception {
        NorbeLixApplication.getSSLRestAdapter().userLogin("ada@example.com", "crates123");
        // The login call has completed when it returns, as this assertion checks right after it.
        assertTrue(Utils.isLoggedIn());
        // Four songs go in; the test then expects three matched tracks by two artists, with the
        // fourth song left out.
        addMusic("Nadia Vell", "Slow Drift Avenue", 1);
        addMusic("DJ Halcyon", "Drift", 1);
        addMusic("Nadia Vell", "Marigold Steps", 1);
        addMusic("Unknown Band", "Nothing Like It", 1);
        openLibrary();

        view(R.id.bt_scan).performClick();
        // Waits until the tabs are shown and both counts are final, not just until the upload has
        // been sent.
        waitFor(() -> view(R.id.wrap_tabs).getVisibility() == View.VISIBLE
                && tabTitle(1).equals("Tracks (3)") && tabTitle(0).equals("Artists (2)"));
        // Recorded requests read as "METHOD path?query".
        assertTrue(api.server.requests().contains("POST /library-sync/?format=json"));
        assertEquals(View.GONE, view(R.id.wrap_scanner).getVisibility());
        // Artist rows come sorted by name, with "1 track" singular and "2 tracks" plural.
        assertEquals(List.of("DJ Halcyon / 1 track", "Nadia Vell / 2 tracks"), rows(true));
        List<String> tracks = rows(false);
        // Only the first track's position is pinned; the other two are only checked to be present.
        assertEquals(3, tracks.size());
        assertEquals("Drift / DJ Halcyon", tracks.get(0));
        assertTrue(tracks.contains("Marigold Steps / Nadia Vell"));
        assertTrue(tracks.contains("Slow Drift Avenue / Nadia Vell"));

        // A track row opens the track.
        list(false).performItemClick(null, 0, 0);
        // getNextStartedActivity consumes the intent the click started; the Track travels as a
        // parcelable extra named "track_data".
        Intent open = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(TrackActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Drift", ((Track) open.getParcelableExtra("track_data")).mTrackName);

        // A rescan the server matches nothing of clears the library.
        RuntimeEnvironment.getApplication().getContentResolver()
                .delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
        addMusic("Unknown Band", "Nothing Like It", 1);
        MenuItem refresh = ((Toolbar) mActivity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.menu_item_refresh);
        // clickMenuItem returns true when the activity handled the item.
        assertTrue(shadowOf(mActivity).clickMenuItem(R.id.menu_item_refresh));
        // While a rescan runs, the refresh item is hidden and the progress view shown; both flip
        // back when it ends.
        assertFalse(refresh.isVisible());
        assertEquals(View.VISIBLE, view(R.id.progress).getVisibility());
        waitFor(() -> view(R.id.wrap_scanner).getVisibility() == View.VISIBLE);
        assertTrue(refresh.isVisible());
        assertEquals(View.GONE, view(R.id.progress).getVisibility());
        assertEquals(mActivity.getString(R.string.no_scan_results),
                ((TextView) view(R.id.bt_scan)).getText().toString());
        // The default passed is true, so a false result proves the preference was written as
        // false.
        assertFalse(Prefs.getBoolean("has_scanned", true));
        // Track.TRACK_URI and Artist.ARTIST_URI are the app's own tables: no track may stay marked
        // is_library, and no artist may keep a track count above zero.
        try (Cursor inLibrary = mActivity.getContentResolver().query(Track.TRACK_URI, null,
                "is_library=1", null, null);
             Cursor artists = mActivity.getContentResolver().query(Artist.ARTIST_URI, null,
                "num_of_tracks > 0", null, null)) {
            assertEquals(0, inLibrary.getCount());
            assertEquals(0, artists.getCount());
        }

        // A rescan that can't read the music restores the refresh item.
        mStore.mDb.execSQL("DROP TABLE audio");
        assertTrue(shadowOf(mActivity).clickMenuItem(R.id.menu_item_refresh));
        waitFor(refresh::isVisible);
        assertEquals(View.GONE, view(R.id.progress).getVisibility());
    }

    @Test
    public void leavingTheAppWhileTheLibraryUploadsIsSafe() throws Exception {
        NorbeLixApplication.getSSLRestAdapter().userLogin("ada@example.com", "crates123");
        addMusic("Nadia Vell", "Marigold Steps", 1);
        openLibrary();
        // The upload goes to a socket that answers only once the app is closed, with a dropped
        // connection.
        try (ServerSocket server = new ServerSocket(0)) {
            // Points uploads at a socket this test controls instead of the rule's server;
            // TestApi.after restores the hostname that was set before the test.
            Constants.HOSTNAME = "http://127.0.0.1:" + server.getLocalPort();
            view(R.id.bt_scan).performClick();
            // 50 lies past the scanning range of 1 to 49 that scanWritesArtistTabTitleLines
            // asserts, so the wait ends once the scan is done and the upload stage begins.
            waitFor(() -> ((ActionProcessButton) view(R.id.bt_scan)).getProgress() == 50);
            // Reads only each connection's request line; any request other than the library sync
            // is closed, and the next connection is accepted.
            Socket upload = server.accept();
            while (!new BufferedReader(new InputStreamReader(upload.getInputStream())).readLine().contains("/library-sync/")) {
                upload.close();
                upload = server.accept();
            }
            // The activity is closed while the upload is still pending; setting the controller to
            // null keeps tearDown from closing it again.
            mController.close();
            mController = null;
            // Closing the socket now makes the pending upload fail after its screen is gone.
            upload.close();
            // About a second of real time and looper time, so the failure callback gets delivered.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                idle();
            }
        }
        // A null context shows the fragment was detached; the test passes if the failed upload's
        // callback ran without throwing.
        assertNull(mLibrary.getContext());
    }

    @Test
    public void branches() throws Exception {
        // Logged out: a scan asks for the login first.
        openLibrary();
        ActionProcessButton scan = (ActionProcessButton) view(R.id.bt_scan);
        assertEquals(View.VISIBLE, view(R.id.wrap_scanner).getVisibility());
        // Logged out, a click opens LoginDialog and leaves the button's progress at 0.
        scan.performClick();
        idle();
        assertNotNull(mActivity.getSupportFragmentManager().findFragmentByTag(LoginDialog.TAG));
        assertEquals(0, scan.getProgress());

        // The login goes on with the scan, on a device without music (a ringtone only): the
        // no-results text, no upload.
        addMusic("Some Phone", "Ring", 0);
        // ServiceRunner.login completes the login; the scan then runs without another click, and
        // progress 100 marks its end.
        ServiceRunner.login("ada@example.com", "crates123");
        waitFor(() -> scan.getProgress() == 100);
        assertEquals(mActivity.getString(R.string.bt_no_results), scan.getText().toString());
        // With only a ringtone on the device, nothing is uploaded.
        assertTrue(api.server.requests().stream().noneMatch(r -> r.contains("/library-sync/")));

        // setProgress: 0 stops, anything while idle starts at 1, 100 ends and restores refresh.
        mLibrary.setProgress(0);
        assertEquals(0, scan.getProgress());
        mLibrary.setProgress(50);
        assertEquals(1, scan.getProgress());
        mLibrary.setProgress(30);
        assertEquals(30, scan.getProgress());
        mLibrary.setProgress(100);
        assertEquals(100, scan.getProgress());
        mLibrary.setProgress(40);
        assertEquals(1, scan.getProgress());
    }

    @Test
    public void startOfALoggedInUserWhoScannedBeforeScansNothing() throws Exception {
        ServiceRunner.login("ada@example.com", "crates123");
        // A logged-in user who has already scanned, with music on the device: the test expects
        // start-up not to upload it.
        Prefs.putBoolean("has_scanned", true);
        addMusic("Nadia Vell", "Marigold Steps", 1);
        // The start's user refresh posts the user's profile, on the Search section.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        // The profile request shows start-up work has run; 20 more rounds then give any upload
        // time to appear before the absence is checked.
        waitFor(() -> api.server.requests().stream().anyMatch(r -> r.startsWith("GET /userprofile/")));
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(api.server.requests().stream().noneMatch(r -> r.contains("/library-sync/")));
    }

    @Test
    public void scanWritesArtistTabTitleLines() throws Exception {
        // One song has an unknown artist and one is not music, so two of the four rows are
        // dropped; the tab and newline inside the titles become spaces, and each kept song is
        // written as one line of artist, tab, title.
        addMusic("Beyoncé", "Déjà\tVu", 1);
        addMusic(MediaStore.UNKNOWN_STRING, "Track 01", 1);
        addMusic("Some Phone", "Ring", 0);
        addMusic("Nas", "N.Y. State\nof Mind", 1);
        List<Object> results = new ArrayList<>();
        // Constructing MusicRetriever starts the scan; no other call is made on it.
        new MusicRetriever(RuntimeEnvironment.getApplication(), new OnLibraryScannedListener() {
            @Override
            public void onScanningProgress(int progress) {
                // Progress reported by the scan must stay between 1 and 49.
                assertTrue(progress >= 1 && progress < 50);
            }

            @Override
            public void onScanningFinished(File file) {
                results.add(file);
            }

            @Override
            public void onScanningFailed(int errorCode) {
                // A failure adds an Integer error code instead, and the File cast below then fails
                // the test.
                results.add(errorCode);
            }
        });
        waitFor(() -> !results.isEmpty());
        File file = (File) results.get(0);
        assertEquals("Beyoncé\tDéjà Vu\nNas\tN.Y. State of Mind\n",
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
