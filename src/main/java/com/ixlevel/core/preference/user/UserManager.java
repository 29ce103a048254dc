/*
 * Singleton over the private "user" preferences file that keeps the per-install app id and the
 * logged-in user's JSON; login state is derived from the UserId in that JSON.
 */
package com.ixlevel.core.preference.user;

import android.content.SharedPreferences;

import com.ixlevel.core.utils.AppUtil;

import java.util.UUID;

import org.json.JSONObject;

/**
 * The install's app id and the logged-in user's data, kept in preferences.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppUtil.getInstance().getContext().getSharedPreferences("user", 0);
    }

    /**
     * Made once per install and kept.
     */
    public synchronized String getAppId() {
        // The method is synchronized so two concurrent first calls cannot each generate and store
        // a different UUID.
        String appId = prefs().getString("app_id", null);
        if (appId == null) {
            appId = UUID.randomUUID().toString();
            prefs().edit().putString("app_id", appId).apply();
        }
        return appId;
    }

    public void updateUserInfo(String json) {
        prefs().edit().putString("user_info", json).apply();
    }

    public long getUserId() {
        try {
            // With nothing stored the text is {} and gives 0, and unparseable JSON also yields 0,
            // so isLogin is false in both cases.
            return new JSONObject(prefs().getString("user_info", "{}")).optLong("UserId");
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean isLogin() {
        return getUserId() > 0;
    }
}
