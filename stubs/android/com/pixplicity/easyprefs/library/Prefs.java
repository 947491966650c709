/*
 * Stand-in for the EasyPrefs library (com.pixplicity.easyprefs), which no registry here serves:
 * a small working replacement over SharedPreferences with only the members the app calls.
 */
package com.pixplicity.easyprefs.library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps one SharedPreferences, opened in private mode by Builder.build(), behind static getters
 * and putters; before build() they throw IllegalStateException, and build() without setPrefsName
 * passes a null name where EasyPrefs would use the package name.
 */
public final class Prefs {

    private static SharedPreferences sPreferences;

    private Prefs() {
    }

    public static SharedPreferences getPreferences() {
        if (sPreferences == null) {
            throw new IllegalStateException("Prefs is not built; call new Prefs.Builder()...build() first");
        }
        return sPreferences;
    }

    public static boolean contains(String key) {
        return getPreferences().contains(key);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }

    public static final class Builder {
        private Context mContext;
        private String mPrefsName;

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder setPrefsName(String prefsName) {
            mPrefsName = prefsName;
            return this;
        }

        public void build() {
            sPreferences = mContext.getSharedPreferences(mPrefsName, Context.MODE_PRIVATE);
        }
    }
}
