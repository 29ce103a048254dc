/*
 * Reads and edits the current user's profile on the server. The queries post once through
 * asyncExecute. Each update runs on a cached pool thread, sends its change with syncExecute and,
 * if the server reports success, calls getUserDetail so the callback receives the refreshed
 * profile instead of the update's own reply. When an update fails, the callback is called directly
 * from the pool thread with success false and null data. A UserId of "0" in an update targets the
 * caller's own account.
 */
package com.library.model.userinfo;

import android.util.Base64;

import com.ixlevel.core.thread.ThreadPoolUtil;
import com.ixlevel.http.OnResultCallback;
import com.ixlevel.http.Result;
import com.ixlevel.http.ixlevel.IxlevelRequest;
import com.ixlevel.http.ixlevel.UrlUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户相关
 */
public class UserInfoModel {
    /**
     * 获取用户详细信息
     *
     * @param callback 回调
     */
    public static void getUserDetail(final OnResultCallback callback) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(UserInfoApi.GET_USER_DETAIL));
        // The endpoint needs no parameters, so a null map is passed instead of an empty one.
        ixlevelRequest.asyncExecute(null, callback);
    }

    /**
     * 获取其他用户信息
     *
     * @param userId   用户id
     * @param callback 回调
     */
    public static void getOtherUserInfo(final String userId, final OnResultCallback callback) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(UserInfoApi.GET_OTHER_USER_INFO));
        Map<String, String> values = new HashMap<>();
        // The id is sent as the caller's string, with no numeric check.
        values.put("TargetUserId", userId);
        ixlevelRequest.asyncExecute(values, callback);
    }


    /**
     * 获取我的用户信息
     *
     * @param callback 回调
     */
    public static void getMyUserInfo(final OnResultCallback callback) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(UserInfoApi.GET_MY_USER_INFO));
        // Like getUserDetail, this sends no parameters, but it returns the personal-center fields
        // such as sign-in and invite data.
        ixlevelRequest.asyncExecute(null, callback);
    }

    /**
     * 更新用户昵称
     *
     * @param nickName 用户昵称
     * @param callback 回调
     */
    public static void updateNickName(final String nickName, final OnResultCallback callback) {
        // syncExecute blocks until the reply arrives, so the work is moved onto a pooled thread to
        // avoid blocking the caller.
        ThreadPoolUtil.getInstance().execInCached(() -> {
            IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(UserInfoApi.UPDATE_NICKNAME));
            Map<String, String> values = new HashMap<>();
            values.put("UserId", "0");
            values.put("Nickname", nickName);
            Result result = ixlevelRequest.syncExecute(values);
            if (result.isSuccess()) {
                // A successful reply whose "data" is false or missing is still a failure. In that
                // case this method reports code -1 instead of the server's code.
                if (result.getJsonResult().optBoolean("data")) {
                    // This chains a second request: the caller's callback gets the detail
                    // response, and the update's own result is dropped.
                    UserInfoModel.getUserDetail(callback);
                } else {
                    callback.onResult(-1, false, null, null);
                }
            } else {
                // If the request itself fails, the server's result code is forwarded with success
                // false and no data.
                callback.onResult(result.getResCode(), false, null, null);
            }
        });
    }

    /**
     * 更新性别
     *
     * @param gender   性别信息
     * @param callback 回调
     */
    public static void updateGender(final int gender, final OnResultCallback callback) {
        ThreadPoolUtil.getInstance().execInCached(() -> {
            IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(UserInfoApi.UPDATE_GENDER));
            Map<String, String> values = new HashMap<>();
            values.put("UserId", "0");
            values.put("Gender", String.valueOf(gender));
            Result result = ixlevelRequest.syncExecute(values);
            if (result.isSuccess()) {
                // The same "data" check as in updateNickName, except that a false flag reports the
                // result's own code.
                if (result.getJsonResult().optBoolean("data")) {
                    UserInfoModel.getUserDetail(callback);
                } else {
                    callback.onResult(result.getResCode(), false, null, null);
                }
            } else {
                callback.onResult(result.getResCode(), false, null, null);
            }
        });
    }

    /**
     * 绑定手机号
     *
     * @param phone    手机号
     * @param smsCode  短信验证码
     * @param callback 回调
     */
    public static void bindPhone(final String phone, final String smsCode, final OnResultCallback callback) {
        ThreadPoolUtil.getInstance().execInCached(() -> {
            IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(UserInfoApi.BIND_PHONE_ENCRYPT));
            Map<String, String> values = new HashMap<>();
            // The number is encoded exactly as in the SMS calls. A null phone throws on the pool
            // thread, so the callback is never called.
            values.put("Phone", Base64.encodeToString(phone.getBytes(), Base64.DEFAULT));
            // smsCode is already a String, so this only changes a null into the text "null".
            values.put("SmsCode", String.valueOf(smsCode));
            Result result = ixlevelRequest.syncExecute(values);
            if (result.isSuccess()) {
                // Unlike the other updates, this refreshes the profile on any successful result
                // without checking the "data" flag.
                UserInfoModel.getUserDetail(callback);
            } else {
                callback.onResult(result.getResCode(), false, null, null);
            }
        });
    }

    /**
     * 绑定一键登录手机号
     *
     * @param token    一键登录token
     * @param callback 回调
     */
    public static void bindPhoneWithOneKey(final String token, final OnResultCallback callback) {
        ThreadPoolUtil.getInstance().execInCached(() -> {
            IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(UserInfoApi.BIND_PHONE_WITH_ONE_LOGIN));
            Map<String, String> values = new HashMap<>();
            // The carrier token is sent unchanged. The server rejects a number that is already in
            // use, and that refusal comes back as data false, which takes the failure branch.
            values.put("Token", token);
            Result result = ixlevelRequest.syncExecute(values);
            if (result.isSuccess()) {
                if (result.getJsonResult().optBoolean("data")) {
                    UserInfoModel.getUserDetail(callback);
                } else {
                    callback.onResult(result.getResCode(), false, null, null);
                }
            } else {
                callback.onResult(result.getResCode(), false, null, null);
            }
        });
    }

    /**
     * 更新地址
     *
     * @param province 省
     * @param city     市
     * @param area     区/县
     * @param callback 回调
     */
    public static void updateAddress(final String province, final String city, final String area, final OnResultCallback callback) {
        ThreadPoolUtil.getInstance().execInCached(() -> {
            IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(UserInfoApi.UPDATE_ADDRESS_ENCRYPT));
            Map<String, String> values = new HashMap<>();
            values.put("UserId", "0");
            // Each part is encoded separately with a trailing line break. If province, city or
            // area is null, the worker thread throws before any request and the callback never
            // fires.
            values.put("Province", Base64.encodeToString(province.getBytes(), Base64.DEFAULT));
            values.put("City", Base64.encodeToString(city.getBytes(), Base64.DEFAULT));
            values.put("Area", Base64.encodeToString(area.getBytes(), Base64.DEFAULT));
            Result result = ixlevelRequest.syncExecute(values);
            if (result.isSuccess()) {
                if (result.getJsonResult().optBoolean("data")) {
                    UserInfoModel.getUserDetail(callback);
                } else {
                    callback.onResult(result.getResCode(), false, null, null);
                }
            } else {
                callback.onResult(result.getResCode(), false, null, null);
            }
        });
    }

    /**
     * 更新头像
     *
     * @param headImage 头像
     * @param callback  回调
     */
    public static void updateAvatar(final String headImage, final OnResultCallback callback) {
        ThreadPoolUtil.getInstance().execInCached(() -> {
            IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(UserInfoApi.UPDATE_AVATAR));
            Map<String, String> values = new HashMap<>();
            values.put("UserId", "0");
            // The avatar value is sent as given, so any upload must finish before this call.
            values.put("Headimage", headImage);
            Result result = ixlevelRequest.syncExecute(values);
            if (result.isSuccess()) {
                if (result.getJsonResult().optBoolean("data")) {
                    UserInfoModel.getUserDetail(callback);
                } else {
                    callback.onResult(result.getResCode(), false, null, null);
                }
            } else {
                callback.onResult(result.getResCode(), false, null, null);
            }
        });
    }

    /**
     * 搜索用户信息
     *
     * @param lastIndexes    分页索引
     * @param nickNameSearch 搜索关键字
     * @param callback       回调
     */
    public static void searchUser(final String lastIndexes, final String nickNameSearch, final OnResultCallback callback) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(UserInfoApi.SEARCH_USER));
        Map<String, String> values = new HashMap<>();
        // Pass the LastIndexes value returned with the previous page to get the next page. A null
        // value is stored as a null map entry.
        values.put("LastIndexes", lastIndexes);
        values.put("UserId", "0");
        values.put("SearchText", nickNameSearch);
        // The page size is fixed at 20 rows per request.
        values.put("Rows", String.valueOf(20));
        ixlevelRequest.asyncExecute(values, callback);
    }

}
