/*
 * Runs the music library scan and switches between the scanner panel and the tabbed library lists.
 * A scan needs a signed-in user and the audio permission that fits the platform version;
 * MusicRetriever then reports progress, failure or a finished file back through
 * OnLibraryScannedListener. The file is uploaded with librarySync. The returned tracks and
 * per-artist counts are written to the content provider, and counts plus the has_scanned flag go
 * to Prefs. Change notifications then let the LibraryListFragment loaders reload. The bus is
 * registered only between onResume and onPause, which is when onLoginEvent can resume a scan that
 * waited for login.
 */
package com.norbelix.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.otto.Subscribe;
import com.norbelix.BusProvider;
import com.norbelix.R;
import com.norbelix.NorbeLixApplication;
import com.norbelix.activities.BaseActivity;
import com.norbelix.adapters.LibraryPagerAdapter;
import com.norbelix.interfaces.OnLibraryScannedListener;
import com.norbelix.loaders.MusicRetriever;
import com.norbelix.models.Artist;
import com.norbelix.models.Track;
import com.norbelix.models.UserProfile;
import com.norbelix.ui.processbutton.iml.ActionProcessButton;
import com.norbelix.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

import timber.log.Timber;

public class MyLibraryFragment extends BaseFragment
        implements OnLibraryScannedListener, ViewPager.OnPageChangeListener {

    private final static String TAG = "MyLibraryFragment";

    /**
     * Request codes that tell the storage and audio permission requests apart in
     * onRequestPermissionsResult.
     */
    static final int RC_READ_EXTERNAL_STORAGE = 442;
    static final int RC_READ_AUDIO = 445;


    /**
     * True from the first nonzero progress until 0 or 100 reaches setProgress; onCreateOptionsMenu
     * disables the refresh item while it is set.
     */
    private boolean mScanning;
    /**
     * The scan asked for the login: the login that follows goes on with it.
     */
    private boolean mScanAfterLogin;

    // UI Elements

    private ActionProcessButton mScan;
    /**
     * Spinner shown while a refresh started from the menu runs for a signed-in user.
     */
    private ProgressBar progressBar;
    private MenuItem mScanItem;
    public ViewPager viewPager;
    /**
     * Public because LibraryListFragment posts its pager refresh onto this tab strip.
     */
    public TabLayout mTabs;
    private View mScannerWrapper;
    private View mPagerWrapper;


    /**
     * Used from TIRAMISU on. Returns true only when READ_MEDIA_AUDIO is already held; otherwise it
     * starts the request and returns false, leaving the scan to onRequestPermissionsResult.
     */
    @AfterPermissionGranted(RC_READ_AUDIO)
    private boolean checkAudioPermissions() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        String[] perms = { Manifest.permission.READ_MEDIA_AUDIO };
        if (EasyPermissions.hasPermissions(activity, perms)) {
            // Already have permission, do the thing
            return true;

        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.storage_rationale),
                    RC_READ_AUDIO, perms);
            return false;
        }
    }

    /**
     * Same contract for versions before TIRAMISU, asking for external storage read and write
     * together.
     */
    @AfterPermissionGranted(RC_READ_EXTERNAL_STORAGE)
    private boolean checkPermissions() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE };
        if (EasyPermissions.hasPermissions(activity, perms)) {
            // Already have permission, do the thing
            return true;

        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.storage_rationale),
                    RC_READ_EXTERNAL_STORAGE, perms);
            return false;
        }
    }

    /**
     * Create a new instance of MyLibraryFragment.
     *
     * @return The new instance.
     */
    public static MyLibraryFragment newInstance(Bundle args) {
        MyLibraryFragment frag = new MyLibraryFragment();
        frag.setArguments(args);
        return frag;
    }

    /**
     * Both permission paths start the same way: setProgress(1) marks the scan as running, then a
     * new MusicRetriever gets this fragment as the listener for its callbacks.
     */
    private void scan(){
        if (Utils.isLoggedIn()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (checkAudioPermissions()) {
                    setProgress(1);
                    new MusicRetriever(getActivity(), this);
                }
            } else {
                if (checkPermissions()) {
                    setProgress(1);
                    new MusicRetriever(getActivity(), this);
                }
            }
        } else {
            // Without a user the scan waits. The refresh item comes back, mScanAfterLogin is set
            // and the login dialog opens, so onLoginEvent can restart the scan.
            mScan.setEnabled(!Utils.isLoggedIn());
            mScanItem.setVisible(true);
            mScanAfterLogin = true;
            ((BaseActivity) getActivity()).showLoginDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to add the refresh item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.library, menu);
        mScanItem = menu.findItem(R.id.menu_item_refresh);
        // The refresh item stays disabled while a scan runs.
        mScanItem.setEnabled(!mScanning);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_my_library, container, false);

        mScannerWrapper = view.findViewById(R.id.wrap_scanner);
        mPagerWrapper = view.findViewById(R.id.wrap_tabs);

        mScan = view.findViewById(R.id.bt_scan);
        mScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scan();
            }
        });
        mScan.setMode(ActionProcessButton.Mode.ENDLESS);
        mScan.setColorScheme(getResources().getColor(R.color.norbelix_primary),
                getResources().getColor(R.color.norbelix_secondary),
                getResources().getColor(R.color.norbelix_tertiary),
                getResources().getColor(R.color.norbelix_blue));

        // Tab titles start from the counts saved by the last successful scan, or zero when there
        // are none.
        final LibraryPagerAdapter pagerAdapter = new LibraryPagerAdapter(getChildFragmentManager(),
                getActivity(), Prefs.getInt("scan_tracks_count", 0),
                Prefs.getInt("scan_artist_count", 0));

        // Lets the list pages reach showLibrary and mTabs through the pager adapter.
        pagerAdapter.setParentFrag(this);

        mTabs = view.findViewById(R.id.tabs);
        mTabs.setVisibility(View.VISIBLE);
        viewPager = view.findViewById(R.id.pager);
        mTabs.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        progressBar = view.findViewById(R.id.progress);

        // The library tabs show only once has_scanned is set; otherwise the scanner panel shows.
        showLibrary(Prefs.getBoolean("has_scanned", false));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaches the page listener added in onCreateView before the view goes away.
        viewPager.clearOnPageChangeListeners();
        super.onDestroyView();
    }

    @Subscribe
    public void onLoginEvent(UserProfile profile) {
        // Only a successful login that follows a scan-triggered login dialog restarts the scan,
        // through the scan button's click handler.
        if (!profile.isError() && mScanAfterLogin) {
            mScanAfterLogin = false;
            mScan.setEnabled(Utils.isLoggedIn());
            mScan.performClick();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_refresh) {
            // The menu item stays hidden until a scan ends or fails; the spinner shows only for
            // signed-in users, since otherwise scan opens the login dialog.
            mScanItem.setVisible(false);
            if (Utils.isLoggedIn()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            scan();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPause() {
        // Hides the spinner and stops bus delivery while paused.
        progressBar.setVisibility(View.GONE);
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Either request code with a granted first result starts the scan directly; a denial
        // changes nothing.
        if ((requestCode == RC_READ_EXTERNAL_STORAGE || requestCode == RC_READ_AUDIO)
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setProgress(1);
            new MusicRetriever(getActivity(), this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onRetry(int action) {
        // Any retry action reruns the whole scan, including the login and permission checks.
        scan();
    }

    @Override
    public void onScanningFailed(int errorCode) {
        // Callbacks for a fragment that is not on screen are dropped, leaving progress and menu as
        // they were.
        if (!isVisible()) {
            return;
        }

        // Progress 0 ends the scan and resets the button.
        setProgress(0);
        mScanItem.setVisible(true);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onScanningFinished(File file) {
        if (!isVisible()) {
            return;
        }

        // A null file means the device scan found nothing, so no upload happens.
        if (file == null) {
            mScan.setCompleteText(getString(R.string.bt_no_results));
            setProgress(100);

        } else {
            // Progress 50 marks the upload stage; the scan file is sent as plain text.
            setProgress(50);
            TypedFile library = new TypedFile("text/plain", file);
            NorbeLixApplication.getSSLRestAdapter().librarySync(library, new Callback<Track[]>() {
                @Override
                public void failure(RetrofitError error) {
                    Timber.e(error, "File upload failed");
                    // The response can arrive after the fragment is detached, and is then dropped
                    // without touching views, data or Prefs.
                    if (!isAdded()) {
                        return;
                    }
                    noScanResults();
                    showConnectionFailure(0);
                }

                @Override
                public void success(Track[] tracks, Response response) {
                    if (!isAdded()) {
                        return;
                    }
                    // An empty server answer clears the library: every artist gets num_of_tracks 0
                    // and every track gets is_library 0, which empties both LibraryListFragment
                    // queries.
                    if (tracks.length == 0) {
                        noScanResults();

                        // Set all current library tracks to not be in the library anymore
                        ContentValues trackLibraryCount = new ContentValues();
                        trackLibraryCount.put("num_of_tracks", 0);
                        CupboardFactory.cupboard().withContext(NorbeLixApplication.getContext())
                                .update(Artist.ARTIST_URI, trackLibraryCount);
                        ContentValues trackIsLibrary = new ContentValues();
                        trackIsLibrary.put("is_library", 0);
                        CupboardFactory.cupboard().withContext(NorbeLixApplication.getContext())
                                .update(Track.TRACK_URI, trackIsLibrary);

                        // Notifying both URIs lets content observers, such as the list loaders,
                        // pick up the reset.
                        Context context = NorbeLixApplication.getContext();
                        context.getContentResolver().notifyChange(Track.TRACK_URI, null);
                        context.getContentResolver().notifyChange(Artist.ARTIST_URI, null);
                        showLibrary(false);

                    } else {
                        // Set all current library tracks to not be in the library anymore
                        ContentValues trackLibraryCount = new ContentValues();
                        // Clearing every row first means tracks and artists missing from this
                        // answer drop out of the lists; the loop below marks the returned ones
                        // again.
                        trackLibraryCount.put("num_of_tracks", 0);
                        CupboardFactory.cupboard().withContext(NorbeLixApplication.getContext())
                                .update(Artist.ARTIST_URI, trackLibraryCount);

                        ContentValues trackIsLibrary = new ContentValues();
                        trackIsLibrary.put("is_library", 0);
                        CupboardFactory.cupboard().withContext(NorbeLixApplication.getContext())
                                .update(Track.TRACK_URI, trackIsLibrary);

                        List<Artist> artists = new ArrayList<>();
                        // Each track is filled from local data by fetch before its artist is read.
                        // Artists are matched with List.indexOf, so Artist equality decides
                        // duplicates. For tracks by A, A and B the list ends as A with 2 and B
                        // with 1.
                        for(Track track : tracks) {
                            track.fetch(NorbeLixApplication.getContext());
                            Artist artist = track.getArtist();

                            track.mIsInLibrary = true;

                            if(artist != null) {
                                int i = artists.indexOf(artist);
                                if (artists.size() > 0 && i >= 0) {
                                    artists.get(i).mLibraryTracks++;
                                } else {
                                    artist.mLibraryTracks = 1;
                                    artists.add(artist);
                                }
                            }
                        }

                        // The tracks are stored with mIsInLibrary set, and the artists follow with
                        // their new counts.
                        Track.storeAll(NorbeLixApplication.getContext(), tracks);

                        CupboardFactory.cupboard().withContext(NorbeLixApplication.getContext())
                                .put(Artist.ARTIST_URI, Artist.class, artists);

                        // These counts become the tab titles the next time onCreateView runs;
                        // commit writes synchronously.
                        Prefs.getPreferences().edit().putInt("scan_tracks_count", tracks.length)
                                .putInt("scan_artist_count", artists.size())
                                .putBoolean("has_scanned", true)
                                .commit();

                        setProgress(100);

                        Context context = NorbeLixApplication.getContext();
                        context.getContentResolver().notifyChange(Track.TRACK_URI, null);
                        context.getContentResolver().notifyChange(Artist.ARTIST_URI, null);
                        showLibrary(true);
                    }
                }

                // Shared by the failure and empty-answer paths: it zeroes the saved counts, clears
                // has_scanned and completes the progress with a no-results message.
                private void noScanResults() {
                    Prefs.getPreferences().edit().putInt("scan_tracks_count", 0)
                            .putInt("scan_artist_count", 0)
                            .putBoolean("has_scanned", false).commit();
                    mScan.setCompleteText(getString(R.string.no_scan_results));
                    setProgress(100);
                }
            });
        }
    }

    @Override
    public void onScanningProgress(int progress) {
        if (!isVisible()) {
            return;
        }

        setProgress(progress);
    }

    /**
     * Maps progress values onto a scan lifecycle. 0 ends a scan; the first nonzero value after
     * that starts one and is shown as 1; 100 ends a running scan, brings back the menu item and
     * hides the spinner when visible. Example: scan calls setProgress(1), a later 50 passes
     * through unchanged, then 100 completes the scan. A call with 50 while no scan runs starts one
     * and displays 1.
     */
    public void setProgress(int progress) {
        if (progress == 0) {
            mScanning = false;

        } else if (!mScanning) {
            mScanning = true;
            progress = 1;
        } else if (progress == 100) {
            mScanning = false;
            mScanItem.setVisible(true);
            if (isVisible()) {
                progressBar.setVisibility(View.GONE);
            }
        }


        mScan.setProgress(progress);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Records a view of the library screen each time it becomes visible.
            Utils.trackViews("/library");

        }
    }

    /**
     * Shows either the tabbed lists or the scanner panel, never both; LibraryListFragment also
     * calls this when its query comes back empty.
     */
    public void showLibrary(boolean show) {
        mScannerWrapper.setVisibility(show ? View.GONE : View.VISIBLE);
        mPagerWrapper.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
