/* Stand-in for the Huawei HMS SDK's order query answer, OrderResult (not served by Maven Central). */
package com.huawei.hms.support.api.pay;

public class OrderResult {
    public final int returnCode;
    public final String requestId;
    public final String orderID;
    public String sign;

    public OrderResult(int returnCode, String requestId, String orderID) {
        this.returnCode = returnCode;
        this.requestId = requestId;
        this.orderID = orderID;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
