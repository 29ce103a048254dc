/*
 * Stand-in for the Huawei HMS agent's HMSAgent (not served by Maven Central). There is no HMS
 * core here; every call answers through its handler on the main thread. init keeps the
 * application; connect and checkUpdate answer success once it ran. Hwid.signIn answers with a
 * stand-in account of this install (an access token kept in the "hms" preferences). Pay plays
 * Huawei's pay service: product details for each product number asked; productPay answers
 * unpaid (30000, cancelled) unless a test's own call to Pay.setPaid(true) made the user pay;
 * getOrderDetail answers the order as productPay left it, signed as PaySignUtil says.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.GetProductDetailsHandler;
import com.huawei.android.hms.agent.pay.handler.ProductPayHandler;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.ProductDetail;
import com.huawei.hms.support.api.entity.pay.ProductDetailRequest;
import com.huawei.hms.support.api.entity.pay.ProductPayRequest;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.ProductDetailResult;
import com.huawei.hms.support.api.pay.ProductPayResultInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class HMSAgent {
    public static final class AgentResultCode {
        public static final int HMSAGENT_SUCCESS = 0;
        public static final int HMSAGENT_NO_INIT = -1000;
    }

    private static Application application;

    public static boolean init(Application app) {
        application = app;
        return true;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        answer(() -> handler.onConnect(code()));
    }

    public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
        answer(() -> handler.onResult(code()));
    }

    private static int code() {
        return application == null ? AgentResultCode.HMSAGENT_NO_INIT : AgentResultCode.HMSAGENT_SUCCESS;
    }

    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Hwid {
        private static int signInCode = AgentResultCode.HMSAGENT_SUCCESS;

        /** Stand-in hook for tests: the code sign-ins answer (HMSAGENT_SUCCESS unless set). */
        public static void setSignInCode(int code) {
            signInCode = code;
        }

        public static void signIn(boolean onlyThis, SignInHandler handler) {
            int rst = code() != AgentResultCode.HMSAGENT_SUCCESS ? code() : signInCode;
            if (rst != AgentResultCode.HMSAGENT_SUCCESS) {
                answer(() -> handler.onResult(rst, null));
                return;
            }
            SharedPreferences prefs = application.getSharedPreferences("hms", 0);
            if (!prefs.contains("access_token")) {
                prefs.edit().putString("access_token", UUID.randomUUID().toString()).apply();
            }
            SignInHuaweiId account = new SignInHuaweiId(prefs.getString("access_token", null), "华为用户",
                    "https://avatar.stand-in.invalid/huawei.png");
            answer(() -> handler.onResult(rst, account));
        }
    }

    public static final class Pay {
        private static boolean paid;
        /** request id to Huawei order id, of the paid orders */
        private static final Map<String, String> orders = new ConcurrentHashMap<>();

        /** Stand-in hook for tests only: whether the user pays (unpaid unless a test sets it). */
        public static void setPaid(boolean userPays) {
            paid = userPays;
        }

        public static void getProductDetails(ProductDetailRequest request, GetProductDetailsHandler handler) {
            List<ProductDetail> list = new ArrayList<>();
            for (String productNo : String.valueOf(request.productNos).split("\\|")) {
                if (!productNo.isEmpty() && !"null".equals(productNo)) {
                    list.add(new ProductDetail(productNo));
                }
            }
            answer(() -> handler.onResult(AgentResultCode.HMSAGENT_SUCCESS, new ProductDetailResult(list)));
        }

        public static void productPay(ProductPayRequest request, ProductPayHandler handler) {
            if (!paid) {
                answer(() -> handler.onResult(30000, null));
                return;
            }
            String orderId = "HW" + UUID.randomUUID().toString().replace("-", "");
            orders.put(request.getRequestId(), orderId);
            answer(() -> handler.onResult(AgentResultCode.HMSAGENT_SUCCESS, new ProductPayResultInfo(orderId)));
        }

        public static void getOrderDetail(OrderRequest request, GetOrderHandler handler) {
            String orderId = request.requestId == null ? null : orders.get(request.requestId);
            OrderResult result = new OrderResult(orderId == null ? 30012 : AgentResultCode.HMSAGENT_SUCCESS,
                    request.requestId, orderId);
            result.sign = PaySignUtil.serviceSign(result);
            answer(() -> handler.onResult(result.returnCode, result));
        }
    }
}
