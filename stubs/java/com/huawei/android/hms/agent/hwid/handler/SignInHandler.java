/* Stand-in for the Huawei HMS agent's SignInHandler (not served by Maven Central). */
package com.huawei.android.hms.agent.hwid.handler;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;

public interface SignInHandler {
    void onResult(int rst, SignInHuaweiId result);
}
