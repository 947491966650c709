/*
 * Replacement of the NorbeLix web API (the real one cannot be had here), used only by tests and
 * the start command. It serves every endpoint of com.norbelix.interfaces.ApiModule from the
 * made-up catalogue.json beside this file, with users, sessions, favourites, votes, comments and
 * track-ID history held in memory. JDK HttpServer + Gson, bound to 127.0.0.1 only.
 */
package com.norbelix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * The NorbeLix API replacement. {@code ApiServer.start(0)} serves on a free port, {@link #url()}
 * tells where, {@link #stop()} ends it; {@code main} serves on the port given (default 8000).
 * <p>
 * Lists answer {"meta": {"limit", "offset", "next", "total_count"}, "objects": [...]} (query
 * offset and limit, default limit 20; next is null on the last page), each object with its
 * "resource_uri": "/api/v1/(sample|track|artist|comment|userprofile)/ID/". Query keys:
 * <ul>
 * <li>search-artist: q (in the name); search-track: q (in the title or the artist name); any case.
 * <li>similar-samples: sample (same connection kind, sharing a track or an artist).
 * <li>artist-tracks: artist; order_by = popular (default, hottest first) | title | year (oldest
 * first) | -year | latest (last added first); type = all (default) | sample | cover | remix (the
 * artist's tracks in such a connection, on either side).
 * <li>artist-aliases, group-memberships (the groups it is in), group-members, producer-tracks
 * (tracks it produced): artist.
 * <li>track-samples, track-covers, track-remixes: destination=TRACK (what it samples, covers,
 * remixes) or source=TRACK (what sampled, covered, remixed it).
 * <li>user-favorite, user-samples (the samples the user contributed), userprofile-min,
 * track-id-request: user (a user id). sample-comments: sample; artist-comments: artist.
 * <li>user-vote: sample, rating (above 0, at most 5); user-favorite-add/-delete: sample;
 * track-match: track, artist, acrid (recorded in the logged-in user's history).
 * </ul>
 * "sample" in chart names and counts takes in replayed_sample connections. Users: the login,
 * current-user and Facebook answers carry the user id as "id"; a user's profile id is the user id
 * plus 1000 (userprofile-min lists it, /userprofile/PROFILE_ID/ answers it). Calls that need a
 * session and have none answer {"status": false, "status_code": 401, "message": ...} with HTTP
 * 200. /media/ serves uploaded profile images, and one plain image for the artist and track image
 * paths the answers hand out; everything unknown is a 404.
 */
public class ApiServer {
    private static final long PROFILE_OFFSET = 1000;
    private static final Pattern ONE = Pattern.compile("/(track|artist|sample|userprofile)/([^/]+)/");
    private static final Pattern CLICK = Pattern.compile("/(\\w+)-(sample|track|artist)-click/");

    private final HttpServer mServer;
    private final Map<Long, JsonObject> mArtists = new LinkedHashMap<>();
    private final Map<Long, JsonObject> mTracks = new LinkedHashMap<>();
    private final Map<Long, JsonObject> mSamples = new LinkedHashMap<>();
    private final Map<Long, User> mUsers = new LinkedHashMap<>();
    private final Map<String, Long> mSessions = new HashMap<>();
    /** sample id: user id: rating */
    private final Map<Long, Map<Long, Double>> mVotes = new HashMap<>();
    /** newest first */
    private final LinkedList<JsonObject> mComments = new LinkedList<>();
    private final Map<String, byte[]> mImages = new HashMap<>();
    private final List<String> mRequests = new ArrayList<>();
    private final Map<String, Route> mRoutes = new HashMap<>();
    private long mNextUserId = 1;
    private long mNextId = 1;

    private interface Route {
        Object handle(Request r) throws IOException;
    }

    private static class User {
        long mId;
        String mEmail, mPassword, mName, mLocation = "", mAbout = "", mImage, mFacebookToken;
        final LinkedList<Long> mFavorites = new LinkedList<>();
        final LinkedList<JsonObject> mHistory = new LinkedList<>();
        final boolean[] mShare = new boolean[4];
    }

    private static class Request {
        String mMethod, mPath, mSession;
        Map<String, String> mQuery, mForm = new HashMap<>();
        Map<String, byte[]> mFiles = new HashMap<>();
        User mUser;
        HttpExchange mExchange;

        String get(String key) {
            String value = mForm.containsKey(key) ? mForm.get(key) : mQuery.get(key);
            return value == null ? "" : value.trim();
        }

        long id(String key) {
            try {
                return Long.parseLong(get(key));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    private static class NotFound extends RuntimeException {
        NotFound(String what) {
            super(what + " not found");
        }
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
        System.out.println("NorbeLix API replacement at " + server.url());
    }

    private ApiServer(int port) throws IOException {
        load();
        routes();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::exchange);
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Each request seen, as "METHOD /path?query". */
    public synchronized List<String> requests() {
        return new ArrayList<>(mRequests);
    }

    /** The user's favourite sample ids, newest first. */
    public synchronized List<Long> favorites(long userId) {
        User user = mUsers.get(userId);
        return user == null ? new ArrayList<>() : new ArrayList<>(user.mFavorites);
    }

    /** The id of the user with this email, -1 when there is none. */
    public synchronized long userId(String email) {
        User user = byEmail(email);
        return user == null ? -1 : user.mId;
    }

    // ---- data

    private void load() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("catalogue.json");
        if (in == null) {
            in = new FileInputStream("stubs/server/com/norbelix/stub/catalogue.json");
        }
        JsonObject data;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        index(data, "artists", mArtists);
        index(data, "tracks", mTracks);
        index(data, "samples", mSamples);
        for (JsonObject s : mSamples.values()) {
            Map<Long, Double> votes = votes(s.get("id").getAsLong());
            if (s.has("votes")) {
                for (JsonElement v : s.getAsJsonArray("votes")) {
                    votes.put(v.getAsJsonArray().get(0).getAsLong(), v.getAsJsonArray().get(1).getAsDouble());
                }
            }
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User user = newUser(str(o, "email"), str(o, "password"), str(o, "name"));
            user.mLocation = str(o, "location");
            user.mAbout = str(o, "about");
            user.mFacebookToken = o.has("facebook_token") ? str(o, "facebook_token") : null;
            user.mFavorites.addAll(ids(o, "favorites"));
        }
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("id", mNextId++);
            mComments.addFirst(c);
        }
        mComments.sort(Comparator.comparing((JsonObject c) -> str(c, "created")).reversed());
    }

    private static void index(JsonObject data, String key, Map<Long, JsonObject> into) {
        for (JsonElement e : data.getAsJsonArray(key)) {
            into.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static List<Long> ids(JsonObject o, String key) {
        List<Long> ids = new ArrayList<>();
        if (o.has(key)) {
            o.getAsJsonArray(key).forEach(e -> ids.add(e.getAsLong()));
        }
        return ids;
    }

    private static long num(JsonObject o, String key) {
        return o.get(key).getAsLong();
    }

    private Map<Long, Double> votes(long sampleId) {
        return mVotes.computeIfAbsent(sampleId, k -> new HashMap<>());
    }

    private User newUser(String email, String password, String name) {
        User user = new User();
        user.mId = mNextUserId++;
        user.mEmail = email;
        user.mPassword = password;
        user.mName = name;
        mUsers.put(user.mId, user);
        return user;
    }

    private User byEmail(String email) {
        for (User user : mUsers.values()) {
            if (user.mEmail != null && user.mEmail.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /** "sample" stands for replayed samples too. */
    private static String kind(JsonObject sample) {
        String type = str(sample, "type");
        return type.equals("replayed_sample") ? "sample" : type;
    }

    private long artistOf(long trackId) {
        return num(mTracks.get(trackId), "artist");
    }

    private String artistName(long artistId) {
        return str(mArtists.get(artistId), "name");
    }

    // ---- JSON of the models

    private static void image(JsonObject o, long artistId) {
        o.addProperty("image_url", "artist_" + artistId + ".jpg");
        for (String size : new String[]{"_s", "_m", "_l"}) {
            o.addProperty("image_url" + size, "/media/artist_images/artist_" + artistId + ".jpg");
        }
    }

    private JsonObject artistJson(long id) {
        JsonObject a = mArtists.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("resource_uri", "/api/v1/artist/" + id + "/");
        o.addProperty("name", str(a, "name"));
        image(o, id);
        o.addProperty("track_count", mTracks.values().stream().filter(t -> num(t, "artist") == id).count());
        o.addProperty("alias_count", ids(a, "aliases").size());
        o.addProperty("member_count", ids(a, "members").size());
        o.addProperty("group_count", groupsOf(id).size());
        return o;
    }

    private List<Long> groupsOf(long artistId) {
        return mArtists.values().stream().filter(g -> ids(g, "members").contains(artistId))
                .map(g -> num(g, "id")).collect(Collectors.toList());
    }

    private JsonArray artistArray(List<Long> ids) {
        JsonArray array = new JsonArray();
        artists(ids).forEach(array::add);
        return array;
    }

    private List<JsonObject> artists(List<Long> ids) {
        return ids.stream().map(this::artistJson).collect(Collectors.toList());
    }

    /** Track fields as Track.java reads them: the credit lists and media type have no JSON names. */
    private JsonObject trackJson(long id) {
        JsonObject t = mTracks.get(id);
        long artist = num(t, "artist");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("resource_uri", "/api/v1/track/" + id + "/");
        o.addProperty("track_name", str(t, "title"));
        o.add("artist", artistJson(artist));
        o.addProperty("full_artist_name", artistName(artist));
        o.addProperty("release_name", str(t, "release"));
        o.addProperty("label", str(t, "label"));
        o.addProperty("release_year", str(t, "year"));
        o.addProperty("genre", str(t, "genre"));
        o.addProperty("youtube_id", str(t, "yt"));
        o.addProperty("youtube_syndicate", true);
        o.addProperty("mMediaType", "youtube");
        o.addProperty("spotify_id", String.format(Locale.ROOT, "0NbxTrack%013d", id));
        image(o, artist);
        String[] kinds = {"sample", "cover", "remix"};
        int[] uses = new int[3];
        int[] used = new int[3];
        for (JsonObject s : mSamples.values()) {
            for (int k = 0; k < 3; k++) {
                if (kind(s).equals(kinds[k])) {
                    uses[k] += num(s, "dest") == id ? 1 : 0;
                    used[k] += num(s, "src") == id ? 1 : 0;
                }
            }
        }
        o.addProperty("sample_count", uses[0]);
        o.addProperty("sampled_count", used[0]);
        o.addProperty("cover_count", uses[1]);
        o.addProperty("covered_count", used[1]);
        o.addProperty("remix_count", uses[2]);
        o.addProperty("remixed_count", used[2]);
        o.addProperty("num_data", 0);
        o.add("mProducers", artistArray(ids(t, "producers")));
        o.add("mRemixers", artistArray(ids(t, "remixers")));
        o.add("mCollabArtists", new JsonArray());
        o.add("mFeaturingArtists", new JsonArray());
        return o;
    }

    private JsonObject sampleJson(long id, User viewer) {
        JsonObject s = mSamples.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("resource_uri", "/api/v1/sample/" + id + "/");
        image(o, artistOf(num(s, "dest")));
        o.add("source", trackJson(num(s, "src")));
        o.add("destination", trackJson(num(s, "dest")));
        o.addProperty("sample_connection", str(s, "type"));
        o.addProperty("part_sampled", str(s, "part"));
        o.addProperty("dest_timing", str(s, "dt"));
        o.addProperty("source_timing", str(s, "st"));
        o.addProperty("dest_throughout", s.has("thr"));
        o.add("contributed_by", userJson(num(s, "by")));
        o.addProperty("is_favorite", viewer != null && viewer.mFavorites.contains(id));
        Map<Long, Double> votes = votes(id);
        o.addProperty("average_rating", average(id));
        o.addProperty("rating_count", votes.size());
        Double own = viewer == null ? null : votes.get(viewer.mId);
        o.addProperty("user_rating", own == null ? 0 : own);
        return o;
    }

    private double average(long sampleId) {
        Map<Long, Double> votes = votes(sampleId);
        double sum = votes.values().stream().mapToDouble(Double::doubleValue).sum();
        return votes.isEmpty() ? 0 : Math.round(sum * 100 / votes.size()) / 100.0;
    }

    /** The short user object of logins, samples and comments: "id" is the user id. */
    private JsonObject userJson(long userId) {
        User user = mUsers.get(userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", userId);
        o.addProperty("display_name", user == null ? "Former member" : user.mName);
        if (user != null) {
            imageOf(o, user);
            o.addProperty("is_facebook_connected", user.mFacebookToken != null);
            o.addProperty("is_premium", false);
        }
        return o;
    }

    private static void imageOf(JsonObject o, User user) {
        if (user.mImage != null) {
            o.addProperty("image_url", user.mImage);
            o.addProperty("image_url_l", "/media/user_images/" + user.mImage);
        }
    }

    /** The profile: "id" is the profile id. */
    private JsonObject profileJson(User user, boolean full) {
        long profileId = user.mId + PROFILE_OFFSET;
        JsonObject o = new JsonObject();
        o.addProperty("id", profileId);
        o.addProperty("resource_uri", "/api/v1/userprofile/" + profileId + "/");
        o.addProperty("display_name", user.mName);
        imageOf(o, user);
        if (full) {
            o.addProperty("about_me", user.mAbout);
            o.addProperty("location", user.mLocation);
            o.addProperty("is_facebook_connected", user.mFacebookToken != null);
            o.addProperty("is_moderator", false);
            o.addProperty("is_premium", false);
            o.addProperty("submission_count", mSamples.values().stream().filter(s -> num(s, "by") == user.mId).count());
        }
        return o;
    }

    private JsonObject commentJson(JsonObject c) {
        long userId = num(c, "user");
        JsonObject o = new JsonObject();
        o.addProperty("id", num(c, "id"));
        o.addProperty("resource_uri", "/api/v1/comment/" + num(c, "id") + "/");
        o.addProperty("discussion_item", str(c, "text"));
        o.addProperty("created", str(c, "created"));
        o.add("user", userJson(userId));
        o.addProperty("userprofile_id", userId + PROFILE_OFFSET);
        return o;
    }

    private static JsonObject status(boolean ok, int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", ok);
        o.addProperty("status_code", code);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject ok() {
        return status(true, 200, "OK");
    }

    private static JsonObject loginNeeded() {
        return status(false, 401, "Please log in first");
    }

    private static JsonObject url(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("url", url);
        return o;
    }

    // ---- lists

    private JsonObject page(Request r, List<JsonObject> all) {
        int limit = r.id("limit") > 0 ? (int) r.id("limit") : 20;
        int offset = r.id("offset") > 0 ? (int) r.id("offset") : 0;
        JsonArray objects = new JsonArray();
        all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size())).forEach(objects::add);
        JsonObject meta = new JsonObject();
        meta.addProperty("limit", limit);
        meta.addProperty("offset", offset);
        if (offset + limit < all.size()) {
            StringBuilder next = new StringBuilder(r.mPath + "?offset=" + (offset + limit) + "&limit=" + limit);
            r.mQuery.forEach((k, v) -> {
                if (!k.equals("offset") && !k.equals("limit")) {
                    next.append('&').append(k).append('=').append(URLEncoder.encode(v, StandardCharsets.UTF_8));
                }
            });
            meta.addProperty("next", next.toString());
        } else {
            meta.add("next", JsonNull.INSTANCE);
        }
        meta.addProperty("total_count", all.size());
        JsonObject o = new JsonObject();
        o.add("meta", meta);
        o.add("objects", objects);
        return o;
    }

    private void list(String path, Function<Request, List<JsonObject>> lister) {
        mRoutes.put(path, r -> page(r, lister.apply(r)));
    }

    private List<Long> samplesOf(String kind) {
        return mSamples.values().stream().filter(s -> kind(s).equals(kind)).map(s -> num(s, "id"))
                .collect(Collectors.toList());
    }

    private List<JsonObject> samples(List<Long> ids, Request r, Comparator<Long> order) {
        return ids.stream().sorted(order).map(id -> sampleJson(id, r.mUser)).collect(Collectors.toList());
    }

    private Comparator<Long> by(String key) {
        return Comparator.comparing((Long id) -> str(mSamples.get(id), key)).reversed();
    }

    private Comparator<Long> hottest(Map<Long, JsonObject> of) {
        return Comparator.comparingLong((Long id) -> -num(of.get(id), "hot"));
    }

    /**
     * Artists (or tracks, with num_data) counted by the connections of a kind on one side; the
     * remixing artists are the remixers of the remixes.
     */
    private List<JsonObject> most(String kind, String side, boolean artists) {
        Map<Long, Integer> counts = new HashMap<>();
        for (JsonObject s : mSamples.values()) {
            if (kind(s).equals(kind)) {
                long track = num(s, side);
                List<Long> remixers = ids(mTracks.get(track), "remixers");
                List<Long> keys = !artists ? List.of(track)
                        : remixers.isEmpty() || !side.equals("dest") ? List.of(artistOf(track)) : remixers;
                keys.forEach(key -> counts.merge(key, 1, Integer::sum));
            }
        }
        Map<Long, JsonObject> of = artists ? mArtists : mTracks;
        return counts.keySet().stream()
                .sorted(Comparator.comparingInt((Long id) -> -counts.get(id)).thenComparing(hottest(of)))
                .map(id -> {
                    if (artists) {
                        return artistJson(id);
                    }
                    JsonObject track = trackJson(id);
                    track.addProperty("num_data", counts.get(id));
                    return track;
                }).collect(Collectors.toList());
    }

    private List<JsonObject> tracks(Predicate<JsonObject> which, Comparator<Long> order) {
        return mTracks.values().stream().filter(which).map(t -> num(t, "id")).sorted(order)
                .map(this::trackJson).collect(Collectors.toList());
    }

    private static boolean has(String text, String part) {
        return !part.isEmpty() && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private List<JsonObject> artistTracks(Request r) {
        long artist = r.id("artist");
        String type = r.get("type");
        Comparator<Long> order;
        switch (r.get("order_by")) {
            case "title":
                order = Comparator.comparing(id -> str(mTracks.get(id), "title").toLowerCase(Locale.ROOT));
                break;
            case "year":
                order = Comparator.comparing(id -> str(mTracks.get(id), "year"));
                break;
            case "-year":
                order = Comparator.comparing((Long id) -> str(mTracks.get(id), "year")).reversed();
                break;
            case "latest":
                order = Comparator.comparing((Long id) -> str(mTracks.get(id), "added")).reversed();
                break;
            default:
                order = hottest(mTracks);
        }
        return tracks(t -> num(t, "artist") == artist && (type.isEmpty() || type.equals("all")
                || mSamples.values().stream().anyMatch(s -> kind(s).equals(type)
                && (num(s, "src") == num(t, "id") || num(s, "dest") == num(t, "id")))), order);
    }

    private List<JsonObject> trackConnections(Request r, String kind) {
        String side = r.mQuery.containsKey("destination") ? "dest" : "src";
        long track = r.id(side.equals("dest") ? "destination" : "source");
        return samples(samplesOf(kind).stream().filter(id -> num(mSamples.get(id), side) == track)
                .collect(Collectors.toList()), r, hottest(mSamples));
    }

    private List<JsonObject> similar(Request r) {
        JsonObject of = mSamples.get(r.id("sample"));
        if (of == null) {
            return new ArrayList<>();
        }
        List<Long> tracks = List.of(num(of, "src"), num(of, "dest"));
        List<Long> artists = List.of(artistOf(num(of, "src")), artistOf(num(of, "dest")));
        return samples(samplesOf(kind(of)).stream().filter(id -> {
            JsonObject s = mSamples.get(id);
            return s != of && (tracks.contains(num(s, "src")) || tracks.contains(num(s, "dest"))
                    || artists.contains(artistOf(num(s, "src"))) || artists.contains(artistOf(num(s, "dest"))));
        }).collect(Collectors.toList()), r, hottest(mSamples));
    }

    private List<JsonObject> comments(String key, long id) {
        return mComments.stream().filter(c -> c.has(key) && num(c, key) == id).map(this::commentJson)
                .collect(Collectors.toList());
    }

    private List<JsonObject> topRated(String kind, Request r) {
        return samples(samplesOf(kind).stream().filter(id -> !votes(id).isEmpty()).collect(Collectors.toList()), r,
                Comparator.comparingDouble((ToDoubleFunction<Long>) id -> -average(id))
                        .thenComparingInt(id -> -votes(id).size()));
    }

    private List<JsonObject> popularArtists() {
        return artists(mArtists.keySet().stream().sorted(hottest(mArtists)).collect(Collectors.toList()));
    }

    private String firstImage(List<JsonObject> list) {
        return list.isEmpty() ? null : str(list.get(0), "image_url_l");
    }

    // ---- routes

    private void routes() {
        String[][] kinds = {{"samples", "sample"}, {"covers", "cover"}, {"remixes", "remix"}};
        for (String[] k : kinds) {
            list("/hot-" + k[0] + "/", r -> samples(samplesOf(k[1]), r, hottest(mSamples)));
            list("/latest-" + k[0] + "/", r -> samples(samplesOf(k[1]), r, by("added")));
            list("/top-rated-" + k[0] + "/", r -> topRated(k[1], r));
            list("/track-" + k[0] + "/", r -> trackConnections(r, k[1]));
            String done = k[1] + (k[1].endsWith("e") ? "d" : "ed");
            String doing = (k[1].endsWith("e") ? k[1].substring(0, k[1].length() - 1) : k[1]) + "ing";
            list("/most-" + done + "-artists/", r -> most(k[1], "src", true));
            list("/most-" + doing + "-artists/", r -> most(k[1], "dest", true));
            list("/most-" + done + "-tracks/", r -> most(k[1], "src", false));
        }
        list("/popular-artists/", r -> popularArtists());
        list("/search-artist/", r -> artists(mArtists.keySet().stream().filter(id -> has(artistName(id), r.get("q")))
                .sorted(hottest(mArtists)).collect(Collectors.toList())));
        list("/search-track/", r -> tracks(t -> has(str(t, "title"), r.get("q"))
                || has(artistName(num(t, "artist")), r.get("q")), hottest(mTracks)));
        list("/similar-samples/", this::similar);
        list("/artist-tracks/", this::artistTracks);
        list("/producer-tracks/", r -> tracks(t -> ids(t, "producers").contains(r.id("artist")), hottest(mTracks)));
        list("/artist-aliases/", r -> mArtists.containsKey(r.id("artist"))
                ? artists(ids(mArtists.get(r.id("artist")), "aliases")) : new ArrayList<>());
        list("/group-members/", r -> mArtists.containsKey(r.id("artist"))
                ? artists(ids(mArtists.get(r.id("artist")), "members")) : new ArrayList<>());
        list("/group-memberships/", r -> artists(groupsOf(r.id("artist"))));
        list("/sample-comments/", r -> comments("sample", r.id("sample")));
        list("/artist-comments/", r -> comments("artist", r.id("artist")));
        list("/user-favorite/", r -> {
            User user = mUsers.get(r.id("user"));
            return user == null ? new ArrayList<>() : user.mFavorites.stream()
                    .map(id -> sampleJson(id, r.mUser)).collect(Collectors.toList());
        });
        list("/user-samples/", r -> samples(mSamples.values().stream().filter(s -> num(s, "by") == r.id("user"))
                .map(s -> num(s, "id")).collect(Collectors.toList()), r, by("added")));
        list("/userprofile-min/", r -> mUsers.containsKey(r.id("user"))
                ? List.of(profileJson(mUsers.get(r.id("user")), false)) : new ArrayList<>());
        list("/track-id-request/", r -> {
            User user = mUsers.get(r.id("user"));
            return user == null ? new ArrayList<>() : new ArrayList<>(user.mHistory);
        });
        mRoutes.put("/chart-thumbs/1/", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("hot", firstImage(samples(samplesOf("sample"), r, hottest(mSamples))));
            o.addProperty("top_rated", firstImage(topRated("sample", r)));
            o.addProperty("latest", firstImage(samples(samplesOf("sample"), r, by("added"))));
            o.addProperty("popular_artists", firstImage(popularArtists()));
            o.addProperty("most_sampled_artists", firstImage(most("sample", "src", true)));
            o.addProperty("most_sampling_artists", firstImage(most("sample", "dest", true)));
            o.addProperty("most_sampled_tracks", firstImage(most("sample", "src", false)));
            return o;
        });
        accountRoutes();
        activityRoutes();
    }

    private void accountRoutes() {
        mRoutes.put("/user/login/", r -> {
            User user = byEmail(r.get("username"));
            if (user == null || !user.mPassword.equals(r.get("password"))) {
                return status(false, 401, "Wrong email or password");
            }
            return logIn(r, user);
        });
        mRoutes.put("/user/register/", r -> {
            String email = r.get("email");
            if (!email.contains("@") || r.get("new_password").isEmpty() || r.get("display_name").isEmpty()) {
                return status(false, 400, "An email, a password and a display name are needed");
            }
            if (byEmail(email) != null) {
                return status(false, 409, "This email is already registered");
            }
            newUser(email, r.get("new_password"), r.get("display_name"));
            return status(true, 201, "Registered");
        });
        mRoutes.put("/user/logout/", r -> {
            mSessions.remove(r.mSession);
            mSessions.remove(r.get("sessionid"));
            r.mExchange.getResponseHeaders().add("Set-Cookie", "sessionid=; Max-Age=0; Path=/");
            return ok();
        });
        mRoutes.put("/user/current/", r -> {
            if (r.mUser == null) {
                return loginNeeded();
            }
            if (!r.mMethod.equals("DELETE")) {
                return userJson(r.mUser.mId);
            }
            long id = r.mUser.mId;
            // The session cookie stays with the app: it logs out after the deletion.
            mUsers.remove(id);
            mSessions.values().removeIf(userId -> userId == id);
            mVotes.values().forEach(votes -> votes.remove(id));
            mComments.removeIf(c -> num(c, "user") == id);
            return ok();
        });
        mRoutes.put("/connect-facebook/", r -> {
            String token = r.get("access_token");
            if (token.isEmpty()) {
                return status(false, 401, "The Facebook token was refused");
            }
            User user = mUsers.values().stream().filter(u -> token.equals(u.mFacebookToken)).findFirst()
                    .orElse(r.mUser != null && r.mUser.mFacebookToken == null ? r.mUser : null);
            if (user == null) {
                user = newUser(null, UUID.randomUUID().toString(), "Facebook user " + mNextUserId);
            }
            user.mFacebookToken = token;
            return logIn(r, user);
        });
        mRoutes.put("/userprofile-update/", r -> {
            if (r.mUser == null) {
                return loginNeeded();
            }
            r.mUser.mName = r.get("display_name").isEmpty() ? r.mUser.mName : r.get("display_name");
            r.mUser.mLocation = r.get("location");
            r.mUser.mAbout = r.get("about_me");
            JsonObject o = ok();
            byte[] image = r.mFiles.get("new_image");
            if (image != null) {
                r.mUser.mImage = "user_" + r.mUser.mId + "_" + mNextId++ + ".jpg";
                mImages.put("/media/user_images/" + r.mUser.mImage, image);
                imageOf(o, r.mUser);
            }
            return o;
        });
        String[] share = {"post_comment_on", "post_sample_favorite", "post_sample_play", "post_sample_rate"};
        mRoutes.put("/user-fb-settings/", r -> {
            if (r.mUser == null) {
                return loginNeeded();
            }
            JsonObject o = new JsonObject();
            for (int i = 0; i < share.length; i++) {
                o.addProperty(share[i], r.mUser.mShare[i]);
            }
            return o;
        });
        mRoutes.put("/userprofile-update-fb/", r -> {
            if (r.mUser == null) {
                return loginNeeded();
            }
            for (int i = 0; i < share.length; i++) {
                r.mUser.mShare[i] = r.get(share[i]).equals("1");
            }
            return ok();
        });
    }

    private JsonObject logIn(Request r, User user) {
        String session = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(session, user.mId);
        r.mExchange.getResponseHeaders().add("Set-Cookie", "sessionid=" + session + "; Path=/");
        JsonObject o = userJson(user.mId);
        o.addProperty("status", true);
        return o;
    }

    private void activityRoutes() {
        mRoutes.put("/user-favorite-add/", r -> favorite(r, true));
        mRoutes.put("/user-favorite-delete/", r -> favorite(r, false));
        mRoutes.put("/user-vote/", r -> {
            if (r.mUser == null) {
                return loginNeeded();
            }
            long sample = r.id("sample");
            double rating;
            try {
                rating = Double.parseDouble(r.get("rating"));
            } catch (NumberFormatException e) {
                rating = -1;
            }
            if (!mSamples.containsKey(sample) || rating <= 0 || rating > 5) {
                return status(false, 400, "A known sample and a rating from 0.5 to 5 are needed");
            }
            votes(sample).put(r.mUser.mId, rating);
            JsonObject o = new JsonObject();
            o.addProperty("average_rating", average(sample));
            o.addProperty("rating_count", votes(sample).size());
            o.addProperty("user_rating", rating);
            o.addProperty("status", true);
            return o;
        });
        mRoutes.put("/post-sample-comment/", r -> comment(r, "sample", mSamples.containsKey(r.id("sample_id")), r.id("sample_id")));
        mRoutes.put("/post-artist-comment/", r -> comment(r, "artist", mArtists.containsKey(r.id("artist_id")), r.id("artist_id")));
        mRoutes.put("/share-sample-click/", r -> url("https://norbelix.example.com/sample/" + known(mSamples, r.id("sample_id")) + "/"));
        mRoutes.put("/share-artist-click/", r -> url("https://norbelix.example.com/artist/" + known(mArtists, r.id("artist_id")) + "/"));
        mRoutes.put("/library-sync/", r -> {
            JsonArray found = new JsonArray();
            byte[] file = r.mFiles.get("lib_sync");
            String text = file == null ? r.get("lib_sync") : new String(file, StandardCharsets.UTF_8);
            for (String line : text.split("\r?\n")) {
                String[] parts = line.split("\t");
                if (parts.length == 2) {
                    for (long id : match(parts[1], parts[0])) {
                        JsonObject track = trackJson(id);
                        if (!found.contains(track)) {
                            found.add(track);
                        }
                    }
                }
            }
            return found;
        });
        mRoutes.put("/track-match/", r -> {
            JsonArray found = new JsonArray();
            match(r.get("track"), r.get("artist")).forEach(id -> found.add(trackJson(id)));
            if (r.mUser != null) {
                JsonObject entry = new JsonObject();
                entry.addProperty("id", mNextId++);
                entry.addProperty("title", r.get("track"));
                entry.addProperty("artist", r.get("artist"));
                entry.addProperty("acrid", r.get("acrid"));
                entry.addProperty("created", now());
                entry.add("matched_track", found.size() == 0 ? JsonNull.INSTANCE : found.get(0));
                r.mUser.mHistory.addFirst(entry);
            }
            JsonObject o = new JsonObject();
            o.add("objects", found);
            return o;
        });
        mRoutes.put("/google-validate-receipt/", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("is_valid", false);
            o.addProperty("status", 0);
            o.addProperty("error", "Receipts cannot be validated here: the purchase is refused");
            return o;
        });
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static long known(Map<Long, JsonObject> of, long id) {
        if (!of.containsKey(id)) {
            throw new NotFound("Item " + id);
        }
        return id;
    }

    private List<Long> match(String title, String artist) {
        return mTracks.values().stream().filter(t -> str(t, "title").equalsIgnoreCase(title.trim())
                && artistName(num(t, "artist")).equalsIgnoreCase(artist.trim()))
                .map(t -> num(t, "id")).collect(Collectors.toList());
    }

    private JsonObject favorite(Request r, boolean add) {
        if (r.mUser == null) {
            return loginNeeded();
        }
        long sample = r.id("sample");
        if (!mSamples.containsKey(sample)) {
            return status(false, 404, "No such sample");
        }
        r.mUser.mFavorites.remove(sample);
        if (add) {
            r.mUser.mFavorites.addFirst(sample);
        }
        return ok();
    }

    private JsonObject comment(Request r, String key, boolean known, long id) {
        if (r.mUser == null) {
            return loginNeeded();
        }
        if (!known) {
            return status(false, 404, "No such " + key);
        }
        if (r.get("discussion_item").isEmpty()) {
            return status(false, 400, "The comment is empty");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", mNextId++);
        c.addProperty(key, id);
        c.addProperty("user", r.mUser.mId);
        c.addProperty("text", r.get("discussion_item"));
        c.addProperty("created", now());
        mComments.addFirst(c);
        JsonObject o = ok();
        imageOf(o, r.mUser);
        return o;
    }

    private Object single(Request r, String type, String idText) {
        long id;
        try {
            id = Long.parseLong(idText);
        } catch (NumberFormatException e) {
            throw new NotFound(type + " " + idText);
        }
        switch (type) {
            case "track":
                return trackJson(known(mTracks, id));
            case "artist":
                return artistJson(known(mArtists, id));
            case "sample":
                return sampleJson(known(mSamples, id), r.mUser);
            default:
                User user = mUsers.get(id - PROFILE_OFFSET);
                if (user == null) {
                    throw new NotFound("Profile " + id);
                }
                return profileJson(user, true);
        }
    }

    private Object buyLink(Request r, String store, String what) {
        long track = what.equals("artist") ? 0 : known(mTracks, r.id("track_id"));
        long artist = known(mArtists, r.id("artist_id"));
        String base = "https://" + store.toLowerCase(Locale.ROOT) + ".example.com/";
        switch (what) {
            case "artist":
                return url(base + "artist/" + artist);
            case "track":
                return url(base + "track/" + track);
            default:
                return url(base + "track/" + track + "?sample=" + known(mSamples, r.id("sample_id")));
        }
    }

    // ---- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Request r = parse(ex);
            Object body;
            synchronized (this) {
                mRequests.add(r.mMethod + " " + ex.getRequestURI());
                Long userId = mSessions.get(r.mSession);
                r.mUser = userId == null ? null : mUsers.get(userId);
                body = route(r);
            }
            if (body instanceof byte[]) {
                type = "image/jpeg";
                out = (byte[]) body;
            } else {
                out = body.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (NotFound e) {
            code = 404;
            out = status(false, 404, e.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 400;
            out = status(false, 400, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(Request r) throws IOException {
        Route route = mRoutes.get(r.mPath);
        if (route != null) {
            return route.handle(r);
        }
        Matcher m = ONE.matcher(r.mPath);
        if (m.matches()) {
            return single(r, m.group(1), m.group(2));
        }
        m = CLICK.matcher(r.mPath);
        if (m.matches()) {
            return buyLink(r, m.group(1), m.group(2));
        }
        if (mImages.containsKey(r.mPath)) {
            return mImages.get(r.mPath);
        }
        if (r.mPath.startsWith("/media/artist_images/")) {
            return placeholderImage();
        }
        throw new NotFound(r.mPath);
    }

    /** Art is not part of the catalogue: one solid grey square stands for every image. */
    private static byte[] placeholderImage() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x78909C));
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static Request parse(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.mExchange = ex;
        r.mMethod = ex.getRequestMethod();
        r.mPath = ex.getRequestURI().getPath();
        r.mQuery = decode(ex.getRequestURI().getRawQuery());
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split("[;,]")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("sessionid")) {
                    r.mSession = pair[1].replace("\"", "");
                }
            }
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            r.mForm = decode(new String(body, StandardCharsets.UTF_8));
        } else if (contentType.startsWith("multipart/form-data")) {
            multipart(r, body, contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        }
        return r;
    }

    private static Map<String, String> decode(String query) {
        Map<String, String> values = new LinkedHashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    /** Text parts go to the form, parts with a filename to the files (as bytes). */
    private static void multipart(Request r, byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                r.mFiles.put(name.group(1), bytes);
            } else {
                r.mForm.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
