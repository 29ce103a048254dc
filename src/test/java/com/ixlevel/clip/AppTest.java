/*
 * These tests check what the `App` under Robolectric does at start-up and after: it is set as
 * `AppUtil`'s context, it registers with the default `EventBus`, it stores the push registration
 * id, and it logs the set-up of Shanyan, the login clients and the payment clients. A
 * `VIDEO_COMPLETED` event carrying a path opens `IxlevelExportActivity`, which plays that path. An
 * `init_sdk` local broadcast initialises the Rd SDK only once storage permission is granted. Each
 * check on log output goes through `logs`, which reads the Robolectric log under a class's full
 * name.
 */
package com.ixlevel.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.VideoView;

import com.easyfun.event.NotifyEvent;
import com.ixlevel.clip.shanyan.ShanyanManager;
import com.ixlevel.clip.ui.export.IxlevelExportActivity;
import com.ixlevel.core.utils.AppUtil;
import com.library.logincore.LoginManager;
import com.library.model.Answer;
import com.library.paymentcore.PaymentManager;
import com.rd.veuisdk.SdkEntry;

import cn.jpush.android.api.JPushInterface;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

/** Jobs 1, 2 and 3: App start-up, a finished video opening the export playback, the late Rd init. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Robolectric builds the application from the manifest, so it is the `App` class.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Unregisters so the default `EventBus` does not keep this test's application into the
        // next test.
        EventBus.getDefault().unregister(app);
    }

    /**
     * Joins the messages logged under the class's full name, one per line and in order, so
     * `startsWith` checks the first message.
     */
    static String logs(Class<?> of) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(of.getName())) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void startUpInitialisesAndRegisters() throws Exception {
        assertSame(app, AppUtil.getInstance().getContext());
        assertTrue(EventBus.getDefault().isRegistered(app));
        SharedPreferences setting = app.getSharedPreferences("setting", 0);
        // The push id and the Shanyan phone lookup arrive late, so the test runs the main looper
        // until both are there.
        Answer.until(() -> setting.contains("jpush_registration_id") && logs(ShanyanManager.class).contains("getPhoneInfo"));
        assertEquals(JPushInterface.getRegistrationID(app), setting.getString("jpush_registration_id", null));
        // Shanyan's first log line is its init line.
        assertTrue(logs(ShanyanManager.class).startsWith("init: 1022"));
        assertTrue(logs(LoginManager.class).contains("HUAWEI: com.library.huaweiset.HuaweiLoginClient"));
        assertTrue(logs(LoginManager.class).contains("WECHAT: com.library.wechatlogin.WechatLoginClient"));
        assertTrue(logs(PaymentManager.class).contains("HUAWEI: com.library.huaweiset.HuaweiPayClient"));
        // No storage permission has been granted at start, so the Rd SDK was not initialised with
        // this app.
        assertNotSame("no storage permission at start", app, SdkEntry.initializedContext());
    }

    @Test
    public void finishedVideoOpensExportPlaybackOfItsPath() {
        Bundle data = new Bundle();
        // The export screen should play the path under the `"path"` key of the event's bundle.
        data.putString("path", "/sdcard/ixlevel/export.mp4");
        EventBus.getDefault().post(new NotifyEvent(NotifyEvent.VIDEO_COMPLETED, data));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(IxlevelExportActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is replayed into a real activity, so the path reaches the video view.
        IxlevelExportActivity activity = Robolectric.buildActivity(IxlevelExportActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.vv_export));
        assertEquals("/sdcard/ixlevel/export.mp4", video.getVideoPath());
        // `START` means the video was asked to play, not just given its path.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void initSdkBroadcastInitialisesRdOnlyWithStoragePermission() {
        Intent initSdk = new Intent(AppUtil.getInstance().generateAction("init_sdk"));
        // `sendBroadcastSync` delivers before it returns, so the check on the next line sees the
        // result.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(initSdk);
        assertNotSame(app, SdkEntry.initializedContext());
        shadowOf(app).grantPermissions(permission.WRITE_EXTERNAL_STORAGE);
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(initSdk);
        // The same broadcast, sent again after the permission is granted, does initialise the SDK.
        assertSame(app, SdkEntry.initializedContext());
    }
}
