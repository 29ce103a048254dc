/*
 * Sends one form-encoded POST per call to a fixed URL through a shared OkHttp client and turns
 * every outcome into a Result. syncExecute blocks on the network, so it must run off the main
 * thread. asyncExecute runs it on the shared cached pool and posts the callback to the main
 * looper, so callers get their answers on the UI thread.
 */
package com.ixlevel.http.ixlevel;

import android.os.Handler;
import android.os.Looper;

import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.thread.ThreadPoolUtil;
import com.ixlevel.http.OnResultCallback;
import com.ixlevel.http.Result;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * POSTs form values to one server path with the logged-in UserId as a header. The server answers
 * {"code":200,"msg":...,"data":...}; only code 200 is success, and a network error is code -1.
 */
public class IxlevelRequest {
    /**
     * One client serves all requests, so connections and threads are pooled across instances.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;

    public IxlevelRequest(String url) {
        this.url = url;
    }

    public Result syncExecute(Map<String, String> values) {
        FormBody.Builder form = new FormBody.Builder();
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                // Entries with null values are skipped. A null map sends an empty form.
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        Request request = new Request.Builder().url(url)
                .header("UserId", String.valueOf(UserManager.getInstance().getUserId()))
                .post(form.build())
                .build();
        try (Response response = CLIENT.newCall(request).execute()) {
            JSONObject json = new JSONObject(response.body().string());
            // The body's code field wins over the HTTP status: HTTP 200 with {"code":401} gives a
            // failed Result with code 401. Only a body without a code falls back to the status.
            return new Result(json.optInt("code", response.code()), json);
        } catch (Exception e) {
            // Any exception, such as no connection, a null body or a body that is not JSON, ends
            // here as code -1 with the exception message as msg, so the request throws nothing to
            // callers.
            JSONObject json = new JSONObject();
            try {
                json.put("code", -1).put("msg", String.valueOf(e.getMessage()));
            } catch (Exception ignored) {
            }
            return new Result(-1, json);
        }
    }

    /**
     * Runs the request on the cached pool and calls back on the main thread.
     */
    public void asyncExecute(final Map<String, String> values, final OnResultCallback callback) {
        ThreadPoolUtil.getInstance().execInCached(() -> {
            final Result result = syncExecute(values);
            // A new main-looper Handler is made for each call. The third callback argument is the
            // JSON's msg, or an empty string when there is none.
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result.getResCode(),
                    result.isSuccess(), result.getJsonResult().optString("msg"), result.getJsonResult()));
        });
    }
}
