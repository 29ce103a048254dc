/*
 * Asks the server to send a verification SMS to a phone number, either for login or for binding a
 * phone. Both methods Base64-encode the number, post it to the encrypting SMS path with a SendType
 * code, and return the reply asynchronously through the callback.
 */
package com.library.model.sms;

import android.util.Base64;

import com.ixlevel.http.OnResultCallback;
import com.ixlevel.http.ixlevel.IxlevelRequest;
import com.ixlevel.http.ixlevel.UrlUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信相关
 */
public class SmsModel {
    /**
     * 发送登录用短信
     *
     * @param phone    手机号
     * @param callback 回调
     */
    public static void sendLoginSms(final String phone, final OnResultCallback callback) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(SmsApi.SEND_SMS_ENCRYPT));
        Map<String, String> values = new HashMap<>();
        // This uses the same Base64.DEFAULT encoding as the login and bind calls, so the number
        // arrives in the same form. A null phone throws before the request is sent.
        values.put("Phone", Base64.encodeToString(phone.getBytes(), Base64.DEFAULT));
        // SendType 1 requests a login code, the code that smsLogin later submits.
        values.put("SendType", String.valueOf(1));
        ixlevelRequest.asyncExecute(values, callback);
    }

    /**
     * 发送绑定用手机号短信
     *
     * @param phone    手机号
     * @param callback 回调
     */
    public static void sendBindPhoneSms(final String phone, final OnResultCallback callback) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(SmsApi.SEND_SMS_ENCRYPT));
        Map<String, String> values = new HashMap<>();
        values.put("Phone", Base64.encodeToString(phone.getBytes(), Base64.DEFAULT));
        // SendType 3 requests a binding code, the code that bindPhone later submits.
        values.put("SendType", String.valueOf(3));
        ixlevelRequest.asyncExecute(values, callback);
    }

}
