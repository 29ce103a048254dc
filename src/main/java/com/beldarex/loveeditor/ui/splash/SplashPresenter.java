/*
 * Drives the network side of the splash sequence and reports each outcome to SplashView so the
 * activity can choose the next call. State is shared with the activity through Preference keys:
 * app_id, is_added, token, is_vip and wc_is_login. The expected order is checkPreferenceAppId,
 * then addUser, then updateToken when a token is needed. After onTokenUpdated come updatePrice and
 * updateUserInfo. Each request is built from ApiV2 through RetrofitHelper and is composed with
 * BaseTransformer.io2ui and the shared rxSwitcher before subscribing.
 */
package com.beldarex.loveeditor.ui.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixlevel.clip.App;
import com.beldarex.loveeditor.data.BaseResponse;
import com.beldarex.loveeditor.data.DetailUserInfo;
import com.beldarex.loveeditor.data.PriceInfo;
import com.beldarex.loveeditor.data.UserInfo;
import com.beldarex.loveeditor.http.ApiV2;
import com.beldarex.loveeditor.http.RetrofitHelper;
import com.beldarex.loveeditor.mvp.BasePresenter;
import com.beldarex.loveeditor.rx.BaseTransformer;
import com.beldarex.loveeditor.rx.RxSwitcher;
import com.beldarex.loveeditor.rx.SimpleObserver;
import com.beldarex.loveeditor.utils.Preference;
import com.beldarex.loveeditor.utils.TempTokenHelper;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class SplashPresenter extends BasePresenter<SplashView> {
    /**
     * Application context, used for the toast in updateUserInfo. Because it is taken with
     * getApplicationContext, this field holds no activity.
     */
    private Context context;

    public SplashPresenter(SplashView view, RxSwitcher rxSwitcher, Context context) {
        super(view, rxSwitcher);
        this.context = context.getApplicationContext();
    }

    /**
     * An empty or missing app_id sends the view off to create one. Any stored value goes straight
     * on to onAppIdStored, which in the activity calls addUser.
     */
    void  checkPreferenceAppId() {
        //通过保存的标记判断是否存进去了
        if (TextUtils.isEmpty(Preference.getString("app_id"))) {
            view.onAppIdNotStored();
        } else {
            view.onAppIdStored();
        }
    }

    @SuppressLint("CheckResult")
    public void updatePrice() {
        // Defaults are set before the request, so App holds prices even when the request fails. A
        // successful response overwrites both.
        App.setPrice("20");
        App.setPriceOrg("60");
        RetrofitHelper.getHeaderRetrofit().create(ApiV2.class)
                .getPrice(0)
                .map(new Function<BaseResponse<PriceInfo>, PriceInfo>() {
                    @Override
                    public PriceInfo apply(BaseResponse<PriceInfo> basePriceResponse)
                            throws Exception {
                        // A response without data throws on the first getter. That error lands in
                        // the error consumer below and leaves the defaults in place.
                        PriceInfo data = basePriceResponse.getData();
                        KLog.d("price info : original : " + data.getK_priceOrg()
                                + "   price : " + data.getK_price());
                        // The server values replace the defaults inside the map, so App is updated
                        // before the subscriber logs completion.
                        App.setPriceOrg(data.getK_priceOrg());
                        App.setPrice(data.getK_price());
                        return data;
                    }
                })
                .compose(BaseTransformer.<PriceInfo>io2ui())
                .compose(rxSwitcher.<PriceInfo>injectSwitcher())
                .subscribe(new Consumer<PriceInfo>() {
                    @Override
                    public void accept(PriceInfo priceInfo) throws Exception {
                        KLog.d("价格更新完成");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.d("价格更新失败 : " + throwable.getMessage());
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void updateUserInfo() {
        // The login flag chooses the endpoint. Logged-in users get the detailed record and its
        // k_isVip; others get the basic record and its k_isBuy. Both paths end in a single Boolean
        // stored under is_vip.
        Observable.just(Preference.getBoolean("wc_is_login", false))
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean isLogin) throws Exception {
                        return isLogin ? RetrofitHelper.getHeaderRetrofit().create(ApiV2.class)
                                .getClientUserDetail()
                                .map(new Function<BaseResponse<DetailUserInfo>, Boolean>() {
                                    @Override
                                    public Boolean apply(BaseResponse<DetailUserInfo> response)
                                            throws Exception {
                                        // A non-200 state is turned into an exception. It then
                                        // reaches the error consumer, which sets is_vip to false
                                        // and shows the toast.
                                        if (response.getState() != 200) {
                                            throw new IllegalStateException(
                                                    response.getMsg() == null ? "" : response.getMsg());
                                        }
                                        DetailUserInfo data = response.getData();
                                        // The flag is written inside the map, so it is saved
                                        // before the subscriber runs.
                                        Preference.putBoolean("is_vip", data.isK_isVip());
                                        return data.isK_isVip();
                                    }
                                })
                                :
                                RetrofitHelper.getHeaderRetrofit().create(ApiV2.class)
                                        .getUserInfo("")
                                        .map(new Function<BaseResponse<UserInfo>, Boolean>() {
                                            @Override
                                            public Boolean apply(BaseResponse<UserInfo> userInfoBaseResponse)
                                                    throws Exception {
                                                UserInfo data = userInfoBaseResponse.getData();
                                                Preference.putBoolean("is_vip", data.isK_isBuy());
                                                return data.isK_isBuy();
                                            }
                                        });
                    }
                })
                .compose(BaseTransformer.<Boolean>io2ui())
                .compose(rxSwitcher.<Boolean>injectSwitcher())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isVip) throws Exception {
                        // Repeats the write made in the map, so the stored flag matches the
                        // emitted value.
                        Preference.putBoolean("is_vip", isVip);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Any failure leaves the user treated as non-VIP until a later refresh
                        // succeeds. That covers a network error or a non-200 state on the
                        // logged-in path.
                        Preference.putBoolean("is_vip", false);
                        Toast.makeText(context, "需要连接网络才能使用VIP服务",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 第一次启动的时候自动添加用户
     */
    @SuppressLint("CheckResult")
    public void addUser() {

        // A single-shot source used only to start the chain. The emitted 1 is ignored and the
        // added flag is read instead.
        Observable.just(1)
                .map(new Function<Integer, Boolean>() {
                    @Override
                    public Boolean apply(Integer integer) throws Exception {
                        return Preference.getBoolean("is_added", false);
                    }
                })
                // The check tells the view on the main thread; the add request runs on io.
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean isAdded) throws Exception {
                        if (isAdded) {//添加过了
                            // The view is told here, inside the filter, because returning false
                            // below ends the chain and no subscriber callback runs for this case.
                            if (Preference.getString("token").equals("")) {
                                //如果添加过了，但是 token 为空
                                view.toUpdateToken();
                            }else{
                                view.onTokenUpdated();//直接进行下一步
                            }
                        }
                        // Example: is_added true with a stored token calls onTokenUpdated and
                        // drops the item. is_added false passes on to the registration request.
                        return !isAdded;
                    }
                })//没有添加则继续进行添加操作
                .observeOn(Schedulers.io())
                .map(new Function<Boolean, String>() {
                    @Override
                    public String apply(Boolean aBoolean) throws Exception {
                        // The incoming Boolean is always false here, since the filter passes only
                        // items not yet added. It is replaced by the stored app_id.
                        return Preference.getString("app_id");
                    }
                })
                .flatMap(new Function<String, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(String appId) throws Exception {
                        // Request body: fixed profile fields plus the app_id and a fresh temp
                        // token, sent as UTF-8 JSON.
                        JSONObject json = new JSONObject();
                        json.put("k_name", "name");
                        json.put("k_appId", appId);
                        json.put("k_province", "四川");
                        json.put("k_city", "成都");
                        json.put("k_area", "area");
                        json.put("k_describe", "测试");
                        json.put("TempToken", TempTokenHelper.createTempToken());

                        RequestBody body = RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                json.toString());

                        return RetrofitHelper.getHeaderRetrofit().create(ApiV2.class)
                                .addUser(body)
                                .map(new Function<BaseResponse<String>, Boolean>() {
                                    @Override
                                    public Boolean apply(BaseResponse<String> response)
                                            throws Exception {
                                        if (response.getState() == 200) {
                                            // The token from the add response is saved before the
                                            // view is told, so it is already stored when success
                                            // leads on to toUpdateToken.
                                            Preference.putString("token", response.getData());
                                        }
                                        return response.getState() == 200;
                                    }
                                });
                    }
                })
                .compose(BaseTransformer.<Boolean>io2ui())
                .compose(rxSwitcher.<Boolean>injectSwitcher())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        //添加用户完成
                        if (success) {
                            // Even after a successful add, the token is fetched again through
                            // updateToken, which ends in onTokenUpdated or a retry.
                            view.toUpdateToken();
                        } else {
                            view.onTokenUpdated();
                        }
                        // is_added holds the result. A non-200 add leaves it false, so the next
                        // launch tries again, and the splash goes on without a new token.
                        Preference.putBoolean("is_added", success);//保持标签
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //处理添加用户发生错误则中断次此添加，下次启动时重试
                        throwable.printStackTrace();
                        // The view still moves on, so a failed add request does not hold the
                        // splash screen. is_added stays false for the next launch.
                        view.onTokenUpdated();
                    }
                });
    }

    /**
     * Fetches a token for the stored app_id. A non-200 state calls onTokenUpdatedFailed, which
     * calls this method again at once, so requests repeat until one succeeds. A request that
     * fails goes on to onTokenUpdated.
     */
    public void updateToken() {
        // The request JSON is built at subscription. This way app_id and the temp token are read
        // fresh on each call, including each repeat started by onTokenUpdatedFailed.
        Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        String appId = Preference.getString("app_id");
                        String tempToken = TempTokenHelper.createTempToken();

                        JSONObject json = new JSONObject();
                        json.put("AppId", appId);
                        json.put("TempToken", tempToken);
                        emitter.onNext(json.toString());
                    }
                })
                .flatMap(new Function<String, ObservableSource<BaseResponse<String>>>() {
                    @Override
                    public ObservableSource<BaseResponse<String>> apply(String requestJsonStr)
                            throws Exception {
                        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJsonStr);
                        return RetrofitHelper.getHeaderRetrofit().create(ApiV2.class)
                                .getToken(body)
                                .map(new Function<BaseResponse<String>, BaseResponse<String>>() {
                                    @Override
                                    public BaseResponse<String> apply(BaseResponse<String> response)
                                            throws Exception {
                                        if (response.getState() == 200) {
                                            // Only a 200 response replaces the stored token. Any
                                            // other state keeps the previous value.
                                            Preference.putString("token", response.getData());
                                        }
                                        return response;
                                    }
                                });
                    }
                })
                .map(new Function<BaseResponse<String>, Boolean>() {
                    @Override
                    public Boolean apply(BaseResponse<String> response) throws Exception {
                        // The state is checked again here to turn the response into the Boolean
                        // that picks between onTokenUpdated and onTokenUpdatedFailed.
                        return response.getState() == 200;
                    }
                })
                .compose(BaseTransformer.<Boolean>io2ui())
                .compose(rxSwitcher.<Boolean>injectSwitcher())
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean success) {
                        KLog.d("update token " + success);
                        if (success) {
                            view.onTokenUpdated();
                        } else {
                            view.onTokenUpdatedFailed();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request goes on without a new token, as a failed add does.
                        super.onError(e);
                        view.onTokenUpdated();
                    }
                });
    }
}
