/*
 * Singleton that writes the push registration id into the private "setting" preferences file; the
 * write is applied asynchronously.
 */
package com.ixlevel.core.preference.setting;

import com.ixlevel.core.utils.AppUtil;

/**
 * App settings kept in preferences.
 */
public class SettingManager {
    private static final SettingManager INSTANCE = new SettingManager();

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    public void setJPushRegistrationId(String id) {
        AppUtil.getInstance().getContext().getSharedPreferences("setting", 0).edit()
                .putString("jpush_registration_id", id).apply();
    }
}
