/*
 * Runs account, favorites, profile and track-lookup requests on the IntentService worker thread,
 * choosing the work by each Intent's action string in onHandleIntent. Every call goes through the
 * SSL REST adapter from NorbeLixApplication. Login-style responses pass through checkResponse,
 * which fetches the full profile, writes it to Prefs and the UserProfile content URI, reloads
 * share settings and pages in favorites. Results reach the UI either as objects posted on the bus
 * via the main looper or as local broadcasts with an integer "action" extra. State is shared
 * through Prefs, the content provider and the static mIdentifiedTrack and mIdHistoryResults fields
 * on NorbeLixApplication.
 */
package com.norbelix.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.pixplicity.easyprefs.library.Prefs;
import com.norbelix.BusProvider;
import com.norbelix.NorbeLixApplication;
import com.norbelix.api.AndroidCookieStore;
import com.norbelix.api.NetworkErrorEvent;
import com.norbelix.api.models.IDHistoryResult;
import com.norbelix.api.models.MatchedTrackResult;
import com.norbelix.events.ErrorEvent;
import com.norbelix.events.FavoriteEvent;
import com.norbelix.events.LogoutEvent;
import com.norbelix.models.ApiResponse;
import com.norbelix.models.ImageResponse;
import com.norbelix.models.Sample;
import com.norbelix.models.SignupResponse;
import com.norbelix.models.StatusResponse;
import com.norbelix.models.Track;
import com.norbelix.models.UserProfile;
import com.norbelix.objects.ShareSettings;
import com.norbelix.ui.Crouton;
import com.norbelix.utils.FileUtilKt;
import com.norbelix.utils.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import nl.qbusict.cupboard.CupboardFactory;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

import timber.log.Timber;

/**
 * IntentService queues incoming intents and handles them one at a time on a single worker thread,
 * so the static helpers below run in sequence and off the main thread. Anything the UI must see
 * leaves through postEvent or broadcastIntent.
 */
public class UserService extends IntentService {

    /**
     * Callers must set one of these strings as the Intent action; onHandleIntent's switch throws a
     * RuntimeException for any other non-null value.
     */
    public static final String ACTION_LOGIN = "login_user";
    public static final String ACTION_SIGN_UP = "register_user";
    public static final String ACTION_FACEBOOK_LOGIN = "login_facebook_user";
    public static final String ACTION_LOGOUT = "logout_user";
    public static final String ACTION_ADD_TO_FAVORITES = "add_to_favorites";
    public static final String ACTION_REMOVE_FROM_FAVORITES = "remove_from_favorites";
    public static final String ACTION_UPDATE_PROFILE = "update_profile";
    public static final String ACTION_UPDATE_SHARE_PREFS = "update_share_prefs";
    public static final String ACTION_SEARCH_ACRCLOUD_ID_HISTORY = "search_acr_cloud_id_history";
    public static final String ACTION_GET_TRACK_BY_ID = "get_track_by_id";
    public static final String ACTION_SEARCH_ACRCLOUD_SCAN_RESULTS = "search_acr_cloud_scan_results";
    public static final String ACTION_DELETE_ACCOUNT = "delete_account";
    private static final String TAG = "UserService";

    /**
     * The canonical class name is passed to super, where IntentService uses it to name its worker
     * thread.
     */
    public UserService() {
        super(UserService.class.getCanonicalName());
    }

    /**
     * Passes no credentials, so a SignupResponse without a full profile falls back to the user id
     * stored in Prefs instead of logging in again.
     */
    private static boolean checkResponse(Context context, StatusResponse response) {
        return checkResponse(context, response, null, null);
    }

