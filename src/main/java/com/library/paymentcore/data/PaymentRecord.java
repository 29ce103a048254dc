package com.library.paymentcore.data;

import com.library.paymentcore.PaymentType;

/**
 * One payment: the merchant's order id, the pay channel's order id and whether it was paid.
 */
public class PaymentRecord {
    private final PaymentType type;
    private final String mchOrderId;
    private final String orderId;
    private final boolean paid;

    public PaymentRecord(PaymentType type, String mchOrderId, String orderId, boolean paid) {
        this.type = type;
        this.mchOrderId = mchOrderId;
        this.orderId = orderId;
        this.paid = paid;
    }

    public PaymentType getType() {
        return type;
    }

    public String getMchOrderId() {
        return mchOrderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean isPaid() {
        return paid;
    }
}
