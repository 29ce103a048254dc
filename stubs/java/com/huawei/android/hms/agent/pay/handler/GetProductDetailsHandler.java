/* Stand-in for the Huawei HMS agent's GetProductDetailsHandler (not served by Maven Central). */
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.ProductDetailResult;

public interface GetProductDetailsHandler {
    void onResult(int rst, ProductDetailResult result);
}