    /**
     * Returns true for any ok response. For a UserProfile or SignupResponse it also saves the full
     * profile, reloads share prefs and loads favorites before returning. A null or non-ok response
     * posts a profile with id -1 carrying the status and message, and returns false.
     */
    private static boolean checkResponse(Context context, StatusResponse response, String email, String password) {
        if (response != null && response.isOk()) {
            if ((response instanceof UserProfile) || response instanceof SignupResponse) {
                UserProfile profile;
                // A profile already marked full, as getUserProfile returns it, is saved as is,
                // with no further requests.
                if (response.isFullProfile() && response instanceof UserProfile) {
                    profile = (UserProfile) response;
                } else {
                    if (response instanceof UserProfile) {
                        profile = (UserProfile) response;
                    } else if (email != null && password != null) {
                        // A fresh signup has no profile yet; log in with the new credentials instead
                        login(context, email, password);
                        return false;
                    } else {
                        // Reached only for a SignupResponse with no credentials; the stored user
                        // id from Prefs is used to look the profile up.
                        profile = getUserProfile(Utils.getUserIdFromPrefs());
                    }
                    // Whatever partial profile was chosen, its user id drives a new full fetch. On
                    // a RetrofitError an error profile with the response's id, status, display
                    // name and message is posted and false is returned, so nothing is saved.
                    try {
                        profile = getUserProfile(profile.getUserId());
                    } catch (RetrofitError e) {
                        UserProfile errorProfile = new UserProfile(response.getUserId());
                        errorProfile.setStatusCode(response.getStatusCode());
                        errorProfile.setDisplayName(response.getDisplayName());
                        errorProfile.setMessage(response.getMessage());
                        postEvent(errorProfile);
                        return false;
                    }
                }
                // Steps run in this order: save, then share prefs, then favorites. A RetrofitError
                // from the last two reaches onHandleIntent after the profile has already been
                // saved and posted.
                saveProfileToDB(context, profile);

                getFacebookSharePrefs();

                getUserFavorites(context, String.valueOf(profile.getUserId()));
            }
            return true;
        } else {
            // The profile posted on failure has id -1. Its status and message stay unset when the
            // response itself was null.
            UserProfile logoutProf = new UserProfile(-1L);
            if (response != null) {
                logoutProf.setStatusCode(response.getStatusCode());
                logoutProf.setMessage(response.getMessage());
            }
            postEvent(logoutProf);
            return false;
        }
    }

    /**
     * Public entry point that lets a RetrofitError escape to the caller, so the NetworkErrorEvent
     * conversion in onHandleIntent does not apply here.
     */
    public static void getCurrentUser(Context context) throws RetrofitError {
        UserProfile response = getUserProfile(Utils.getUserIdFromPrefs());
        checkResponse(context, response);
    }

    /**
     * Copies the four server-side share flags into the Prefs keys fb_comment, fb_fav, fb_play and
     * fb_rate. updateFacebookSharePrefs reads the same keys back. A null result leaves the stored
     * flags untouched.
     */
    public static void getFacebookSharePrefs() {
        ShareSettings settings = NorbeLixApplication.getSSLRestAdapter().getFacebookShareSettings();

        if (settings != null) {
            Prefs.putBoolean("fb_comment", settings.postComment);
            Prefs.putBoolean("fb_fav", settings.postSampleFavorite);
            Prefs.putBoolean("fb_play", settings.postSamplePlay);
            Prefs.putBoolean("fb_rate", settings.postSampleRate);
        }
    }

    /**
     * Makes two requests. The first is a minimal lookup filtered by "user:" plus the id, taking
     * the first entry of mUserProfiles, so it needs at least one result. The second fetches the
     * full profile by that entry's id.
     */
    private static UserProfile getUserProfile(long userId) throws RetrofitError {
        UserProfile minProfile = NorbeLixApplication.getSSLRestAdapter().getUserProfileMin(Utils.parametersMap("user:" + userId)).mUserProfiles.get(0);
        UserProfile profResponse = NorbeLixApplication.getSSLRestAdapter().getUserProfile(minProfile.getUserId());
        if (profResponse != null) {
            Utils.setPremiumUser(profResponse.is_premium);
            // The server's id moves into userProfileID and the caller's id is restored as userId.
            // Example: caller id 42 with server id 7 gives userProfileID 7 and userId 42, so
            // user_id in Prefs keeps matching the id used for lookups.
            profResponse.setUserProfileID(profResponse.getUserId());
            profResponse.setUserId(userId);
            profResponse.setFullProfile(true);
        }
        return profResponse;
    }

