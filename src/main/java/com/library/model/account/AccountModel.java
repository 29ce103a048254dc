/*
 * Builds the login and registration requests for the account endpoints and sends each one
 * asynchronously, passing the server's reply to the caller's OnResultCallback. Every method fills
 * a string map with the app id from UserManager and the package, channel and version from AppUtil,
 * adds its own credential fields, and posts the map to the path that UrlUtil resolves. Only the
 * anonymous login signs its parameters; the other methods send theirs unsigned. The methods are
 * static and keep no state between calls, so they can be called in any order.
 */
package com.library.model.account;

import android.util.Base64;

import com.ixlevel.core.configs.ConfigsManager;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.MD5;
import com.ixlevel.http.OnResultCallback;
import com.ixlevel.http.ixlevel.IxlevelRequest;
import com.ixlevel.http.ixlevel.UrlUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账户相关
 */
public class AccountModel {

    /**
     * 登录或注册 并根据设备号来识别是注册还是登录
     *
     * @param callback 回调
     */
    public static void anonymousLogin(final OnResultCallback callback) {
        final String appId = UserManager.getInstance().getAppId();
        Map<String, String> value = new HashMap<>();
        value.put("AppId", appId);
        // The timestamp goes into the signed string, so two calls made in different milliseconds
        // produce different Sign values.
        value.put("Timestamp", String.valueOf(System.currentTimeMillis()));
        value.put("Package", AppUtil.getInstance().getPackageName());
        value.put("Channel", AppUtil.getInstance().getChannel());
        value.put("Version", AppUtil.getInstance().getVersionName());
        // HashMap iteration order is unspecified, so the keys are sorted to make the signing
        // string deterministic: AppId, Channel, Package, Timestamp, Version.
        List<String> keys = new ArrayList<>(value.keySet());
        Collections.sort(keys);
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : keys) {
            // Each pair ends with "&". For example, values a, c, p, t and v give
            // AppId=a&Channel=c&Package=p&Timestamp=t&Version=v& before the key part is added.
            stringBuilder.append(key).append("=").append(value.get(key)).append("&");
        }
        // The key pair is appended after the trailing "&", so the string ends with the key and not
        // with a separator.
        String sign = stringBuilder.append("key").append("=").append("secretkey").toString();
        // Sign is put into the map only after the digest is computed, so it never appears in its
        // own input.
        value.put("Sign", MD5.getMD5(sign));
        new IxlevelRequest(UrlUtil.getUrl(AccountApi.LOGIN_ANONYMOUS)).asyncExecute(value, callback);
    }

    /**
     * 登录（短信）
     *
     * @param phone    手机号
     * @param smsCode  短信验证码
     * @param callback 回调
     */
    public static void smsLogin(final String phone, final String smsCode, final OnResultCallback callback) {
        // This goes to the encrypting SMS endpoint rather than LOGIN_SMS, so Phone must be sent
        // Base64-encoded, not as plain digits.
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(AccountApi.LOGIN_SMS_ENCRYPT));
        Map<String, String> values = new HashMap<>();
        values.put("AppId", UserManager.getInstance().getAppId());
        // Base64.DEFAULT does not set NO_WRAP, so the encoded number ends with a line break. A
        // null phone throws here before any request is made.
        values.put("Phone", Base64.encodeToString(phone.getBytes(), Base64.DEFAULT));
        // The code is sent as the string it was given, with no check of its length or format.
        values.put("SmsCode", smsCode);
        values.put("Package", AppUtil.getInstance().getPackageName());
        values.put("Channel", AppUtil.getInstance().getChannel());
        values.put("Version", AppUtil.getInstance().getVersionName());
        ixlevelRequest.asyncExecute(values, callback);
    }

    /**
     * 一键登录（包含注册）
     *
     * @param token    一键登录登录token
     * @param callback 回调
     */
    public static void oneKeyLogin(final String token, final OnResultCallback callback) {
        // The carrier token is passed through unchanged. The server resolves it to a phone number
        // and decides between login and registration.
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(AccountApi.LOGIN_ONE_KEY_LOGIN));
        Map<String, String> values = new HashMap<>();
        values.put("AppId", UserManager.getInstance().getAppId());
        values.put("Token", token);
        values.put("Package", AppUtil.getInstance().getPackageName());
        values.put("Channel", AppUtil.getInstance().getChannel());
        values.put("Version", AppUtil.getInstance().getVersionName());
        ixlevelRequest.asyncExecute(values, callback);
    }

    /**
     * 微信登录
     *
     * @param wechatCode 微信code
     * @param callback   回调
     */
    public static void wechatLogin(final String wechatCode, final OnResultCallback callback) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(AccountApi.LOGIN_WECHAT));
        Map<String, String> values = new HashMap<>();
        values.put("AppId", UserManager.getInstance().getAppId());
        values.put("Code", wechatCode);
        // ThirdAppId is read from ConfigsManager on each call rather than cached, so a changed
        // config takes effect on the next login.
        values.put("ThirdAppId", ConfigsManager.getInstance().getWechatAppId());
        values.put("Package", AppUtil.getInstance().getPackageName());
        values.put("Channel", AppUtil.getInstance().getChannel());
        values.put("Version", AppUtil.getInstance().getVersionName());
        ixlevelRequest.asyncExecute(values, callback);
    }

    /**
     * 华为登录
     *
     * @param accessToken 华为登录token
     * @param userName    华为用户昵称
     * @param headerImg   华为用户头像
     * @param callback    回调
     */
    public static void huaweiLogin(final String accessToken, final String userName, final String headerImg
            , final OnResultCallback callback) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(AccountApi.LOGIN_HUAWEI));
        Map<String, String> values = new HashMap<>();
        values.put("AppId", UserManager.getInstance().getAppId());
        // The access token, nickname and avatar URL are sent exactly as given, with no null or
        // empty check.
        values.put("AccessToken", accessToken);
        values.put("UserName", userName);
        values.put("HeaderImg", headerImg);
        values.put("ThirdAppId", "YOUR_HUAWEI_APP_ID");
        values.put("Package", AppUtil.getInstance().getPackageName());
        values.put("Channel", AppUtil.getInstance().getChannel());
        values.put("Version", AppUtil.getInstance().getVersionName());
        ixlevelRequest.asyncExecute(values, callback);
    }
}
