/*
 * Declares the backend's HTTP endpoints for the Retrofit 1 client: charts, search, comments,
 * votes, favorites, profiles, login, purchase links, track matching and receipt validation. Paths
 * starting with "/" resolve against the endpoint of the RestAdapter that builds the proxy. Most
 * endpoints come as a pair on one path. The void form takes a Callback as its last argument and
 * returns at once, while the typed form blocks the calling thread until the response is converted.
 * Query maps, path placeholders, form fields and multipart parts become the request's parameters
 * as the annotations state.
 */
package com.norbelix.interfaces;

import com.norbelix.api.models.MatchedTrackResult;
import com.norbelix.models.ApiResponse;
import com.norbelix.models.Artist;
import com.norbelix.models.ChartThumbs;
import com.norbelix.models.ImageResponse;
import com.norbelix.models.Sample;
import com.norbelix.models.ShareLink;
import com.norbelix.models.SignupResponse;
import com.norbelix.models.StatusResponse;
import com.norbelix.models.Track;
import com.norbelix.models.UrlResponse;
import com.norbelix.models.UserProfile;
import com.norbelix.models.VoteResponse;
import com.norbelix.objects.ShareSettings;

import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * Each method's annotations fully define its request; an implementation comes only from Retrofit's
 * proxy, so adding an endpoint means adding an annotated method here.
 */
public interface ApiModule {
	/**
	 * The asynchronous form: each map entry becomes a query parameter, so an empty map sends none.
	 * The response is converted to ApiResponse and passed to the callback's success method, or the
	 * failure method on error.
	 */
	@GET("/popular-artists/")
	public void getHotArtists(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);

	/**
	 * The blocking twin of the call above: it returns the converted body and throws a
	 * RetrofitError on network, HTTP or conversion failure instead of invoking a callback.
	 */
	@GET("/popular-artists/")
	public ApiResponse getHotArtists(@QueryMap Map<String, String> options);
	
	@GET("/producer-tracks/")
	public void getProducerTracks(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);

	@GET("/producer-tracks/")
	public ApiResponse getProducerTracks(@QueryMap Map<String, String> options);
	
	/**
	 * The chart endpoints from here through most-covered-artists share one shape, with a query map
	 * in and an ApiResponse out, in asynchronous and blocking pairs; they differ only in path.
	 */
	@GET("/most-sampled-tracks/")
	public void getMostSampledTracks(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);

	@GET("/most-sampled-tracks/")
	public ApiResponse getMostSampledTracks(@QueryMap Map<String, String> options);
	
	@GET("/most-sampling-artists/")
	public void getMostSamplingArtists(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);
	
	@GET("/most-sampling-artists/")
	public ApiResponse getMostSamplingArtists(@QueryMap Map<String, String> options);
	
	@GET("/most-covered-tracks/")
	public void getMostCoveredTracks(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);

	@GET("/most-covered-tracks/")
	public ApiResponse getMostCoveredTracks(@QueryMap Map<String, String> options);
	
	@GET("/most-covering-artists/")
	public void getMostCoveringArtists(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);

	@GET("/most-covering-artists/")
	public ApiResponse getMostCoveringArtists(@QueryMap Map<String, String> options);
	
	@GET("/most-remixing-artists/")
	public void getMostRemixingArtists(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);

	@GET("/most-remixing-artists/")
	public ApiResponse getMostRemixingArtists(@QueryMap Map<String, String> options);
	
	@GET("/most-remixed-artists/")
	public void getMostRemixedArtists(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);

	@GET("/most-remixed-artists/")
	public ApiResponse getMostRemixedArtists(@QueryMap Map<String, String> options);
	
	@GET("/most-remixed-tracks/")
	public void getMostRemixedTracks(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);

	@GET("/most-remixed-tracks/")
	public ApiResponse getMostRemixedTracks(@QueryMap Map<String, String> options);
	
	@GET("/most-sampled-artists/")
	public void getMostSampledArtists(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);

	@GET("/most-sampled-artists/")
	public ApiResponse getMostSampledArtists(@QueryMap Map<String, String> options);
	
	@GET("/most-covered-artists/")
	public void getMostCoveredArtists(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);

	@GET("/most-covered-artists/")
	public ApiResponse getMostCoveredArtists(@QueryMap Map<String, String> options);
	
	/**
	 * Another ApiResponse listing on the same pattern; the query map carries whatever keys the
	 * server expects, as no parameter names are fixed here.
	 */
	@GET("/similar-samples/")
	public void getSimilar(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);

	@GET("/similar-samples/")
	public ApiResponse getSimilar(@QueryMap Map<String, String> options);
	