    /**
     * Writes name, ids and premium flag in one apply, inserts the profile row through Cupboard
     * into USER_URI, notifies observers, then posts the profile. logout later deletes this row by
     * "_id=" plus the user_id pref written here.
     */
    private static void saveProfileToDB(Context context, UserProfile profResponse) {
        Prefs.getPreferences().edit()
                .putString("username", profResponse.getDisplayName())
                .putLong("user_id", profResponse.getUserId())
                .putLong("user_profile_id", profResponse.getUserProfileID())
                .putBoolean("user_premium", profResponse.is_premium)
                .apply();
        ContentValues values = CupboardFactory.cupboard().withEntity(UserProfile.class).toContentValues(profResponse);
        context.getContentResolver().insert(UserProfile.USER_URI, values);
        context.getContentResolver().notifyChange(UserProfile.USER_URI, null);

        postEvent(profResponse);
    }

    /**
     * Pages through favorites, starting at offset 0. While meta reports a next page, the next
     * offset is the last page's limit plus its offset, e.g. limit 20 gives offsets 0, 20, 40. Each
     * page's samples are appended and meta is replaced, so the loop ends on the first page without
     * a next. A null meta stops after the first request.
     */
    public static void getUserFavorites(Context context, String userId) throws RetrofitError {
        ApiResponse<Sample> sampleList = NorbeLixApplication.getSSLRestAdapter().getUsersFavorites(Utils.parametersMap
                ("user:" + userId, "offset:0"));
        while (sampleList.mMeta != null && sampleList.mMeta.hasNext()) {
            ApiResponse<Sample> nextPageSampleList = NorbeLixApplication.getSSLRestAdapter().getUsersFavorites(
                    Utils.parametersMap("user:" + userId, "offset:" + (sampleList.mMeta.mLimit +
                            sampleList.mMeta.mOffset)));
            sampleList.mSampleList.addAll(nextPageSampleList.mSampleList);
            sampleList.mMeta = nextPageSampleList.mMeta;
        }
        if (!sampleList.mSampleList.isEmpty()) {
            ContentValues[] sampleValues = new ContentValues[sampleList.mSampleList.size()];
            // Two track rows per sample, source at 2i and destination at 2i+1, so this array is
            // twice the sample count.
            ContentValues[] trackValues = new ContentValues[sampleList.mSampleList.size() * 2];
            int i = 0;
            for (Sample sample : sampleList.mSampleList) {
                sample.fetch(context);
                sample.mIsFavorite = true;
                sampleValues[i] = CupboardFactory.cupboard().withEntity(Sample.class).toContentValues(sample);
                trackValues[2 * i] = CupboardFactory.cupboard().withEntity(Track.class).toContentValues(sample.mSource);
                trackValues[2 * i + 1] = CupboardFactory.cupboard().withEntity(Track.class).toContentValues(sample.mDestination);
                i++;
            }
            // Samples and tracks go in as two bulk inserts. An empty favorites list skips both
            // inserts, but FavoriteEvent(true, false) is still posted.
            context.getContentResolver().bulkInsert(Sample.SAMPLE_URI, sampleValues);
            context.getContentResolver().bulkInsert(Track.TRACK_URI, trackValues);
        }

        postEvent(new FavoriteEvent(true, false));
    }

    /**
     * The login response is marked not full so checkResponse takes the refetch path. A null
     * response goes to the failure branch and posts the -1 profile.
     */
    private static void login(Context context, String username, String password) throws RetrofitError {
        UserProfile response = NorbeLixApplication.getSSLRestAdapter().userLogin(username, password);

        if (response != null) {
            Utils.setPremiumUser(response.is_premium);
            response.setFullProfile(false);
        }

        checkResponse(context, response);
    }

    /**
     * Passing email and password lets checkResponse log in with them when the signup response is
     * not a UserProfile. That login then calls checkResponse again without credentials.
     */
    private static void signUp(Context context, String email, String password, String displayName) throws RetrofitError {
        SignupResponse response = NorbeLixApplication.getSSLRestAdapter().userRegister(email, password, displayName);
        response.setFullProfile(false);
        checkResponse(context, response, email, password);
    }

    /**
     * The token comes from the SDK's current AccessToken. It is stored as facebook_session only
     * after checkResponse succeeds, and addToFavorite attaches that stored value as
     * fb_access_token.
     */
    private void facebookLogin(Context context) throws RetrofitError {
        Map<String, String> parameters = Utils.parametersMap("access_token:" + AccessToken.getCurrentAccessToken().getToken());

        UserProfile response = NorbeLixApplication.getSSLRestAdapter().connectFacebook(parameters);
        response.setFullProfile(false);
        if (checkResponse(context, response)) {
            Prefs.putString("facebook_session", AccessToken.getCurrentAccessToken().getToken());
        }
    }

