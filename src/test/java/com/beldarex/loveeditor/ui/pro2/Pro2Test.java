/*
 * Exercises the membership purchase screen under Robolectric, with the server base URL pointed at
 * a StubServer made for each test. Each purchase taps a plan, picks a row in the bottom sheet and
 * waits for a toast. The tests then check the toast text, the stored is_vip flag, the layout shown
 * to members and the order fields the server received. PayTask.setPaid decides the Alipay outcome,
 * and the WeChat test delivers a pay answer to WXPayEntryActivity itself.
 */
package com.beldarex.loveeditor.ui.pro2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.ui.notice.NoticeActivity;
import com.beldarex.loveeditor.ui.splash.SplashActivity;
import com.beldarex.loveeditor.utils.Preference;
import com.ixlevel.clip.App;
import com.ixlevel.clip.wxapi.WXPayEntryActivity;
import com.ixlevel.http.ixlevel.UrlUtil;
import com.library.model.Answer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Job 15: the membership purchase screen against the stub server and the pay stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class Pro2Test {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0);
        // UrlUtil.getUrl reads this property, so every request the screen makes reaches this
        // test's server.
        System.setProperty(UrlUtil.BASE_URL_SETTING, server.url());
        // This value appears after the ~ in every expected toast, e.g. 支付成功~device-1.
        Preference.putString("app_id", "device-1");
        // The price set here is the 16 in the asserted month label.
        App.setPrice("16");
    }

    @After
    public void tearDown() {
        // Restores RxJava's default schedulers after a test swaps the computation one.
        RxJavaPlugins.reset();
        // Sets the payment flag back to unpaid so the next test starts with payments failing.
        PayTask.setPaid(false);
        server.stop();
    }

    private static Pro2Activity start(Intent intent) {
        // setup takes the activity through create, start and resume.
        ActivityController<Pro2Activity> controller = Robolectric.buildActivity(Pro2Activity.class, intent);
        return controller.setup().get();
    }

    /** Taps a plan, then the sheet's row, and waits for the toast that tells the result. */
    private static String buy(Pro2Activity activity, int plan, int row) throws Exception {
        // Cleared first so the wait below ends on this purchase's toast, not an earlier one.
        ShadowToast.reset();
        activity.findViewById(plan).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ListView items = sheet.findViewById(R.id.lv_items);
        // Clicks the row as the list itself would, with position and id both set to row.
        items.performItemClick(items, row, row);
        // Picking a row must close the sheet.
        assertFalse(sheet.isShowing());
        // The order request runs on a pool thread, so the test polls until a toast exists.
        Answer.until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void alipayUnpaidFailsThenPaidMakesVip() throws Exception {
        Pro2Activity activity = start(new Intent());
        TextView month = activity.findViewById(R.id.tv_vip_mon);
        assertEquals("月费会员 16 原价25", month.getText().toString());
        // Row 1 is the Alipay choice. Unpaid, it fails and is_vip stays false.
        assertEquals("支付失败~device-1", buy(activity, R.id.tv_vip_mon, 1));
        assertFalse(Preference.getBoolean("is_vip", false));

        PayTask.setPaid(true);
        // A paid yearly purchase makes the user VIP: the year label changes and the month offer
        // hides.
        assertEquals("支付成功~device-1", buy(activity, R.id.ll_vip_year, 1));
        assertTrue(Preference.getBoolean("is_vip", false));
        assertEquals("已是VIP会员", ((TextView) activity.findViewById(R.id.tv_vip_year)).getText().toString());
        assertEquals(View.INVISIBLE, month.getVisibility());
        // The server's record of the yearly order holds the asserted price and buy type.
        assertEquals("98", server.love.orders.get("order2").get("Price"));
        assertEquals("4", server.love.orders.get("order2").get("BuyType"));
    }

    @Test
    public void paidAlipayMembershipSurvivesTheNextSplash() throws Exception {
        // Computation work goes to a TestScheduler that is never advanced, so timed work stays
        // queued for the whole test.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> new TestScheduler());
        // Read directly so the waits can see the moment a splash writes is_vip.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("preference", 0);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Answer.until(() -> prefs.contains("is_vip"));
        // A default of true in the read proves the first splash stored false.
        assertFalse(Preference.getBoolean("is_vip", true));

        PayTask.setPaid(true);
        assertEquals("支付成功~device-1", buy(start(new Intent()), R.id.tv_vip_mon, 1));
        // Removed so that the wait below ends when the next splash writes it from the server's answer.
        prefs.edit().remove("is_vip").commit();
        // The next splash must store true, so the membership outlives removal of the local flag.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Answer.until(() -> prefs.contains("is_vip"));
        assertTrue(Preference.getBoolean("is_vip", false));
    }

    @Test
    public void vipShowsVipLayout() {
        // Set before start, so the screen opens straight into its member layout.
        Preference.putBoolean("is_vip", true);
        Pro2Activity activity = start(new Intent());
        assertEquals("已是VIP会员", ((TextView) activity.findViewById(R.id.tv_vip_year)).getText().toString());
        assertFalse(activity.findViewById(R.id.tv_vip_season).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_year_hint).getVisibility());
    }

    @Test
    public void weChatFailsWithoutWeChatAndItsPaidAnswerMakesVip() throws Exception {
        // With isPay true the sheet is already showing at start, as the next line checks.
        Pro2Activity activity = start(new Intent().putExtra("isPay", true));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Row 0 is WeChat. It fails here, yet the order request still reached the server as
        // order1.
        assertEquals("支付失败~device-1", buy(activity, R.id.tv_vip_season, 0));
        assertEquals("4000", server.love.orders.get("order1").get("Price"));

        ShadowToast.reset();
        PayResp resp = new PayResp();
        // errCode 0 is the WeChat SDK's success code, which leads to the success toast.
        resp.errCode = 0;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        // These fields make the bundle match what the WeChat app sends with an answer.
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        answer.targetPkgName = activity.getPackageName();
        answer.targetClassName = WXPayEntryActivity.class.getName();
        answer.content = "weixin://sendresponse";
        // send starts an activity for the given package and class. The test reads that intent back
        // and creates WXPayEntryActivity with it.
        assertTrue(MMessageActV2.send(activity, answer));
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(activity).getNextStartedActivity()).create();
        // Waits for the entry activity's toast, then checks that is_vip was stored.
        Answer.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付成功~device-1", ShadowToast.getTextOfLatestToast());
        assertTrue(Preference.getBoolean("is_vip", false));
    }

    @Test
    public void helpOpensNotice() {
        Pro2Activity activity = start(new Intent());
        activity.findViewById(R.id.iv_help).performClick();
        // Help starts NoticeActivity, matched by component class name.
        assertEquals(NoticeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
