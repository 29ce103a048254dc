/* Stand-in for the Huawei HMS agent's GetOrderHandler (not served by Maven Central). */
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.OrderResult;

public interface GetOrderHandler {
    void onResult(int rst, OrderResult result);
}
