/* Stand-in for the Huawei HMS SDK's ProductDetailRequest (not served by Maven Central). */
package com.huawei.hms.support.api.entity.pay;

public class ProductDetailRequest {
    public String merchantId;
    public String applicationID;
    public String requestId;
    /** product numbers joined by '|' */
    public String productNos;
}
