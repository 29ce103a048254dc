/*
 * Stand-in for the Shanyan one-key login SDK's OneKeyLoginManager (not served by Maven
 * Central). It answers on the main thread: init succeeds (1022); getPhoneInfo fails (1023),
 * as there is no mobile carrier here to give a phone number.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.getInitStatus(1022, "{\"innerDesc\":\"初始化成功\"}"));
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.getPhoneInfoStatus(1023, "{\"innerDesc\":\"无运营商网络\"}"));
    }
}
