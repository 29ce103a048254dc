/*
 * Compound toolbar that inflates its own layout and forwards back and import taps to a single
 * listener as action codes.
 */
package com.beldarex.loveeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.beldarex.loveeditor.R;

/**
 * The media screens' toolbar: back reports action 0, import action 2 (step is 0 here).
 */
public class MediaToolBar extends LinearLayout {
    public interface OnToolbarClickListener {
        void onToolbarClick(int action, int step);
    }

    private OnToolbarClickListener listener;

    public MediaToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_media_toolbar, this);
        findViewById(R.id.tv_back).setOnClickListener(v -> click(0));
        findViewById(R.id.tv_import).setOnClickListener(v -> click(2));
    }

    private void click(int action) {
        // Taps made before a listener is set are dropped rather than failing.
        if (listener != null) {
            // Step is always sent as 0, so listeners can only tell taps apart by action.
            listener.onToolbarClick(action, 0);
        }
    }

    public void setOnToolbarClickListener(OnToolbarClickListener listener) {
        this.listener = listener;
    }
}
