/* Stand-in for the Huawei HMS SDK's ProductDetail (not served by Maven Central). */
package com.huawei.hms.support.api.entity.pay;

public class ProductDetail {
    public final String productNo;

    public ProductDetail(String productNo) {
        this.productNo = productNo;
    }
}
