/*
 * Initializes the SDK once per application context. initRdSdk does nothing when that context has
 * already succeeded, and a failed attempt leaves the state unset, so the next call tries again.
 */
package com.library.plugins;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.ixlevel.core.utils.AppUtil;
import com.rd.veuisdk.SdkEntry;

import java.io.File;

/**
 * Starts the Rd video editing SDK, once per application. Its work space is on external storage,
 * so callers hold the storage permission.
 */
public class RdConfigTool {
    private static final String TAG = RdConfigTool.class.getName();
    private static final String APP_KEY = "YOUR_RD_APP_KEY";
    private static final String APP_SECRET = "YOUR_RD_APP_SECRET";
    private static final RdConfigTool INSTANCE = new RdConfigTool();

    /**
     * The context of the last successful initialization. It is compared by identity, so a
     * different application context triggers another initialize.
     */
    private Context initialized;

    public static RdConfigTool getInstance() {
        return INSTANCE;
    }

    public synchronized void initRdSdk() {
        Context context = AppUtil.getInstance().getContext();
        if (initialized == context) {
            return;
        }
        // The work directory path is rebuilt on each attempt under the external storage root.
        String space = new File(Environment.getExternalStorageDirectory(), "ixlevel/rd").getAbsolutePath();
        boolean rst = SdkEntry.initialize(context, space, APP_KEY, APP_SECRET);
        if (rst) {
            initialized = context;
        }
        Log.i(TAG, "initRdSdk: " + rst + " at " + space);
    }
}
