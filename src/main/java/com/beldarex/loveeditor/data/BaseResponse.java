package com.beldarex.loveeditor.data;

/**
 * The ApiV2 server's answer: state 200 is success.
 */
public class BaseResponse<T> {
    private int state;
    private String msg;
    private T data;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
