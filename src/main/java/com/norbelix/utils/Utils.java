package com.norbelix.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import androidx.core.content.FileProvider;

import com.norbelix.models.Artist;
import com.norbelix.models.Track;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class Utils {

    private static final List<String> JOINING_WORDS = Arrays.asList("&", "and", "feat.", "ft.", "vs.", "x", ",");

    /**
     * Turns "name:value" pairs into a mutable map, split at the first colon.
     */
    public static Map<String, String> parametersMap(String... nameColonValue) {
        Map<String, String> parameters = new HashMap<>();
        for (String pair : nameColonValue) {
            int colon = pair.indexOf(':');
            parameters.put(pair.substring(0, colon), pair.substring(colon + 1));
        }
        return parameters;
    }

    public static boolean isLoggedIn() {
        return Prefs.contains("sessionid");
    }

    public static long getUserIdFromPrefs() {
        return Prefs.getLong("user_id", 0);
    }

    public static void setPremiumUser(boolean premium) {
        Prefs.putBoolean("user_premium", premium);
    }

    public static int boolToInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Records a page view in the log.
     */
    public static void trackViews(String path) {
        Timber.i("view %s", path);
    }

    public static void trackViews(String pathPrefix, long id) {
        trackViews(pathPrefix + id);
    }

    /**
     * The artist line of a track as HTML: the main artist, the collaborators joined with "&" and
     * the featured artists after "feat.", each name in bold.
     */
    public static StringBuilder getStringBuilder(Track track) {
        StringBuilder html = new StringBuilder();
        if (track.mArtist != null) {
            appendName(html, track.mArtist);
        }
        if (track.mCollabArtists != null) {
            for (Artist artist : track.mCollabArtists) {
                html.append(" &amp; ");
                appendName(html, artist);
            }
        }
        if (track.mFeaturingArtists != null && !track.mFeaturingArtists.isEmpty()) {
            html.append(" feat. ");
            for (int i = 0; i < track.mFeaturingArtists.size(); i++) {
                if (i > 0) {
                    html.append(", ");
                }
                appendName(html, track.mFeaturingArtists.get(i));
            }
        }
        return html;
    }

    private static void appendName(StringBuilder html, Artist artist) {
        html.append("<b>").append(TextUtils.htmlEncode(artist.mName)).append("</b>");
    }

    /**
     * Sets the names in an artist line in bold, leaving joining words such as "feat." plain.
     */
    public static CharSequence highlightWords(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = 0;
        for (String word : text.split(" ", -1)) {
            if (!word.isEmpty() && !JOINING_WORDS.contains(word.toLowerCase())) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, start + word.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start += word.length() + 1;
        }
        return builder;
    }

    /**
     * The file in the app's pictures folder that a camera or crop result of this type (1 = image)
     * is written to, the same each time, as a content URI the camera and crop screens can be given.
     */
    public static Uri getOutputMediaFileUri(Context context, int type) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                new File(dir, "IMG_" + type + ".jpg"));
    }
}
