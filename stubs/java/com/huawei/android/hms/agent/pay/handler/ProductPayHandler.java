/* Stand-in for the Huawei HMS agent's ProductPayHandler (not served by Maven Central). */
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.ProductPayResultInfo;

public interface ProductPayHandler {
    void onResult(int rst, ProductPayResultInfo result);
}
