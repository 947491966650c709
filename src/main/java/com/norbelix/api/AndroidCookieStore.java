/*
 * Wraps an in-memory java.net CookieStore kept in a static field. All instances and the static
 * clearSessionId therefore act on the store built by the latest constructor. The constructor seeds
 * that store with the saved session cookie for the host. add copies every session cookie the
 * server sets into Prefs, and the other methods pass straight through.
 */
package com.norbelix.api;

import com.pixplicity.easyprefs.library.Prefs;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * Keeps the API's cookies; the session cookie is also saved in Prefs ("sessionid"), so the login
 * survives a restart and Prefs.contains("sessionid") tells whether a user is logged in.
 */
public class AndroidCookieStore implements CookieStore {

    private static final String SESSION_ID = "sessionid";
    /**
     * Replaced by each constructor call and null before the first one, which is why clearSessionId
     * checks it.
     */
    private static CookieStore sCookies;

    public AndroidCookieStore(URI host) {
        sCookies = new CookieManager().getCookieStore();
        String session = Prefs.getString(SESSION_ID, null);
        if (session != null) {
            HttpCookie cookie = new HttpCookie(SESSION_ID, session);
            // Path "/" and version 0 make the rebuilt cookie a plain cookie that is sent on every
            // path of the host.
            cookie.setPath("/");
            cookie.setVersion(0);
            sCookies.add(host, cookie);
        }
    }

    public static void clearSessionId() {
        // Prefs is cleared first, so the user counts as logged out even when no store exists yet.
        Prefs.remove(SESSION_ID);
        if (sCookies != null) {
            for (HttpCookie cookie : sCookies.getCookies()) {
                if (SESSION_ID.equals(cookie.getName())) {
                    sCookies.remove(null, cookie);
                }
            }
        }
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        if (SESSION_ID.equals(cookie.getName())) {
            // A cookie the server expires (max-age 0) or blanks counts as a logout, so the saved
            // copy is dropped.
            if (cookie.hasExpired() || cookie.getValue().isEmpty()) {
                Prefs.remove(SESSION_ID);
            } else {
                Prefs.putString(SESSION_ID, cookie.getValue());
            }
        }
        // The store gets the cookie either way, so it follows the expiry on its own.
        sCookies.add(uri, cookie);
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return sCookies.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return sCookies.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return sCookies.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        return sCookies.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        return sCookies.removeAll();
    }
}
