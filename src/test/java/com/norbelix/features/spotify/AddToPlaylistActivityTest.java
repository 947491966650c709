/*
 * Tests AddToPlaylistActivity against a local Spotify API stub that setUp starts and points
 * Constants.SPOTIFY_API_BASE at. The flow needs a validated premium purchase, made by subscribe,
 * before open builds the activity for TRACK_ID. finishLogin then hands back the result of the
 * Spotify SDK's login activity. After that the activity loads the playlists into a RecyclerView,
 * and a tapped row adds the track to that playlist on the stub. waitFor and clickRow drain the
 * main looper so background results and row bindings are applied before the assertions read them.
 */
package com.norbelix.features.spotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbelix.NorbeLixApplication;
import com.norbelix.R;
import com.norbelix.features.spotify.addtoplaylist.ui.AddToPlaylistActivity;
import com.norbelix.stub.SpotifyApiServer;
import com.norbelix.utils.Constants;
import com.spotify.sdk.android.auth.AuthorizationResponse;
import com.spotify.sdk.android.auth.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AddToPlaylistActivityTest {

    /**
     * The stub is checked for the spotify:track: URI built from this id.
     */
    private static final String TRACK_ID = "4uLU6hMCjMI75M1A2tKUQC";

    private SpotifyApiServer mServer;
    private ActivityController<AddToPlaylistActivity> mController;

    /**
     * Port 0 lets the stub pick a free port. The static base URL is set before any activity is
     * built, so requests go to the stub.
     */
    @Before
    public void setUp() throws Exception {
        mServer = SpotifyApiServer.start(0);
        Constants.SPOTIFY_API_BASE = mServer.getBaseUrl();
    }

    /**
     * The controller is closed only if the test opened one. The stub is stopped after every test.
     */
    @After
    public void tearDown() {
        if (mController != null) {
            mController.close();
        }
        mServer.stop();
    }

    /**
     * Without this validated purchase the activity finishes at once without starting a login, as
     * the last test shows.
     */
    private static void subscribe() {
        ((NorbeLixApplication) RuntimeEnvironment.getApplication())
                .onPurchaseValidated(NorbeLixApplication.SKU_ACRCLOUD_PREMIUM);
    }

    /**
     * Idles the looper after setup so that work posted at start, such as starting the login
     * activity, runs before the caller inspects it.
     */
    private AddToPlaylistActivity open() {
        mController = Robolectric.buildActivity(AddToPlaylistActivity.class,
                AddToPlaylistActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), TRACK_ID)).setup();
        ShadowLooper.idleMainLooper();
        return mController.get();
    }

    /** Hands back what the Spotify SDK's login activity returns: RESULT_OK with the response, or cancelled. */
    private static void finishLogin(Activity activity, String fragment) {
        // Requires that the activity started the SDK's LoginActivity for a result with its request
        // code; a null fragment gives a cancelled result. Otherwise the fragment is parsed as the
        // fragment part of a redirect URI into an AuthorizationResponse, and returned under
        // EXTRA_AUTH_RESPONSE.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(LoginActivity.REQUEST_CODE, login.requestCode);
        if (fragment == null) {
            shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("response",
                AuthorizationResponse.fromUri(Uri.parse("norbelix://spotify-login#" + fragment)));
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_AUTH_RESPONSE", bundle));
    }

    /**
     * Polls up to 200 times, idling the looper and sleeping 10 ms each round, about 2 seconds in
     * all. It then asserts the condition, so a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Scrolls first because findViewHolderForAdapterPosition returns null for a position that has
     * no bound view.
     */
    private static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void logsInListsPlaylistsAndAddsTheTrack() throws Exception {
        subscribe();
        String playlistId = null;
        // Adds 22 playlists owned by token-1 and keeps the last id, which row 21 is expected to
        // show.
        for (int i = 1; i <= 22; i++) {
            playlistId = mServer.addPlaylist("token-1", "Mix " + i);
        }
        AddToPlaylistActivity activity = open();
        // token-1 is the token that owns the playlists added above.
        finishLogin(activity, "access_token=token-1&token_type=Bearer&expires_in=3600");

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        // Row 21 is the last of the 22 rows. After the add succeeds, the activity finishes.
        clickRow(list, 21);
        waitFor(activity::isFinishing);

        // The playlist holds exactly one item, the track's URI.
        assertEquals(Collections.singletonList("spotify:track:" + TRACK_ID), mServer.getTrackUris(playlistId));
        assertEquals(activity.getString(R.string.spotify_track_added), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedLoadShowsRetryAndFailedAddShowsError() throws Exception {
        subscribe();
        AddToPlaylistActivity activity = open();
        // No playlist exists for token-2 yet, and the test expects this load to show the retry
        // view with the not-loaded text.
        finishLogin(activity, "access_token=token-2&token_type=Bearer&expires_in=3600");

        View error = activity.findViewById(R.id.container_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.spotify_playlists_not_loaded),
                ((TextView) activity.findViewById(R.id.text_error)).getText().toString());

        // With one playlist now present, retry lists it and hides the error without starting
        // another login.
        String playlistId = mServer.addPlaylist("token-2", "Gone soon");
        activity.findViewById(R.id.button_retry).performClick();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, error.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The playlist is removed before the tap, so the add fails. The activity shows the
        // not-added toast and stays open.
        mServer.removePlaylist(playlistId);
        clickRow(list, 0);
        String message = activity.getString(R.string.spotify_track_not_added);
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cancelledLoginOrNoSubscriptionGoesBack() throws Exception {
        // Without a subscription the activity is already finishing after open, and no login was
        // started.
        AddToPlaylistActivity unsubscribed = open();
        assertTrue(unsubscribed.isFinishing());
        assertNull(shadowOf(unsubscribed).getNextStartedActivityForResult());
        // Closed here because the next open replaces mController, and tearDown closes only the
        // last one.
        mController.close();

        subscribe();
        AddToPlaylistActivity activity = open();
        // A cancelled login makes the activity finish.
        finishLogin(activity, null);
        waitFor(activity::isFinishing);
    }
}
