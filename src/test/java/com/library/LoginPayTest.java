/*
 * These tests run Huawei and WeChat login, the Huawei connect and update check, and Huawei pay
 * through `LoginManager`, `PaymentManager` and `HuaweiManager`, with a fresh stub server for each
 * test. Every login or payment result the observers hear is appended to `told` as one line of
 * text, and the tests wait on the size of that list. Test hooks on `HMSAgent` choose the sign-in
 * code and whether a payment counts as paid; `tearDown` resets both, and it removes the observers
 * that `setUp` added.
 */
package com.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.huawei.android.hms.agent.HMSAgent;
import com.ixlevel.clip.wxapi.WXEntryActivity;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.http.ixlevel.UrlUtil;
import com.library.huaweiset.HuaweiManager;
import com.library.logincore.LoginManager;
import com.library.logincore.LoginObservable;
import com.library.logincore.LoginType;
import com.library.model.Answer;
import com.library.paymentcore.PaymentManager;
import com.library.paymentcore.PaymentType;
import com.library.paymentcore.data.PaymentRecord;
import com.library.paymentcore.database.PaymentDatabase;
import com.library.paymentcore.observer.PaymentObservable;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** Jobs 7 to 10: Huawei and WeChat login, Huawei connect and update check, Huawei pay. */
@RunWith(RobolectricTestRunner.class)
public class LoginPayTest {
    /**
     * A plain activity used as the context, and as the place where WeChat's answer intent is
     * started.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> told = new ArrayList<>();
    /**
     * Results look like `"HUAWEI true"` followed by the message.
     */
    private final LoginObservable.Observer login = (type, success, msg) -> told.add(type + " " + success + " " + msg);
    private final PaymentObservable.Observer pay = (success, msg) -> told.add(success + " " + msg);
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0);
        System.setProperty(UrlUtil.BASE_URL_SETTING, server.url());
        LoginObservable.getInstance().addObserver(login);
        PaymentObservable.getInstance().addObserver(pay);
    }

    @After
    public void tearDown() {
        LoginObservable.getInstance().removeObserver(login);
        PaymentObservable.getInstance().removeObserver(pay);
        // Resets the static HMS hooks so that a failure code or a paid flag does not carry into
        // the next test.
        HMSAgent.Hwid.setSignInCode(HMSAgent.AgentResultCode.HMSAGENT_SUCCESS);
        HMSAgent.Pay.setPaid(false);
        EventBus.getDefault().unregister(RuntimeEnvironment.getApplication());
        server.stop();
    }

    /**
     * `told` is a running total across calls, so the count given is the size expected after this
     * login.
     */
    private void login(LoginType type, int told) throws Exception {
        LoginManager.getInstance().login(type, new HashMap<>());
        Answer.until(() -> this.told.size() == told);
    }

    @Test
    public void huaweiSignInLogsInOnTheServer() throws Exception {
        login(LoginType.HUAWEI, 1);
        assertEquals("HUAWEI true 登陆成功", told.get(0));
        assertTrue(UserManager.getInstance().isLogin());
    }

    @Test
    public void failedHuaweiSignInTellsItsCode() throws Exception {
        // The code is set before login, so the failure message carries 2001.
        HMSAgent.Hwid.setSignInCode(2001);
        login(LoginType.HUAWEI, 1);
        assertEquals("HUAWEI false 登陆失败 华为:2001", told.get(0));
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void wechatAuthAnswerLogsInOnTheServer() throws Exception {
        login(LoginType.WECHAT, 1);
        // Robolectric has no WeChat app, so this first attempt fails at once and only the answer
        // built below logs in.
        assertEquals("no WeChat app here", "WECHAT false 登陆失败 微信未安装", told.get(0));
        // Builds the auth answer WeChat would send back: the code, the token key, this app's
        // package as the target, and the response URI.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-auth-code";
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        answer.targetPkgName = activity.getPackageName();
        answer.content = "weixin://sendresponse";
        assertTrue(MMessageActV2.send(activity, answer));
        // `MMessageActV2.send` started an activity in this package; replaying its intent creates
        // `WXEntryActivity`, which handles the answer.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                shadowOf(activity).getNextStartedActivity()).create().get();
        // The second entry in `told` comes from the server login done with the auth code.
        Answer.until(() -> told.size() == 2);
        assertEquals("WECHAT true 登陆成功", told.get(1));
        assertTrue(UserManager.getInstance().isLogin());
        // The entry activity finishes once it has handed on the answer.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void huaweiConnectAndUpdateCheckAreLogged() throws Exception {
        HuaweiManager.connect(activity);
        HuaweiManager.checkUpdate(activity);
        // Waits for both results; the connect result is logged before the update-check result.
        Answer.until(() -> ShadowLog.getLogsForTag(HuaweiManager.class.getName()).size() == 2);
        assertEquals("onConnect: 0", ShadowLog.getLogsForTag(HuaweiManager.class.getName()).get(0).msg);
        assertEquals("onResult: 0", ShadowLog.getLogsForTag(HuaweiManager.class.getName()).get(1).msg);
    }

    /**
     * Pays for `vip_month` and waits for the first payment result. It then finds the local record
     * by the `MchOrderId` of the first order the stub server saw.
     */
    private PaymentRecord payHuawei() throws Exception {
        HashMap<String, String> order = new HashMap<>();
        order.put("ProductNo", "vip_month");
        PaymentManager.getInstance().pay(PaymentType.HUAWEI, activity, order);
        Answer.until(() -> !told.isEmpty());
        return PaymentDatabase.getInstance().getRecord(server.ixlevel.orders().get(0).get("MchOrderId").getAsString());
    }

    @Test
    public void unpaidHuaweiPayLeavesTheRecordUnpaid() throws Exception {
        // The paid hook is still false, so the record stays unpaid and the observer hears a
        // failure.
        assertFalse(payHuawei().isPaid());
        assertEquals("false 支付失败", told.get(0));
    }

    @Test
    public void paidHuaweiPayUpdatesTheRecordAndSyncsIt() throws Exception {
        HMSAgent.Pay.setPaid(true);
        PaymentRecord record = payHuawei();
        assertEquals("true 支付成功", told.get(0));
        assertTrue(record.isPaid());
        // The server copy is synced after the observer hears the result, so the test waits for its
        // `Paid` flag.
        Answer.until(() -> server.ixlevel.orders().get(0).get("Paid").getAsBoolean());
        JsonObject synced = server.ixlevel.orders().get(0);
        // The synced order carries the same order id as the local record, and HUAWEI as its pay
        // type.
        assertEquals(record.getOrderId(), synced.get("OrderId").getAsString());
        assertEquals("HUAWEI", synced.get("PayType").getAsString());
    }
}
