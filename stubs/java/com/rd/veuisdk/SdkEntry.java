/*
 * Stand-in for the Rd video editing SDK's SdkEntry (not served by Maven Central): initialize
 * records the context it ran with, which initializedContext() tells; selectMedia() opens a plain
 * video picker instead of the SDK's media screen.
 */
package com.rd.veuisdk;

import android.content.Context;
import android.content.Intent;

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

    public static void selectMedia(Context context) {
        context.startActivity(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"));
    }
}
