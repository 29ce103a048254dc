/*
 * Static get and put helpers over one shared-preferences file named "preference", which is looked
 * up again through the app context on every call.
 */
package com.beldarex.loveeditor.utils;

import android.content.SharedPreferences;

import com.ixlevel.core.utils.AppUtil;

/**
 * The app's settings, kept in shared preferences.
 */
public class Preference {
    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE, so only this app can read the file.
        return AppUtil.getInstance().getContext().getSharedPreferences("preference", 0);
    }

    /**
     * "" when unset.
     */
    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply writes to disk asynchronously, but a read straight afterwards already sees the new
        // value in memory.
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
