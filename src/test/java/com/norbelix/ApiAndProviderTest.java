/*
 * Tests the REST client's track search paging and the track content provider under Robolectric,
 * against the server that the TestApi rule supplies. Each callback-style Retrofit request goes
 * through call, which blocks until a callback has stored a result and then returns the body or
 * rethrows the error. The search test walks two pages using the offset and limit from the first
 * page's meta, then checks an empty result. The storage test stores a track with library flags
 * set, then checks which fields fetch restores onto a new copy from the API and what insert,
 * storeAll and bulkInsert return.
 */
package com.norbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static nl.qbusict.cupboard.CupboardFactory.cupboard;

import android.content.ContentValues;
import android.content.Context;

import com.norbelix.enums.Genre;
import com.norbelix.models.ApiResponse;
import com.norbelix.models.Track;
import com.norbelix.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiAndProviderTest {

    /**
     * Supplies the server that NorbeLixApplication's REST adapter talks to during each test.
     */
    @Rule
    public final TestApi api = new TestApi();

    @Test
    public void searchPagesThroughTheApiClient() {
        // The first page starts at offset 0; the assertions below expect 20 rows and a further
        // page.
        ApiResponse first = call(cb -> NorbeLixApplication.getSSLRestAdapter()
                .searchTrack(Utils.parametersMap("q:a", "offset:0"), cb));
        assertEquals(20, first.mSampleList.size());
        assertTrue(first.mMeta.hasNext());
        // The next offset is the first page's offset plus its limit; with offset 0 and a limit of
        // 20 this asks for offset 20.
        ApiResponse second = call(cb -> NorbeLixApplication.getSSLRestAdapter().searchTrack(Utils.parametersMap(
                "q:a", "offset:" + (first.mMeta.mOffset + first.mMeta.mLimit)), cb));
        assertFalse(second.mMeta.hasNext());
        // The total from the first page's meta must equal the 20 rows of page one plus the rows of
        // page two, so two pages hold every match.
        assertEquals(first.mMeta.mTotalCount, 20 + second.mSampleList.size());
        Set<Long> ids = new HashSet<>();
        for (ApiResponse page : new ApiResponse[]{first, second}) {
            for (Object item : page.mSampleList) {
                Track track = (Track) item;
                ids.add(track.getId());
                // The track name is the failure message; each result must contain "a",
                // case-insensitively, in its title or its artist's name.
                assertTrue(track.mTrackName, (track.mTrackName + track.mArtist.mName).toLowerCase().contains("a"));
                assertEquals(track.mArtistName, track.mArtist.mName);
            }
        }
        // As many distinct ids as the total means no track is repeated across the two pages.
        assertEquals(first.mMeta.mTotalCount, ids.size());
        // A query that matches nothing answers an empty last page.
        ApiResponse none = call(cb -> NorbeLixApplication.getSSLRestAdapter()
                .searchTrack(Utils.parametersMap("q:zzz", "offset:0"), cb));
        assertTrue(none.mSampleList.isEmpty());
        assertFalse(none.mMeta.hasNext());
    }

    @Test
    public void storedTrackIsReadBackByFetch() {
        Context context = RuntimeEnvironment.getApplication();
        // Track 7 comes from the API, gets its library flags set locally, and is then written with
        // store.
        Track track = call(cb -> NorbeLixApplication.getSSLRestAdapter().getTrack(7, cb));
        track.mIsInLibrary = true;
        track.mArtist.mLibraryTracks = 2;
        track.store(context);

        // fetch copies only the library state of the stored track and its artist
        Track fresh = call(cb -> NorbeLixApplication.getSSLRestAdapter().getTrack(7, cb));
        assertFalse(fresh.mIsInLibrary);
        fresh.mTrackName = "Renamed";
        // fetch is expected to take the library flag and the artist's library count from the
        // stored row, while keeping the local rename and the genre the API gave.
        assertTrue(fresh.fetch(context).mIsInLibrary);
        assertEquals(2, fresh.mArtist.mLibraryTracks);
        assertEquals("Renamed", fresh.mTrackName);
        assertEquals(Genre.JAZZ_BLUES, fresh.mGenre);

        // track 1 is by the same artist, but with no stored track row the artist is not read either
        Track unstored = call(cb -> NorbeLixApplication.getSSLRestAdapter().getTrack(1, cb));
        // Track 1 has no stored row, so fetch leaves both the track flag and the artist count at
        // their defaults.
        assertFalse(unstored.fetch(context).mIsInLibrary);
        assertEquals(0, unstored.mArtist.mLibraryTracks);

        // The provider answers an insert with the new row's content address, and a batch with the
        // rows stored, none when one of them fails.
        ContentValues values = cupboard().withEntity(Track.class).toContentValues(fresh);
        // The content address returned is TRACK_URI with the id 7 appended.
        assertEquals(Track.TRACK_URI + "/7", context.getContentResolver().insert(Track.TRACK_URI, values).toString());
        // storeAll returns the number of tracks written, here 2.
        assertEquals(2, Track.storeAll(context, new Track[]{fresh, unstored}));
        ContentValues broken = new ContentValues();
        broken.put("no_such_column", 1);
        // The second row names a column that does not exist, so the whole batch is expected to
        // report 0 rows, the valid first row included.
        assertEquals(0, context.getContentResolver().bulkInsert(Track.TRACK_URI, new ContentValues[]{values, broken}));
    }

    /**
     * Lets a lambda start any callback-style request, so call can pass in its own Callback.
     */
    private interface Call<T> {
        void start(Callback<T> callback);
    }

    /**
     * The reference holds nothing while the request is pending, the body after success, or the
     * RetrofitError after failure; waitFor polls until it is set.
     */
    private static <T> T call(Call<T> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        call.start(new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                result.set(t);
            }

            @Override
            public void failure(RetrofitError error) {
                result.set(error);
            }
        });
        TestApi.waitFor(() -> result.get() != null);
        // A failure is rethrown as itself, so the test fails with the request error rather than
        // with a ClassCastException from the cast below.
        if (result.get() instanceof RetrofitError) {
            throw (RetrofitError) result.get();
        }
        @SuppressWarnings("unchecked")
        T value = (T) result.get();
        return value;
    }
}
