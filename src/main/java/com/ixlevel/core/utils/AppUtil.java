/*
 * Process-wide holder of one Context, which the other helpers read for the package name; channel
 * and version come from build constants instead. setContext must run before getContext,
 * getPackageName or generateAction, because the field starts null.
 */
package com.ixlevel.core.utils;

import android.content.Context;

import com.ixlevel.clip.BuildConfig;

/**
 * Holds the application context and the app's identity: package, channel and version.
 */
public class AppUtil {
    private static final AppUtil INSTANCE = new AppUtil();

    private Context context;

    public static AppUtil getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        // The application context is kept when there is one, so a passed-in activity is not held
        // beyond its life.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * With package a.b and suffix PAY, this returns "a.b.PAY".
     */
    public String generateAction(String suffix) {
        return getPackageName() + "." + suffix;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getChannel() {
        return BuildConfig.PLATFORM;
    }

    public String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }
}
