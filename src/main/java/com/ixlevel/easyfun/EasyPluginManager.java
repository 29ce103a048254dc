package com.ixlevel.easyfun;

import android.app.Application;
import android.util.Log;

/**
 * Entry of the easyfun editor plugin: keeps the application it runs in. The plugin reports its
 * results (a finished video...) as NotifyEvents on EventBus.
 */
public class EasyPluginManager {
    private static final String TAG = EasyPluginManager.class.getName();
    private static final EasyPluginManager INSTANCE = new EasyPluginManager();

    private Application application;

    public static EasyPluginManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
        Log.i(TAG, "init: plugin runs in " + application.getPackageName());
    }
}
