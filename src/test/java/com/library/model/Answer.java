package com.library.model;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixlevel.http.OnResultCallback;

import org.json.JSONObject;

/** Test helper: a callback that keeps its answer, and waits for it while running the main looper. */
public class Answer implements OnResultCallback {
    public int code;
    public boolean ok;
    public JSONObject json;
    private volatile boolean done;

    @Override
    public void onResult(int responseCode, boolean rst, String dataSource, JSONObject content) {
        code = responseCode;
        ok = rst;
        json = content;
        done = true;
    }

    public Answer await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no answer", done);
        return this;
    }

    public JSONObject data() {
        return json.optJSONObject("data");
    }
}
