package com.beldarex.loveeditor.http;

import com.beldarex.loveeditor.data.BaseResponse;
import com.beldarex.loveeditor.data.DetailUserInfo;
import com.beldarex.loveeditor.data.PriceInfo;
import com.beldarex.loveeditor.data.UserInfo;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The ApiV2 server. The user is the one of the token and app_id headers.
 */
public interface ApiV2 {
    @GET("v2/price")
    Observable<BaseResponse<PriceInfo>> getPrice(@Query("type") int type);

    @GET("v2/user/detail")
    Observable<BaseResponse<DetailUserInfo>> getClientUserDetail();

    @GET("v2/user/info")
    Observable<BaseResponse<UserInfo>> getUserInfo(@Query("k_name") String name);

    /**
     * Body: k_appId, TempToken and the user's fields; answers the user's token.
     */
    @POST("v2/user/add")
    Observable<BaseResponse<String>> addUser(@Body RequestBody body);

    /**
     * Body: AppId and TempToken; answers a new token.
     */
    @POST("v2/token")
    Observable<BaseResponse<String>> getToken(@Body RequestBody body);

    /**
     * Body: app_id, BuyType, Price (in fen) and Body; answers the fields of a WeChat PayReq.
     */
    @POST("v2/order/wechat")
    Observable<BaseResponse<Map<String, String>>> wechatOrder(@Body RequestBody body);

    /**
     * Body: app_id, BuyType, Price (in yuan) and Body; answers the Alipay order string.
     */
    @POST("v2/order/alipay")
    Observable<BaseResponse<String>> alipayOrder(@Body RequestBody body);
}
