package com.easyfun.event;

import android.os.Bundle;

/**
 * An EventBus event of the editor: a code and its data.
 */
public class NotifyEvent {
    /** A video finished exporting; the data carries its file under "path". */
    public static final int VIDEO_COMPLETED = 1;

    private final int code;
    private final Bundle data;

    public NotifyEvent(int code, Bundle data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Bundle getData() {
        return data;
    }
}
