/* Stand-in for the Huawei HMS SDK's ProductPayResultInfo (not served by Maven Central). */
package com.huawei.hms.support.api.pay;

public class ProductPayResultInfo {
    private final String orderID;

    public ProductPayResultInfo(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderID() {
        return orderID;
    }
}
