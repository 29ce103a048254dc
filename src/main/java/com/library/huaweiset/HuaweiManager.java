/*
 * Static helpers that start the HMS agent connection and its update check for an Activity. Each
 * result code is only written to the debug log, so callers get no result back.
 */
package com.library.huaweiset;

import android.app.Activity;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;

public class HuaweiManager {

    private static final String TAG = HuaweiManager.class.getName();

    public static void connect(Activity activity) {
        HMSAgent.connect(activity, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                // The connect code is logged and not acted on.
                Log.d(TAG, "onConnect: " + rst);
            }
        });
    }

    public static void checkUpdate(Activity activity) {
        HMSAgent.checkUpdate(activity, new CheckUpdateHandler() {
            @Override
            public void onResult(int rst) {
                Log.d(TAG, "onResult: " + rst);
            }
        });
    }

}