	@GET("/latest-covers/")
	public void getLatestCovers(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);

	@GET("/latest-covers/")
	public ApiResponse getLatestCovers(@QueryMap Map<String, String> options);
	
	@GET("/latest-remixes/")
	public void getLatestRemixes(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);

	@GET("/latest-remixes/")
	public ApiResponse getLatestRemixes(@QueryMap Map<String, String> options);
	
	@GET("/latest-samples/")
	public void getLatestSamples(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);

	@GET("/latest-samples/")
	public ApiResponse getLatestSamples(@QueryMap Map<String, String> options);
	
	/**
	 * The hot, latest and top-rated groups around here repeat the paired query-map pattern for
	 * covers, remixes and samples.
	 */
	@GET("/hot-covers/")
	public void getHotCovers(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);

	@GET("/hot-covers/")
	public ApiResponse getHotCovers(@QueryMap Map<String, String> options);
	
	@GET("/hot-remixes/")
	public void getHotRemixes(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);

	@GET("/hot-remixes/")
	public ApiResponse getHotRemixes(@QueryMap Map<String, String> options);
	
	@GET("/hot-samples/")
	public void getHotSamples(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);

	@GET("/hot-samples/")
	public ApiResponse getHotSamples(@QueryMap Map<String, String> options);

	@GET("/track-covers/")
	public void getTrackCovers(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);

	@GET("/track-covers/")
	public ApiResponse getTrackCovers(@QueryMap Map<String, String> options);
	
	@GET("/top-rated-covers/")
	public void getTopRatedCovers(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);

	@GET("/top-rated-covers/")
	public ApiResponse getTopRatedCovers(@QueryMap Map<String, String> options);
	
	@GET("/top-rated-remixes/")
	public void getTopRatedRemixes(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);

	@GET("/top-rated-remixes/")
	public ApiResponse getTopRatedRemixes(@QueryMap Map<String, String> options);
	
	@GET("/top-rated-samples/")
	public void getTopRatedSamples(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);

	@GET("/top-rated-samples/")
	public ApiResponse getTopRatedSamples(@QueryMap Map<String, String> options);
	
	/**
	 * Comment listings exist only in blocking form, so callers must already be on a background
	 * thread.
	 */
	@GET("/sample-comments/")
	public ApiResponse getSampleComments(@QueryMap Map<String, String> options);
	
	@GET("/artist-comments/")
	public ApiResponse getArtistComments(@QueryMap Map<String, String> options);
	
	/**
	 * Form-encoded POST: the three fields go in the request body while format=json stays in the
	 * URL. The long id is sent as decimal text, for example 42 becomes sample_id=42, and the
	 * result is converted to ImageResponse.
	 */
	@FormUrlEncoded
	@POST("/post-sample-comment/?format=json")
	public void postSampleComment(@Field("sample_id") long id, @Field("discussion_item") String post, @Field("fb_access_token") String accessToken, Callback<ImageResponse> callback);
	
	@FormUrlEncoded
	@POST("/post-artist-comment/?format=json")
	public void postArtistComment(@Field("artist_id") long id, @Field("discussion_item") String post, @Field("fb_access_token") String accessToken, Callback<ImageResponse> callback);
	
	/**
	 * Votes travel as a GET with query parameters, and the reply is converted to VoteResponse
	 * rather than ApiResponse.
	 */
	@GET("/user-vote/")
	public void userVoteSample(@QueryMap Map<String, String> options, Callback<VoteResponse> callback);
	
	@GET("/artist-tracks/")
	public void getArtistTracks(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);
	
	@GET("/artist-tracks/")
	public ApiResponse getArtistTracks(@QueryMap Map<String, String> options);
	
	/**
	 * Takes no parameters beyond the fixed format query; the reply is converted into
	 * ShareSettings.
	 */
	@GET("/user-fb-settings/?format=json")
	public void getFacebookShareSettings(Callback<ShareSettings> callback);
	
	@GET("/user-fb-settings/?format=json")
	public ShareSettings getFacebookShareSettings();
	
	/**
	 * Only an asynchronous form exists for group memberships.
	 */
	@GET("/group-memberships/")
	public void getGroupMemberships(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);
	
	@GET("/search-artist/")
	public void searchArtists(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);
	
	@GET("/search-artist/")
	public ApiResponse searchArtists(@QueryMap Map<String, String> options);
	
	@GET("/search-track/")
	public void searchTrack(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);
	
	@GET("/search-track/")
	public ApiResponse searchTrack(@QueryMap Map<String, String> options);
	
