/*
 * Stand-in for the KLog logging library (not served by Maven Central): d() writes to Android's log.
 */
package com.socks.library;

import android.util.Log;

public class KLog {
    public static void d(String msg) {
        Log.d("KLog", msg);
    }
}
