/*
 * Imitates two Spotify Web API endpoints on the JDK HttpServer, bound to loopback: one lists the
 * caller's playlists page by page and one appends tracks to a playlist. Accounts are keyed by the
 * bearer token, and the shared maps are guarded by the instance lock.
 */
package com.norbelix.stub;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement of the Spotify Web API (not reachable here), for tests and the start command only.
 * A small working server on the JDK HttpServer that holds playlists per access token (the
 * "Authorization: Bearer" header) and really adds tracks to them:
 * <ul>
 * <li>GET /v1/me/playlists?offset=&amp;limit= pages the token's playlists as Spotify does (items,
 * offset, limit, total, next; 20 a page unless limit says otherwise, at most 50);</li>
 * <li>POST /v1/playlists/{id}/tracks with a JSON body {"uris": ["spotify:track:..."]} appends the
 * tracks and answers 201 with a snapshot_id.</li>
 * </ul>
 * An unknown token gets 401, another account's or a missing playlist 404, a bad body 400.
 * Tests give accounts and playlists with {@link #addAccount}/{@link #addPlaylist} and read a
 * playlist's tracks with {@link #getTrackUris}. Run alone: {@code SpotifyApiServer [port] [token]}
 * (the token gets two playlists).
 */
public class SpotifyApiServer {

    private static final int DEFAULT_PAGE_SIZE = 20;
    private static final int MAX_PAGE_SIZE = 50;

    private static class Playlist {
        final String mId;
        final String mName;
        final String mToken;
        final List<String> mTrackUris = new ArrayList<>();
        int mSnapshot;

        Playlist(String id, String name, String token) {
            mId = id;
            mName = name;
            mToken = token;
        }
    }

    private final HttpServer mServer;
    private final Map<String, List<Playlist>> mPlaylistsByToken = new HashMap<>();
    private final Map<String, Playlist> mPlaylistsById = new HashMap<>();
    private int mNextId = 1;

    private SpotifyApiServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/v1/", this::handle);
        mServer.start();
    }

    /** Starts the server on a localhost port (0: a free one). */
    public static SpotifyApiServer start(int port) throws IOException {
        return new SpotifyApiServer(port);
    }

    public String getBaseUrl() {
        return "http://localhost:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public synchronized void addAccount(String token) {
        mPlaylistsByToken.computeIfAbsent(token, t -> new ArrayList<>());
    }

    /** Adds an empty playlist to the token's account and returns its id. */
    public synchronized String addPlaylist(String token, String name) {
        addAccount(token);
        Playlist playlist = new Playlist(String.format("pl%020d", mNextId++), name, token);
        mPlaylistsByToken.get(token).add(playlist);
        mPlaylistsById.put(playlist.mId, playlist);
        return playlist.mId;
    }

    public synchronized void removePlaylist(String playlistId) {
        Playlist playlist = mPlaylistsById.remove(playlistId);
        if (playlist != null) {
            mPlaylistsByToken.get(playlist.mToken).remove(playlist);
        }
    }

    public synchronized List<String> getTrackUris(String playlistId) {
        return new ArrayList<>(mPlaylistsById.get(playlistId).mTrackUris);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            synchronized (this) {
                if (token == null || !mPlaylistsByToken.containsKey(token)) {
                    sendError(exchange, 401, "Invalid access token");
                } else if (method.equals("GET") && path.equals("/v1/me/playlists")) {
                    sendPlaylists(exchange, token);
                } else if (method.equals("POST") && path.matches("/v1/playlists/[^/]+/tracks")) {
                    addTracks(exchange, token, path.split("/")[3]);
                } else {
                    sendError(exchange, 404, "Service not found");
                }
            }
        } finally {
            exchange.close();
        }
    }

    private void sendPlaylists(HttpExchange exchange, String token) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI());
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Math.min(Integer.parseInt(query.getOrDefault("limit", "" + DEFAULT_PAGE_SIZE)), MAX_PAGE_SIZE);
        List<Playlist> playlists = mPlaylistsByToken.get(token);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/v1/me/playlists";
        JsonObject page = new JsonObject();
        page.addProperty("href", base + "?offset=" + offset + "&limit=" + limit);
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(offset + limit, playlists.size()); i++) {
            Playlist playlist = playlists.get(i);
            // Each item carries only id, name, uri, an empty images array and tracks, whereas
            // Spotify also returns fields such as owner, public, collaborative and snapshot_id.
            JsonObject item = new JsonObject();
            item.addProperty("id", playlist.mId);
            item.addProperty("name", playlist.mName);
            item.addProperty("uri", "spotify:playlist:" + playlist.mId);
            item.add("images", new JsonArray());
            JsonObject tracks = new JsonObject();
            tracks.addProperty("href", "http://" + exchange.getRequestHeaders().getFirst("Host")
                    + "/v1/playlists/" + playlist.mId + "/tracks");
            tracks.addProperty("total", playlist.mTrackUris.size());
            item.add("tracks", tracks);
            items.add(item);
        }
        page.add("items", items);
        page.addProperty("limit", limit);
        page.addProperty("offset", offset);
        page.addProperty("total", playlists.size());
        page.addProperty("next", offset + limit < playlists.size()
                ? base + "?offset=" + (offset + limit) + "&limit=" + limit : null);
        page.addProperty("previous", offset > 0
                ? base + "?offset=" + Math.max(0, offset - limit) + "&limit=" + limit : null);
        send(exchange, 200, page);
    }

    private void addTracks(HttpExchange exchange, String token, String playlistId) throws IOException {
        Playlist playlist = mPlaylistsById.get(playlistId);
        if (playlist == null || !playlist.mToken.equals(token)) {
            sendError(exchange, 404, "Not found.");
            return;
        }
        List<String> uris = new ArrayList<>();
        try (InputStream in = exchange.getRequestBody()) {
            JsonElement body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (JsonElement uri : body.getAsJsonObject().getAsJsonArray("uris")) {
                // Only track uris pass this check, whereas Spotify also accepts episode uris.
                if (!uri.getAsString().matches("spotify:track:[0-9A-Za-z]+")) {
                    sendError(exchange, 400, "Invalid track uri: " + uri.getAsString());
                    return;
                }
                uris.add(uri.getAsString());
            }
        } catch (RuntimeException e) {
            sendError(exchange, 400, "Error parsing JSON.");
            return;
        }
        // Tracks always go to the end, with no cap on their count, whereas Spotify also takes a
        // position to insert at and refuses more than 100 uris in one request.
        playlist.mTrackUris.addAll(uris);
        playlist.mSnapshot++;
        JsonObject reply = new JsonObject();
        reply.addProperty("snapshot_id", playlist.mId + "-" + playlist.mSnapshot);
        send(exchange, 201, reply);
    }

    private static Map<String, String> parseQuery(URI uri) {
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return query;
    }

    private static void sendError(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("status", status);
        error.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("error", error);
        send(exchange, status, reply);
    }

    private static void send(HttpExchange exchange, int status, JsonObject reply) throws IOException {
        byte[] bytes = new GsonBuilder().serializeNulls().create().toJson(reply)
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        SpotifyApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8001);
        if (args.length > 1) {
            server.addPlaylist(args[1], "Favourites");
            server.addPlaylist(args[1], "Road trip");
        }
        System.out.println("Spotify API replacement at " + server.getBaseUrl());
    }
}