    /**
     * Does nothing unless a sessionid pref exists. On an ok response it clears the cookie session,
     * drops an unexpired access token, deletes the profile row and all sample rows, wipes Prefs
     * and posts LogoutEvent(true).
     */
    private static void logout(Context context) throws RetrofitError {
        if (Prefs.contains("sessionid")) {
            String email = Prefs.getString("user_email", null);

            StatusResponse response = NorbeLixApplication.getSSLRestAdapter().logout();
            if (checkResponse(context, response)) {
                AndroidCookieStore.clearSessionId();
                AccessToken token = AccessToken.getCurrentAccessToken();
                if (token != null && !token.isExpired()) {
                    AccessToken.setCurrentAccessToken(null);
                }
                // user_id is read before the clear below, since the clear erases it.
                long userId = Prefs.getLong("user_id", 0L);
                context.getContentResolver().delete(UserProfile.USER_URI, "_id=" + userId, null);
                context.getContentResolver().delete(Sample.SAMPLE_URI, null, null);
                // has_scanned and user_email are captured before the full clear and written back
                // afterwards, so they are the only values that survive logout.
                boolean hasScanned = Prefs.getBoolean("has_scanned", false);
                Prefs.getPreferences().edit().clear().apply();
                Prefs.putBoolean("has_scanned", hasScanned);
                if (email != null) {
                    Prefs.putString("user_email", email);
                }
                postEvent(new LogoutEvent(true));
            }
        }
    }

    /**
     * fb_access_token is added only when a facebook_session exists and fb_fav is true. On an ok
     * response the sample is marked favorite, stored and FavoriteEvent(true, true) is posted;
     * otherwise FavoriteEvent(false, false) is posted.
     */
    private static void addToFavorite(Context context, Sample sample) throws RetrofitError {
        Map<String, String> parameters = Utils.parametersMap("sample:" + sample.getId());

        if (Prefs.contains("facebook_session")) {
            if (Prefs.getBoolean("fb_fav", false)) {
                parameters.put("fb_access_token", Prefs.getString("facebook_session", null));
            }
        }

        StatusResponse response = NorbeLixApplication.getSSLRestAdapter().addToFavorites(parameters);

        if (response.isOk()) {
            sample.fetch(context);
            sample.mIsFavorite = true;
            sample.store(context);
            postEvent(new FavoriteEvent(true, true));
        } else {
            postEvent(new FavoriteEvent(false, false));
        }
    }

    /**
     * Mirrors addToFavorite without the token: success clears mIsFavorite, stores the sample and
     * posts FavoriteEvent(false, true); failure posts FavoriteEvent(true, false).
     */
    private void removeFromFavorite(Sample sample) throws RetrofitError {
        Map<String, String> parameters = Utils.parametersMap("sample:" + sample.getId());

        StatusResponse response = NorbeLixApplication.getSSLRestAdapter().removeFromFavorites(parameters);

        if (response.isOk()) {
            sample.fetch(this);
            sample.mIsFavorite = false;
            sample.store(this);
            postEvent(new FavoriteEvent(false, true));
        } else {
            postEvent(new FavoriteEvent(true, false));
        }
    }

    /**
     * Converts the four share flags from Prefs to ints and sends them. The reply is not inspected,
     * so local prefs stay as set whatever the server answers.
     */
    private void updateFacebookSharePrefs() {

        int comment = Utils.boolToInt(Prefs.getBoolean("fb_comment", false));
        int fav = Utils.boolToInt(Prefs.getBoolean("fb_fav", false));
        int play = Utils.boolToInt(Prefs.getBoolean("fb_play", false));
        int rate = Utils.boolToInt(Prefs.getBoolean("fb_rate", false));

        NorbeLixApplication.getSSLRestAdapter().updateFacebookShareSettings(comment, fav, play, rate);
    }