	/**
	 * Multipart POST carrying the file as the part named lib_sync; the reply is parsed as an array
	 * of Track.
	 */
	@Multipart
	@POST("/library-sync/?format=json")
	public void librarySync(@Part("lib_sync") TypedFile file, Callback<Track[]> callback);
	
	/**
	 * The long id replaces {id} in the path, so id 42 requests /artist/42/?format=json.
	 */
	@GET("/artist/{id}/?format=json")
	public void getArtistInfo(@Path("id") long id, Callback<Artist> callback);
	
	@GET("/artist/{id}/?format=json")
	public Artist getArtistInfo(@Path("id") long id);
	
	/**
	 * The chart id 1 is fixed in the path, so every call fetches the same chart's thumbnails.
	 */
	@GET("/chart-thumbs/1/?format=json")
	public void getChartThumbs(Callback<ChartThumbs> callback);
	
	@GET("/share-sample-click/")
	public void getShareLinkSample(@QueryMap Map<String, String> options, Callback<ShareLink> callback);
	
	@GET("/share-artist-click/")
	public void getShareLinkArtist(@QueryMap Map<String, String> options, Callback<ShareLink> callback);
	
	/**
	 * Same URL as getTrack below, but takes the id as a String that is URL-encoded into the path,
	 * and it blocks.
	 */
	@GET("/track/{id}/?format=json")
	public Track getTrackById( @Path("id") String trackId);
	
	@GET("/track/{id}/?format=json")
	public void getTrack(@Path("id") long id, Callback<Track> callback);
	
	@GET("/sample/{id}/?format=json")
	public void getCompareInfo(@Path("id") long id, Callback<Sample> callback);
	
	@GET("/sample/{id}/?format=json")
	public Sample getCompareInfo(@Path("id") long id);
	
	@GET("/{store}-artist-click/?format=json")
	public void getArtistBuyLink(@Path("store") String store, @Query("artist_id") long artistId, Callback<UrlResponse> callback);

	/**
	 * Builds the {store}-track-click path the same way and sends both the artist id and the track
	 * id as query parameters.
	 */
	@GET("/{store}-track-click/?format=json")
	public void getTrackBuyLink(@Path("store") String store, @Query("artist_id") long artistId, @Query("track_id") long trackId, Callback<UrlResponse> callback);
	
	/**
	 * Extends the same pattern with a third query parameter, sample_id.
	 */
	@GET("/{store}-sample-click/?format=json")
	public void getSampleBuyLink(@Path("store") String store, @Query("artist_id") long artistId, @Query("track_id") long trackId, @Query("sample_id") long sampleId, Callback<UrlResponse> callback);
	
	/**
	 * Has no parameters, so it returns whatever account the server associates with the request.
	 */
	@GET("/user/current/?format=json")
	public void getCurrentUser(Callback<UserProfile> callback);
	
	/**
	 * The blocking profile lookup by numeric id; its asynchronous twin follows.
	 */
	@GET("/userprofile/{id}/?format=json")
	public UserProfile getUserProfile(@Path("id") long id);
	
	@GET("/userprofile/{id}/?format=json")
	public void getUserProfile(@Path("id") long id, Callback<UserProfile> callback);
	
	@GET("/userprofile-min/")
	public ApiResponse getUserProfileMin(@QueryMap Map<String, String> options);
	
	@GET("/userprofile-min/")
	public void getUserProfileMin(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);
	
	@GET("/user-favorite/")
	public void getUsersFavorites(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);
	
	@GET("/user-favorite/")
	public ApiResponse getUsersFavorites(@QueryMap Map<String, String> options);
	
	/**
	 * Adding and removing favorites are both GET requests driven entirely by the query map, each
	 * returning a StatusResponse.
	 */
	@GET("/user-favorite-add/")
	public void addToFavorites(@QueryMap Map<String, String> options, Callback<StatusResponse> callback);
	
	@GET("/user-favorite-add/")
	public StatusResponse addToFavorites(@QueryMap Map<String, String> options);
	
	@GET("/user-favorite-delete/")
	public void removeFromFavorites(@QueryMap Map<String, String> options, Callback<StatusResponse> callback);
	
	@GET("/user-favorite-delete/")
	public StatusResponse removeFromFavorites(@QueryMap Map<String, String> options);
	
	@GET("/user-samples/")
	public void getUserSubmissions(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);
	
	@GET("/user-samples/")
	public ApiResponse getUserSubmissions(@QueryMap Map<String, String> options);
	
	@GET("/artist-aliases/")
	public void getAliases(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);
	
	@GET("/track-samples/")
	public void getTrackSamples(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);
	
