/*
 * Runs a membership purchase: order() turns the stored app_id, buyType and an amount into a JSON
 * body, the server makes the order, and the chosen payment SDK pays it. Both pay paths end in
 * onPaid. Alipay's result comes back within the stream. WeChat's result arrives later through the
 * local broadcast that receiver listens for, so regReceiver has to run before a WeChat payment and
 * unregReceiver once the screen goes. Both streams stop when the screen's switcher turns off.
 */
package com.beldarex.loveeditor.ui.pro2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.beldarex.loveeditor.http.ApiV2;
import com.beldarex.loveeditor.http.RetrofitHelper;
import com.beldarex.loveeditor.mvp.BasePresenter;
import com.beldarex.loveeditor.rx.BaseTransformer;
import com.beldarex.loveeditor.rx.RxSwitcher;
import com.beldarex.loveeditor.utils.Preference;
import com.google.gson.JsonObject;
import com.ixlevel.core.configs.ConfigsManager;
import com.ixlevel.core.utils.AppUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;


/**
 * Buys a membership: the server makes the order, then WeChat pay or Alipay pays it. WeChat's
 * answer comes back through WXPayEntryActivity as a local broadcast to this presenter.
 */
public class Pro2Presenter extends BasePresenter<Pro2View> {
    /**
     * Suffix of the broadcast action; this receiver and WXPayEntryActivity both pass it through
     * generateAction, so their actions match.
     */
    public static final String WECHAT_PAY_RESULT = "wechat_pay_result";

    private int buyType;
    /**
     * Used only by payViaAlipay, so setPrice must run before it; payViaWeChat takes its amount as
     * an argument.
     */
    private int price;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing errCode reads as -1, so only an explicit 0 from WeChat counts as paid.
            onPaid(intent.getIntExtra("errCode", -1) == 0);
        }
    };

    public Pro2Presenter(Pro2View view, RxSwitcher rxSwitcher) {
        super(view, rxSwitcher);
    }

    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void regReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                new IntentFilter(AppUtil.getInstance().generateAction(WECHAT_PAY_RESULT)));
    }

    public void unregReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Builds the body that both order calls send; the caller chooses the amount's unit, because
     * the two endpoints read Price differently.
     */
    private RequestBody order(int amount, String body) {
        JsonObject json = new JsonObject();
        json.addProperty("app_id", Preference.getString("app_id"));
        json.addProperty("BuyType", buyType);
        json.addProperty("Price", amount);
        json.addProperty("Body", body);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
    }

    /**
     * Sends the server's order to WeChat; with no WeChat app the request fails at once.
     */
    @SuppressLint("CheckResult")
    public void payViaWeChat(final Activity activity, int amount, String body) {
        // The order request runs on the io scheduler and its answer on the main thread; a network
        // or server error goes to onPaid(false).
        RetrofitHelper.getHeaderRetrofit().create(ApiV2.class)
                .wechatOrder(order(amount, body))
                .compose(BaseTransformer.io2ui())
                .compose(rxSwitcher.injectSwitcher())
                .subscribe(response -> {
                    Map<String, String> order = response.getData();
                    PayReq req = new PayReq();
                    req.appId = ConfigsManager.getInstance().getWechatAppId();
                    req.partnerId = order.get("partnerId");
                    req.prepayId = order.get("prepayId");
                    req.packageValue = order.get("packageValue");
                    req.nonceStr = order.get("nonceStr");
                    req.timeStamp = order.get("timeStamp");
                    req.sign = order.get("sign");
                    // A true return only means WeChat took the request and the result comes later
                    // through receiver, so only a false return is reported here.
                    if (!WXAPIFactory.createWXAPI(activity, req.appId).sendReq(req)) {
                        onPaid(false);
                    }
                }, throwable -> onPaid(false));
    }

    /**
     * Pays the server's order with Alipay; "9000" is paid.
     */
    @SuppressLint("CheckResult")
    public void payViaAlipay(final Activity activity) {
        // subscribeOn in io2ui moves the whole chain onto the io scheduler, including the map, so
        // the blocking payV2 call stays off the main thread and only its result map reaches it.
        RetrofitHelper.getHeaderRetrofit().create(ApiV2.class)
                .alipayOrder(order(price, "会员"))
                .map(response -> new PayTask(activity).payV2(response.getData(), true))
                .compose(BaseTransformer.io2ui())
                .compose(rxSwitcher.injectSwitcher())
                .subscribe(result -> onPaid("9000".equals(result.get("resultStatus"))),
                        throwable -> onPaid(false));
    }

    /**
     * On success is_vip is stored before the view is called; both outcomes pass along the stored
     * app_id.
     */
    private void onPaid(boolean paid) {
        String appId = Preference.getString("app_id");
        if (paid) {
            Preference.putBoolean("is_vip", true);
            view.buySucc(appId);
        } else {
            view.buyFailed(appId);
        }
    }
}
