/*
 * Plays a video file whose path arrives as an intent extra, with standard playback controls.
 */
package com.ixlevel.clip.ui.export;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ixlevel.clip.R;

/**
 * Plays an exported video.
 */
public class IxlevelExportActivity extends Activity {
    private static final String EXTRA_PATH = "path";

    public static void goExportPlay(Context context, String path) {
        Intent intent = new Intent(context, IxlevelExportActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        // NEW_TASK lets goExportPlay start this screen from a context that is not an activity,
        // such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ixlevel_export);
        VideoView videoView = findViewById(R.id.vv_export);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra(EXTRA_PATH));
        // VideoView.start only records the intent to play here, and playback begins once the file
        // is prepared.
        videoView.start();
    }
}
