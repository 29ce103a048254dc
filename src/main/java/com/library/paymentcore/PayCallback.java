/*
 * Callback shape for a payment outcome: success flag, code and message.
 */
package com.library.paymentcore;

public interface PayCallback {
    void onPayResult(boolean rst, int code, String msg);
}
