/*
 * Stand-in for the Rd video SDK's entry (not served by Maven Central): selectMedia() opens a plain
 * video picker instead of the SDK's media screen.
 */
package com.rd.veuisdk;

import android.content.Context;
import android.content.Intent;

public class SdkEntry {
    public static void selectMedia(Context context) {
        context.startActivity(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"));
    }
}
