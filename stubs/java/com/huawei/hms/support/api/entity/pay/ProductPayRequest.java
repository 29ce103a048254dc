/* Stand-in for the Huawei HMS SDK's ProductPayRequest (not served by Maven Central). */
package com.huawei.hms.support.api.entity.pay;

public class ProductPayRequest {
    public String merchantId;
    public String applicationID;
    public String productNo;
    public String requestId;
    public int sdkChannel;
    public String url;
    public String merchantName;
    public String serviceCatalog;
    public String extReserved;
    public String sign;

    public String getRequestId() {
        return requestId;
    }
}
