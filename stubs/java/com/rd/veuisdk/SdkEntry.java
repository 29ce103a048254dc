/*
 * Stand-in for the Rd video editing SDK's SdkEntry (not served by Maven Central): initialize
 * records the context it ran with, which initializedContext() tells.
 */
package com.rd.veuisdk;

import android.content.Context;

public class SdkEntry {
    private static Context context;

    public static boolean initialize(Context context, String artSpace, String appKey, String appSecret) {
        SdkEntry.context = context;
        return true;
    }

    /** Stand-in hook: the context of the last initialize, null before any. */
    public static Context initializedContext() {
        return context;
    }
}
