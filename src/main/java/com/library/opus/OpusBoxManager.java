package com.library.opus;

import android.content.SharedPreferences;
import android.util.Log;

import com.ixlevel.core.utils.AppUtil;

import java.io.File;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The works box: the user's works kept in the "opus_box" preferences as a JSON array under
 * "works", each {"path": the video file, "done": whether its export finished}. Earlier versions
 * kept only a string set of paths under "opus_paths", which migrateData moves into the box.
 */
public class OpusBoxManager {
    private static final String TAG = OpusBoxManager.class.getName();
    private static final OpusBoxManager INSTANCE = new OpusBoxManager();

    public static OpusBoxManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppUtil.getInstance().getContext().getSharedPreferences("opus_box", 0);
    }

    private JSONArray works() {
        try {
            return new JSONArray(prefs().getString("works", "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * An unfinished work whose file is now complete is marked done; one whose file is gone is dropped.
     */
    public synchronized void continueUnCompleteTasks() {
        JSONArray works = works();
        JSONArray kept = new JSONArray();
        int finished = 0;
        for (int i = 0; i < works.length(); i++) {
            JSONObject work = works.optJSONObject(i);
            File file = new File(work.optString("path"));
            if (!work.optBoolean("done") && file.length() > 0) {
                put(work, "done", true);
                finished++;
            }
            if (work.optBoolean("done") || file.exists()) {
                kept.put(work);
            }
        }
        prefs().edit().putString("works", kept.toString()).apply();
        Log.i(TAG, "continueUnCompleteTasks: " + finished + " finished, " + kept.length() + " works");
    }

    public synchronized void migrateData() {
        Set<String> paths = prefs().getStringSet("opus_paths", null);
        if (paths == null) {
            return;
        }
        JSONArray works = works();
        for (String path : paths) {
            JSONObject work = new JSONObject();
            put(work, "path", path);
            works.put(put(work, "done", new File(path).length() > 0));
        }
        prefs().edit().putString("works", works.toString()).remove("opus_paths").apply();
        Log.i(TAG, "migrateData: " + paths.size() + " works moved");
    }

    private static JSONObject put(JSONObject work, String key, Object value) {
        try {
            return work.put(key, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
