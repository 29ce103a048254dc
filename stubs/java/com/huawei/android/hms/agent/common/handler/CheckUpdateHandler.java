/* Stand-in for the Huawei HMS agent's CheckUpdateHandler (not served by Maven Central). */
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {
    void onResult(int rst);
}