    /**
     * With no local image URI the camera_image pref is removed and the update is sent without a
     * file. Otherwise the content URI is copied into the cache dir and wrapped with its MIME type.
     * If the copy or the type lookup yields null, the text fields go up alone. The finally block
     * deletes the cached copy whether the upload succeeds or throws.
     */
    private static void updateProfile(Context context, UserProfile profile) throws RetrofitError {
        TypedFile typedFile = null;
        File fileToDelete = null;
        try {
            if (TextUtils.isEmpty(profile.getLocalUserImageUri())) {
                Prefs.remove("camera_image");
            } else {
                Uri uri = Uri.parse(profile.getLocalUserImageUri());
                File userPhoto = FileUtilKt.copyFileToCacheDir(context.getContentResolver(), uri);
                fileToDelete = userPhoto;
                String mediaType = context.getContentResolver().getType(uri);

                if (userPhoto != null && mediaType != null) {
                    typedFile = new TypedFile(mediaType, userPhoto);
                }
            }
            ImageResponse response = NorbeLixApplication.getSSLRestAdapter().updateProfile(new TypedString(profile.getDisplayName()),
                    new TypedString(profile.getLocation()), new TypedString(profile.getAboutMe()), typedFile);
            // Image URLs from the reply replace the profile's only when non-empty, so existing
            // URLs survive an update without a new photo. The caller's profile, not the reply, is
            // what gets saved.
            if (checkResponse(context, response)) {
                Prefs.remove("camera_image");
                if (!TextUtils.isEmpty(response.mImageUrl)) {
                    profile.setImageUrl(response.mImageUrl);
                }
                if (!TextUtils.isEmpty(response.mImageUrl_L)) {
                    profile.setImageUrl_L(response.mImageUrl_L);
                }
                saveProfileToDB(context, profile);
            } else {
                // Posted in addition to the -1 profile that checkResponse already posted for the
                // failed response.
                postEvent(new ErrorEvent(response.getMessage(), response));
            }
        } finally {
            if (fileToDelete != null && fileToDelete.exists()) {
                fileToDelete.delete();
            }
        }
    }

