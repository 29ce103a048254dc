/*
 * Opens a video file in an external player by sending an ACTION_VIEW intent for the file's Uri.
 */
package com.beldarex.loveeditor.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class SDKUtils {
    /**
     * Opens the video file in a player.
     */
    public static void onPlayVideo(Context context, String path) {
        // The data and type are set in one call because setType alone clears the data Uri, and
        // setData alone clears the type.
        context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), "video/*"));
    }
}
