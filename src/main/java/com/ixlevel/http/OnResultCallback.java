package com.ixlevel.http;

import org.json.JSONObject;

/**
 * Answer of a server request: the response code, whether it succeeded, the server's message and
 * the whole response JSON.
 */
public interface OnResultCallback {
    void onResult(int responseCode, boolean rst, String dataSource, JSONObject content);
}
