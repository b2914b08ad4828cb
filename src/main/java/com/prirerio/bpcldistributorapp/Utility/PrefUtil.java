/*
 * Stores and reads string and boolean settings in one private SharedPreferences file through a
 * static application context, which init must set before any other call or pref() dereferences
 * null.
 */
package com.prirerio.bpcldistributorapp.Utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirerio.bpcldistributorapp.Constants;

/**
 * The app's preferences (Constants.SHARED_PREF). AppController hands it the application context
 * at start; a missing string reads as "".
 */
public class PrefUtil {

    private static Context context;

    public static void init(Context con) {
        // Keeping the application context rather than the caller's own lets an Activity passed in
        // be collected once it closes.
        context = con.getApplicationContext();
    }

    private static SharedPreferences pref() {
        return context.getSharedPreferences(Constants.SHARED_PREF, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return pref().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after a put already sees the new value.
        pref().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return pref().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        pref().edit().putBoolean(key, value).apply();
    }

    public static void removeValue(String key) {
        pref().edit().remove(key).apply();
    }
}