    /**
     * A missing title or artist broadcasts action 101 with no request. Otherwise the first
     * non-null match goes into mIdentifiedTrack and action 100 is broadcast. Every exception,
     * RetrofitError included, is caught here and falls through to 101, so this action never yields
     * a NetworkErrorEvent.
     */
    private void searchACRCloudScanResults(String track, String artist, String acr_id) {
        if (TextUtils.isEmpty(track) || TextUtils.isEmpty(artist)) {
            Intent broadcastIntent = new Intent("LOCAL_IN_APP_BROADCAST_TO_ACTIVITY");
            broadcastIntent.putExtra("action", 101);
            broadcastIntent(broadcastIntent);
        } else {
            try {
                Map<String, String> trackMatchRequestParameters = new HashMap<String, String>();
                trackMatchRequestParameters.put("format", "json");
                trackMatchRequestParameters.put("track", track);
                trackMatchRequestParameters.put("artist", artist);
                trackMatchRequestParameters.put("acrid", acr_id);
                MatchedTrackResult result = NorbeLixApplication.getSSLRestAdapter().trackMatch
                        (trackMatchRequestParameters);
                if (result != null && result.objects != null && result.objects.size() > 0 && result.objects.get
                        (0) != null) {
                    NorbeLixApplication.mIdentifiedTrack = result.objects.get(0);
                    Intent broadcastIntent = new Intent("LOCAL_IN_APP_BROADCAST_TO_ACTIVITY");
                    broadcastIntent.putExtra("action", 100);
                    broadcastIntent(broadcastIntent);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent broadcastIntent = new Intent("LOCAL_IN_APP_BROADCAST_TO_ACTIVITY");
            broadcastIntent.putExtra("action", 101);
            broadcastIntent(broadcastIntent);
        }
    }

    /**
     * Requests history in pages of 25. An empty userId, an empty or unparsable page, or any
     * exception broadcasts 103; a non-empty page broadcasts 102. The raw body is decoded by hand:
     * it is cast to TypedByteArray, decoded with the MIME charset (UTF-8 by default) and parsed
     * with Gson.
     */
    private void getACRCloudScanIDHistory(String userId, String offset) {
        if (TextUtils.isEmpty(userId)) {
            Intent broadcastIntent = new Intent("LOCAL_IN_APP_BROADCAST_TO_ACTIVITY");
            broadcastIntent.putExtra("action", 103);
            broadcastIntent(broadcastIntent);
        } else {
            Intent broadcastIntent = new Intent("LOCAL_IN_APP_BROADCAST_TO_ACTIVITY");
            try {
                Map<String, String> trackMatchIdHistoryRequestParameters = new HashMap<>();
                trackMatchIdHistoryRequestParameters.put("format", "json");
                trackMatchIdHistoryRequestParameters.put("user", userId);
                trackMatchIdHistoryRequestParameters.put("offset", offset);
                trackMatchIdHistoryRequestParameters.put("limit", "25");
                Response response = NorbeLixApplication.getSSLRestAdapter().trackIdHistoryRequest
                        (trackMatchIdHistoryRequestParameters);
                if (response != null) {
                    TypedByteArray typedByteArray = (TypedByteArray) response.getBody();
                    if (typedByteArray != null) {
                        byte[] bodyBytes = typedByteArray.getBytes();
                        String responseCharset = retrofit.mime.MimeUtil.parseCharset(typedByteArray.mimeType(),
                                "UTF-8");
                        String jsonString = new String(bodyBytes, responseCharset);
                        IDHistoryResult resultIDHistory = new Gson().fromJson(jsonString, IDHistoryResult
                                .class);
                        if (resultIDHistory != null && resultIDHistory.objects != null && resultIDHistory
                                .objects.size() > 0) {
                            // The first page replaces the cached history, later pages append to it
                            if (offset.equals("0"))
                                NorbeLixApplication.mIdHistoryResults.clear();
                            NorbeLixApplication.mIdHistoryResults.addAll(resultIDHistory.objects);
                            broadcastIntent.putExtra("action", 102);
                            broadcastIntent(broadcastIntent);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            broadcastIntent.putExtra("action", 103);
            broadcastIntent(broadcastIntent);
        }
    }

    /**
     * A null trackId skips the request. A found track goes into mIdentifiedTrack with action 100;
     * no track or any exception gives 101, as in the scan search.
     */
    private void getTrackDetails(String trackId) {
        try {
            Track track = trackId == null ? null : NorbeLixApplication.getSSLRestAdapter().getTrackById(trackId);
            if (track != null) {
                NorbeLixApplication.mIdentifiedTrack = track;
                Intent broadcastIntent = new Intent("LOCAL_IN_APP_BROADCAST_TO_ACTIVITY");
                broadcastIntent.putExtra("action", 100);
                broadcastIntent(broadcastIntent);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent broadcastIntent = new Intent("LOCAL_IN_APP_BROADCAST_TO_ACTIVITY");
        broadcastIntent.putExtra("action", 101);
        broadcastIntent(broadcastIntent);
    }

    /**
     * Logout runs only after an ok delete, and it still needs the sessionid pref to act. A non-ok
     * reply ends without any event.
     */
    private void deleteAccount() throws RetrofitError {
        StatusResponse response = NorbeLixApplication.getSSLRestAdapter().deleteUserAccount();
        if (response.isOk()) {
            logout(this);
        }
    }

    /**
     * Every numeric action result (100 to 103) leaves through here. LocalBroadcastManager delivers
     * it only inside this app's process.
     */
    protected void broadcastIntent(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Reads all extras up front whatever the action; each case uses only the ones it needs. A null
     * action is ignored. Crouton.cancelAllCroutons runs only when the handler returns without a
     * RetrofitError. The RuntimeException for an unknown action is not caught here.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        try {
            String username = intent.getStringExtra("user_email");
            String displayName = intent.getStringExtra("user_display_name");
            String password = intent.getStringExtra("user_password");
            String user_id = intent.getStringExtra("user_id");
            Sample sample = intent.getParcelableExtra("sample_data");
            String track_id = intent.getStringExtra("track_id");
            String offset = intent.getStringExtra("offset");
            String acr_artist = intent.getStringExtra("acrCloudResultArtist");
            String acr_track = intent.getStringExtra("acrCloudResultTitle");
            String acr_id = intent.getStringExtra("acrCloudResultACRID");
            switch (action) {
                case ACTION_LOGIN:
                    login(this, username, password);
                    break;
                case ACTION_SIGN_UP:
                    signUp(this, username, password, displayName);
                    break;
                case ACTION_FACEBOOK_LOGIN:
                    facebookLogin(this);
                    break;
                case ACTION_LOGOUT:
                    logout(this);
                    break;
                case ACTION_ADD_TO_FAVORITES: {
                    addToFavorite(this, sample);
                    break;
                }
                case ACTION_REMOVE_FROM_FAVORITES: {
                    removeFromFavorite(sample);
                    break;
                }
                case ACTION_UPDATE_PROFILE:
                    updateProfile(this, intent.getParcelableExtra("user_profile"));
                    break;
                case ACTION_UPDATE_SHARE_PREFS:
                    updateFacebookSharePrefs();
                    break;
                case ACTION_SEARCH_ACRCLOUD_SCAN_RESULTS:
                    searchACRCloudScanResults(acr_track, acr_artist, acr_id);
                    break;
                case ACTION_SEARCH_ACRCLOUD_ID_HISTORY:
                    getACRCloudScanIDHistory(user_id, offset);
                    break;
                case ACTION_GET_TRACK_BY_ID:
                    getTrackDetails(track_id);
                    break;
                case ACTION_DELETE_ACCOUNT:
                    deleteAccount();
                    break;
                default:
                    throw new RuntimeException("action does not exist");
            }
            Crouton.cancelAllCroutons();
        } catch (RetrofitError error) {
            Timber.e(error);
            postEvent(new NetworkErrorEvent(intent));
        }
    }

    /**
     * Static and synchronous, so the network call blocks the calling thread. All three receipt
     * values must be non-empty. Only an HTTP 200 with a non-empty body is parsed. is_valid
     * triggers onPurchaseValidated; otherwise the error is logged and onPurchaseValidationFailed
     * is called. Other statuses or a null parse invoke neither callback. Only
     * UnsupportedEncodingException is caught, so a RetrofitError reaches the caller.
     */
    public static void validateGooglePlayReceipt(NorbeLixApplication context,
                                                 String googlePlayReceiptPackageName,
                                                 String googlePlayReceiptSubscriptionId,
                                                 String googlePlayReceiptToken) {
        if (!TextUtils.isEmpty(googlePlayReceiptPackageName) &&
                !TextUtils.isEmpty(googlePlayReceiptSubscriptionId) &&
                !TextUtils.isEmpty(googlePlayReceiptToken)) {
            try {
                Response response = NorbeLixApplication.getSSLRestAdapter().doGooglePlayReceiptValidation
                        (googlePlayReceiptPackageName, googlePlayReceiptSubscriptionId, googlePlayReceiptToken);
                if ((response != null) && (response.getStatus() == 200)) {
                    TypedByteArray typedByteArray = (TypedByteArray) response.getBody();
                    if (typedByteArray != null) {
                        String responseCharset = retrofit.mime.MimeUtil.parseCharset(
                                typedByteArray.mimeType(), "UTF-8");
                        String jsonString = new String(typedByteArray.getBytes(),
                                responseCharset);
                        if (!TextUtils.isEmpty(jsonString)) {
                            ReceiptValidationResponse receiptValidationResponse = new Gson().fromJson(jsonString,
                                    ReceiptValidationResponse.class);
                            if (receiptValidationResponse != null) {
                                if (receiptValidationResponse.is_valid) {
                                    context.onPurchaseValidated(googlePlayReceiptSubscriptionId);
                                } else {
                                    Timber.e(new Exception("validateGooglePlayReceipt error: " + receiptValidationResponse.error));
                                    context.onPurchaseValidationFailed(googlePlayReceiptSubscriptionId);
                                }
                            }
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                Timber.e(e);
            }
        }
    }

    /**
     * A new Handler on the main looper is created per call, so bus subscribers always receive
     * events on the main thread, in the order this worker posted them.
     */
    private static void postEvent(final Object object) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> BusProvider.getInstance().post(object));
    }

    private static class ReceiptValidationResponse {
        @SerializedName("error")
        String error = null;
        @SerializedName("reason")
        String reason = null;
        @SerializedName("status")
        int status = 0;
        @SerializedName("is_valid")
        boolean is_valid = false;

    }
}
