/*
 * Stand-in for the JPush SDK's JPushInterface (not served by Maven Central). No push service
 * here: the registration id is "" until init, which gives the install one id, kept in the
 * "jpush" preferences.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    private static boolean initialized;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jpush", 0);
        if (!prefs.contains("registration_id")) {
            prefs.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "").substring(0, 19)).apply();
        }
        initialized = true;
    }

    public static String getRegistrationID(Context context) {
        return initialized ? context.getSharedPreferences("jpush", 0).getString("registration_id", "") : "";
    }
}
