/*
 * Runs a Huawei in-app payment as a chain of asynchronous stages. It asks the backend for an order
 * through PaymentModel, records its MchOrderId in PaymentDatabase, confirms through HMS product
 * details that the product exists, starts the HMS product payment, and then checks the order with
 * a signed order query. Only after checkOrder reports success is the stored record updated with
 * the HMS order ID, handed to PaymentManager.syncPayResult and announced as a success on
 * PaymentObservable. Each stage that fails sends a failure event and ends the chain. The backend's
 * "data" object is carried through every stage and supplies the fields of both HMS requests.
 */
package com.library.huaweiset;

import android.app.Activity;
import android.util.Log;

import com.ixlevel.http.OnResultCallback;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.GetProductDetailsHandler;
import com.huawei.android.hms.agent.pay.handler.ProductPayHandler;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.ProductDetail;
import com.huawei.hms.support.api.entity.pay.ProductDetailRequest;
import com.huawei.hms.support.api.entity.pay.ProductPayRequest;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.ProductDetailResult;
import com.huawei.hms.support.api.pay.ProductPayResultInfo;
import com.library.model.payment.PaymentModel;
import com.library.paymentcore.IPayClient;
import com.library.paymentcore.PayCallback;
import com.library.paymentcore.PaymentManager;
import com.library.paymentcore.PaymentType;
import com.library.paymentcore.data.PaymentRecord;
import com.library.paymentcore.database.PaymentDatabase;
import com.library.paymentcore.observer.PaymentObservable;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//华为 支付
public class HuaweiPayClient implements IPayClient {

    private static final String TAG = HuaweiPayClient.class.getSimpleName();

    /**
     * Shared database instance, taken once in the constructor, that holds the local record for
     * each order keyed by MchOrderId.
     */
    private PaymentDatabase database;

    public HuaweiPayClient() {
        database = PaymentDatabase.getInstance();
    }

    @Override
    public void pay(final Activity activity, Map<String, String> map) {
        // The caller's map is changed in place, so it must allow put. An unmodifiable map would
        // throw UnsupportedOperationException before any request is made.
        map.put("ThirdAppId", "YOUR_HUAWEI_APP_ID");
        PaymentModel.requestHuaweiOrder(map, new OnResultCallback() {
            @Override
            public void onResult(int responseCode, boolean rst, String dataSource, final JSONObject content) {
                if (rst) {

                    final JSONObject jsonData = content.optJSONObject("data");

                    final String mchOrderId = jsonData.optString("MchOrderId");

                    // The local record is written before any payment screen opens, with no
                    // third-party order ID yet. A false result stops here, so no payment starts
                    // without a record to update later.
                    boolean recordRst = database.insertNewRecord(PaymentType.HUAWEI, mchOrderId, null);

                    if (!recordRst) {
                        PaymentObservable.getInstance().notifyChange(false, "写入订单失败");
                        return;
                    }

                    //请求商品详情接口
                    ProductDetailRequest request = new ProductDetailRequest();
                    // The details request uses the same backend fields that createProductPayReq
                    // later reads. The single productNo becomes the productNos list value.
                    request.merchantId = jsonData.optString("merchantId");
                    request.applicationID = jsonData.optString("applicationID");
                    request.requestId = jsonData.optString("requestId");
                    request.productNos = jsonData.optString("productNo");
                    HMSAgent.Pay.getProductDetails(request, new GetProductDetailsHandler() {
                        @Override
                        public void onResult(int rst, ProductDetailResult productDetailResult) {
                            Log.d(TAG, "getProductDetails rst: " + rst + "    result : " + productDetailResult);
                            // The SDK code rst is only logged. Whether to go on depends only on
                            // getting a non-null result that holds at least one product.
                            if (productDetailResult == null) {
                                PaymentObservable.getInstance().notifyChange(false, "未查询到信息");
                                return;
                            }
                            List<ProductDetail> productDetailList = productDetailResult.getProductList();
                            if (productDetailList == null || productDetailList.size() <= 0) {
                                PaymentObservable.getInstance().notifyChange(false, "未查询到商品");
                                return;
                            }
                            // jsonData is passed on so that the payment step can rebuild the
                            // request and later find the record by MchOrderId.
                            huaweiPay(jsonData);
                        }
                    });
                } else {
                    PaymentObservable.getInstance().notifyChange(false, "获取订单失败");
                }
            }
        });
    }

    private void huaweiPay(JSONObject jsonData) {
        // The request is kept final so the callback can reuse its requestId for the order query.
        final ProductPayRequest request = createProductPayReq(jsonData);

        HMSAgent.Pay.productPay(request, new ProductPayHandler() {
                    @Override
                    public void onResult(int i, ProductPayResultInfo productPayResultInfo) {
                        // A success code from the SDK does not mark the order as paid by itself.
                        // The order is first queried with the same requestId, and only a verified
                        // result leads to the database update.
                        if (i == HMSAgent.AgentResultCode.HMSAGENT_SUCCESS) {

                            checkOrder(request.getRequestId(), new PayCallback() {
                                @Override
                                public void onPayResult(boolean rst, int code, String msg) {
                                    if (rst) {
                                        // This marks the record for MchOrderId as paid and
                                        // attaches the HMS order ID. The returned record is what
                                        // gets synced.
                                        PaymentRecord record = database.updatePayResult(jsonData.optString("MchOrderId"),
                                                productPayResultInfo.getOrderID(), true);

                                        PaymentManager.getInstance().syncPayResult(record);
                                        PaymentObservable.getInstance().notifyChange(true, "支付成功");
                                    } else {
                                        PaymentObservable.getInstance().notifyChange(false, "支付失败");
                                    }
                                }
                            });
                        } else {
                            PaymentObservable.getInstance().notifyChange(false, "支付失败");
                        }
                    }
                }
        );
    }

