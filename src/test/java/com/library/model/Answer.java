package com.library.model;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixlevel.http.OnResultCallback;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/** Test helper: a callback that keeps its answer, and waits for it (or any condition) while running the main looper. */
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
        until(() -> done);
        return this;
    }

    /** Runs the main looper until the condition holds, 10 s at most. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no answer", condition.getAsBoolean());
    }

    public JSONObject data() {
        return json.optJSONObject("data");
    }
}
