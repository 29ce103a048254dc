package com.beldarex.loveeditor.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ShareUtils {
    /**
     * Offers the video file to the apps that take one (a chooser).
     */
    public static void share(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("video/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
