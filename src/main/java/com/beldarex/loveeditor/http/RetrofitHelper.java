/*
 * Builds a new Retrofit client on each call whose OkHttp interceptor stamps every request with the
 * stored token and app_id, decodes JSON with Gson and returns RxJava 2 observables.
 */
package com.beldarex.loveeditor.http;

import com.beldarex.loveeditor.utils.Preference;
import com.ixlevel.http.ixlevel.UrlUtil;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {
    /**
     * A Retrofit on the server's base URL setting that sends the stored token and app_id as
     * headers.
     */
    public static Retrofit getHeaderRetrofit() {
        // The headers are read from Preference when each request is sent, so a token stored after
        // this client was built is still used; an unset key goes out as an empty header.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("token", Preference.getString("token"))
                        .header("app_id", Preference.getString("app_id"))
                        .build()))
                .build();
        return new Retrofit.Builder()
                .baseUrl(UrlUtil.getUrl("/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