	@GET("/track-samples/")
	public ApiResponse getTrackSamples(@QueryMap Map<String, String> options);
	
	@GET("/track-remixes/")
	public void getTrackRemixes(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);
	
	@GET("/track-remixes/")
	public ApiResponse getTrackRemixes(@QueryMap Map<String, String> options);
	
	@GET("/group-members/")
	public void getInGroup(@QueryMap Map<String, String> options, Callback<ApiResponse> callback);
	
	/**
	 * The asynchronous logout is a form POST that sends the session id as a field, while the
	 * blocking one below is a bare GET on the same path with no parameters.
	 */
	@FormUrlEncoded
	@POST("/user/logout/?format=json")
	public void logout(@Field("sessionid") String sessionId, Callback<StatusResponse> callback);
	
	@GET("/user/logout/?format=json")
	public StatusResponse logout();

	/**
	 * Issues an HTTP DELETE on the current-user resource and returns the converted StatusResponse.
	 */
	@DELETE("/user/current/?format=json")
	public StatusResponse deleteUserAccount();
	
	/**
	 * The email argument is sent under the form field name "username".
	 */
	@FormUrlEncoded
	@POST("/user/login/?format=json")
	public void userLogin(@Field("username") String email, @Field("password") String password, Callback<UserProfile> callback);
	
	@FormUrlEncoded
	@POST("/user/login/?format=json")
	public UserProfile userLogin(@Field("username") String email, @Field("password") String password);
	
	/**
	 * Sends email, new_password and display_name as form fields; the reply is converted to
	 * SignupResponse.
	 */
	@FormUrlEncoded
	@POST("/user/register/?format=json")
	public void userRegister(@Field("email") String email, @Field("new_password") String password, @Field("display_name") String displayName, Callback<SignupResponse> callback);
	
	@FormUrlEncoded
	@POST("/user/register/?format=json")
	public SignupResponse userRegister(@Field("email") String email, @Field("new_password") String password, @Field("display_name") String displayName);
	
	/**
	 * Links a Facebook account through query parameters and returns the resulting UserProfile,
	 * blocking until it arrives.
	 */
	@GET("/connect-facebook/")
	public UserProfile connectFacebook(@QueryMap Map<String, String> options);
	
	/**
	 * Multipart profile update with three text parts and an image file part. The asynchronous form
	 * converts the reply to StatusResponse, while the blocking form below converts the same
	 * endpoint's reply to ImageResponse.
	 */
	@Multipart
	@POST("/userprofile-update/?format=json")
	public void updateProfile(@Part("display_name") TypedString displayName, @Part("location") TypedString location, @Part("about_me") TypedString about, @Part("new_image") TypedFile image, Callback<StatusResponse> callback);

	@Multipart
	@POST("/userprofile-update/?format=json")
	public ImageResponse updateProfile(@Part("display_name") TypedString displayName, @Part("location") TypedString location, @Part("about_me") TypedString about, @Part("new_image") TypedFile image);

	/**
	 * Each int flag is sent as its decimal text in the form body, for example 1 becomes
	 * post_comment_on=1.
	 */
	@FormUrlEncoded
	@POST("/userprofile-update-fb/?format=json")
	public void updateFacebookShareSettings(@Field("post_comment_on") int postCommentOn, @Field("post_sample_favorite") int postSampleFavorite, @Field("post_sample_play") int postSamplePlay, @Field("post_sample_rate") int postSampleRate, Callback<StatusResponse> callback);
	
	@FormUrlEncoded
	@POST("/userprofile-update-fb/?format=json")
	public StatusResponse updateFacebookShareSettings(@Field("post_comment_on") int postCommentOn, @Field("post_sample_favorite") int postSampleFavorite, @Field("post_sample_play") int postSamplePlay, @Field("post_sample_rate") int postSampleRate);
	
	/**
	 * Blocking track match: the query map describes the track, and the reply is converted to
	 * MatchedTrackResult.
	 */
	@GET("/track-match/?format=json")
	public MatchedTrackResult trackMatch(@QueryMap Map<String, String> options);
	
	/**
	 * Returns the raw Response without conversion, so the caller reads the status and body itself.
	 */
	@GET("/track-id-request/?format=json")
	public Response trackIdHistoryRequest(@QueryMap Map<String, String> options);

	/**
	 * Posts the package name, subscription id and purchase token as form fields and returns the
	 * raw Response for the caller to inspect.
	 */
	@FormUrlEncoded
	@POST("/google-validate-receipt/?format=json")
	public Response doGooglePlayReceiptValidation(@Field("package_name") String packageName, @Field("subscription_id") String subscriptionId, @Field("token") String token);
	
}
