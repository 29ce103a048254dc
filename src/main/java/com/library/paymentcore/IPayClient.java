package com.library.paymentcore;

import android.app.Activity;

import java.util.Map;

/**
 * One way to pay; it tells the result through PaymentObservable.
 */
public interface IPayClient {
    void pay(Activity activity, Map<String, String> map);
}