    /**
     * Every field comes from the backend data. A missing key becomes an empty string, or 0 for
     * sdkChannel, and the backend-supplied sign is copied as is.
     */
    private ProductPayRequest createProductPayReq(JSONObject jsonData) {
        ProductPayRequest productPayRequest = new ProductPayRequest();
        productPayRequest.merchantId = jsonData.optString("merchantId");
        productPayRequest.applicationID = jsonData.optString("applicationID");
        productPayRequest.productNo = jsonData.optString("productNo");
        productPayRequest.requestId = jsonData.optString("requestId");
        productPayRequest.sdkChannel = jsonData.optInt("sdkChannel");
        productPayRequest.url = jsonData.optString("url");
        productPayRequest.merchantName = jsonData.optString("merchantName");
        productPayRequest.serviceCatalog = jsonData.optString("serviceCatalog");
        productPayRequest.extReserved = jsonData.optString("extReserved");
        productPayRequest.sign = jsonData.optString("sign");
        return productPayRequest;
    }

    /**
     * Builds an OrderRequest from requestId, the current time in milliseconds, key type "1" and
     * the merchant ID, signs it with RSA, and asks HMS for the order details. The outcome is
     * reported through payCallback, always with code 1.
     */
    public static void checkOrder(String requestId,final PayCallback payCallback) {
        // 创建订单查询请求
        OrderRequest orderReq = new OrderRequest();
        orderReq.setRequestId(requestId);
        // 当前时间
        orderReq.setTime(String.valueOf(System.currentTimeMillis()));
        // 签名算法方式
        orderReq.setKeyType("1");
        // 商户号
        orderReq.setMerchantId("YOUR_HUAWEI_MERCHANT_ID");
        // The sign is computed from the string that PaySignUtil.getStringForSign builds from the
        // request. All other fields must therefore be set first, and changing one afterwards would
        // leave the sign out of date.
        String sign = PaySignUtil.rsaSign(PaySignUtil.getStringForSign(orderReq),
                "YOUR_RSA_PRIVATE_KEY");
        orderReq.sign = sign;
        HMSAgent.Pay.getOrderDetail(orderReq, new GetOrderHandler() {
            @Override
            public void onResult(int rst, OrderResult result) {
                // A result counts only when it is non-null and its own return code matches the
                // callback code. For example, a null result, or rst 0 with a returnCode of 30005,
                // falls to the failure in the else branch.
                if (result != null && result.getReturnCode() == rst) {
                    switch (rst) {
                        case 0:
                            // Code 0 alone is not enough. The result's signature must also pass
                            // checkSign against the key string given here, or a failure is
                            // reported.
                            boolean flag = PaySignUtil.checkSign(result, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0RdY3XscJclNrKhMPt3dnJkhhNU4he3d7M7FWFsRZbXDn0G9r0YKglMKW6DXeM1hdx0P2TvSdUfkZo10Hw8SLoUm4ajPEqcsBkf7SWNYvYzt/tcv7lmZXP4UB5TX8SaNjMj1OWe/WZNFJWcy80ifCvcF+fumWjlby5RbrvTGUTIsq5jmAOxLGPnv66LtBVmoxh6HPvspUrimDQVID7pKQXgj9jx74oiK+PXb49Bi4xg2/Nr7bgMNm8l8r/6Hz8p/tsbqGyarVw5UKly94DtxLly4erjthGIH8XRS+TpqW+HQ2pqyOUuZyMdV8yPb26lVRPxRTGKoYondLTIbOQQYdwIDAQAB");
                            // If payCallback is null, the result of the check is dropped.
                            if (payCallback != null) {
                                if (flag) {
                                    //支付成功
                                    payCallback.onPayResult(true, 1, "支付成功");
                                } else {
                                    payCallback.onPayResult(false, 1, "支付失败");
                                }
                            }
                            break;
                        // Codes 30012, 30013, 30002 and 30005, and any other nonzero code, all
                        // give the same failure with code 1. The separate cases change nothing in
                        // what the caller sees.
                        case 30012:
                        case 30013:
                        case 30002:
                            // 失败
                            payCallback.onPayResult(false, 1, "支付失败");
                            break;
                        case 30005:
                            payCallback.onPayResult(false, 1, "支付失败");
                            break;
                        default:
                            payCallback.onPayResult(false, 1, "支付失败");
                            break;
                    }
                } else {
                    // Reached when the result is null or its return code differs from rst.
                    payCallback.onPayResult(false, 1, "支付失败");
                }
            }
        });
    }
}
