package com.ixlevel.clip.shanyan;

import android.content.Context;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.ixlevel.clip.BuildConfig;

/**
 * Starts the one-key login SDK at launch; when no user is logged in it prefetches the phone info
 * so that a later one-key login opens at once.
 */
public class ShanyanManager {
    private static final String TAG = ShanyanManager.class.getName();
    private static final ShanyanManager INSTANCE = new ShanyanManager();

    public static ShanyanManager getInstance() {
        return INSTANCE;
    }

    public void appInit(Context context, final boolean isLogin) {
        OneKeyLoginManager.getInstance().init(context.getApplicationContext(), BuildConfig.SHANYAN_ID, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.i(TAG, "init: " + code + " " + result);
                if (code == 1022 && !isLogin) {
                    OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                        @Override
                        public void getPhoneInfoStatus(int code, String result) {
                            Log.i(TAG, "getPhoneInfo: " + code + " " + result);
                        }
                    });
                }
            }
        });
    }
}
