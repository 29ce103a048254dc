/*
 * Payment channels, the EnumMap keys of PaymentManager's client table.
 */
package com.library.paymentcore;

public enum PaymentType {
    ALIPAY, WECHAT, HUAWEI, VIVO
}
