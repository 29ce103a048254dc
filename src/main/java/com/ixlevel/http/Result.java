package com.ixlevel.http;

import org.json.JSONObject;

/**
 * A server response: its code (200 is success, -1 a network error) and the whole response JSON.
 */
public class Result {
    private final int resCode;
    private final JSONObject jsonResult;

    public Result(int resCode, JSONObject jsonResult) {
        this.resCode = resCode;
        this.jsonResult = jsonResult;
    }

    public boolean isSuccess() {
        return resCode == 200;
    }

    public int getResCode() {
        return resCode;
    }

    public JSONObject getJsonResult() {
        return jsonResult;
    }
}
