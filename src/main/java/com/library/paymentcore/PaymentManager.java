/*
 * Keeps one pay client per PaymentType and forwards pay requests to it; an unregistered type
 * reports failure to PaymentObservable at once. syncPayResult posts a record to the server and
 * only logs the answer, so its outcome reaches no observer.
 */
package com.library.paymentcore;

import android.app.Activity;
import android.util.Log;

import com.library.model.payment.PaymentModel;
import com.library.paymentcore.data.PaymentRecord;
import com.library.paymentcore.observer.PaymentObservable;

import java.util.EnumMap;
import java.util.Map;

/**
 * Hands a payment on to the client registered for its type, and sends paid records to the server.
 */
public class PaymentManager {
    private static final String TAG = PaymentManager.class.getName();
    private static final PaymentManager INSTANCE = new PaymentManager();

    private final Map<PaymentType, IPayClient> clients = new EnumMap<>(PaymentType.class);

    public static PaymentManager getInstance() {
        return INSTANCE;
    }

    public void registerPayClient(PaymentType type, IPayClient client) {
        // A later registration for a type replaces the earlier one. Null makes the type
        // unsupported.
        clients.put(type, client);
        Log.i(TAG, "registered " + type + ": " + (client == null ? null : client.getClass().getName()));
    }

    public void pay(PaymentType type, Activity activity, Map<String, String> order) {
        IPayClient client = clients.get(type);
        if (client == null) {
            PaymentObservable.getInstance().notifyChange(false, "不支持的支付方式");
            return;
        }
        client.pay(activity, order);
    }

    public void syncPayResult(final PaymentRecord record) {
        // The lambda captures record so the log names the merchant order. dataSource carries the
        // server's msg and responseCode its code, -1 on a network error.
        PaymentModel.syncPayResult(record, (responseCode, rst, dataSource, content) ->
                Log.i(TAG, "syncPayResult " + record.getMchOrderId() + ": " + responseCode + " " + dataSource));
    }
}
