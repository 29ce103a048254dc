/*
 * Stand-in for the Rd video SDK's MediaUtils (not served by Maven Central): deleteVideoRecord()
 * deletes the video's media-store row.
 */
package com.rd.veuisdk.utils;

import android.content.Context;
import android.provider.MediaStore;

public class MediaUtils {
    public static void deleteVideoRecord(Context context, long id) {
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media._ID + "=?", new String[]{String.valueOf(id)});
    }
}
