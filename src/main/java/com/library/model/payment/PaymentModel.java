/*
 * Builds the form values for the two payment server calls and sends them through IxlevelRequest,
 * whose callback arrives on the main thread. Ordering adds the app's identity to the caller's
 * values, and syncing turns a PaymentRecord into strings.
 */
package com.library.model.payment;

import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.http.OnResultCallback;
import com.ixlevel.http.ixlevel.IxlevelRequest;
import com.ixlevel.http.ixlevel.UrlUtil;
import com.library.paymentcore.data.PaymentRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付相关
 */
public class PaymentModel {

    /**
     * 华为支付下单
     *
     * @param map      订单参数（ProductNo、ThirdAppId）
     * @param callback 回调
     */
    public static void requestHuaweiOrder(final Map<String, String> map, final OnResultCallback callback) {
        // The copy leaves the caller's map unchanged. The identity keys put next override any
        // same-named keys from the caller.
        Map<String, String> values = new HashMap<>(map);
        values.put("AppId", UserManager.getInstance().getAppId());
        values.put("Package", AppUtil.getInstance().getPackageName());
        values.put("Channel", AppUtil.getInstance().getChannel());
        values.put("Version", AppUtil.getInstance().getVersionName());
        new IxlevelRequest(UrlUtil.getUrl(PaymentApi.HUAWEI_ORDER)).asyncExecute(values, callback);
    }

    /**
     * 同步支付结果
     *
     * @param record   支付记录
     * @param callback 回调
     */
    public static void syncPayResult(final PaymentRecord record, final OnResultCallback callback) {
        Map<String, String> values = new HashMap<>();
        // The constant's name, e.g. HUAWEI.
        values.put("PayType", record.getType().name());
        values.put("MchOrderId", record.getMchOrderId());
        values.put("OrderId", record.getOrderId());
        // Sent as the text "true" or "false".
        values.put("Paid", String.valueOf(record.isPaid()));
        new IxlevelRequest(UrlUtil.getUrl(PaymentApi.SYNC_PAY_RESULT)).asyncExecute(values, callback);
    }
}
