/*
 * Sets up process-wide services when the application starts and keeps a little shared static
 * state. onCreate gives the context to AppUtil first. It then registers a local broadcast receiver
 * and an EventBus subscriber, starts the one-key login and push SDKs, and registers login and
 * payment clients, several of them created by class name with failures caught. The
 * storage-dependent SDK can start from two places: at launch if permission is already held, and
 * again whenever the local init broadcast arrives. The static price values last only as long as
 * the process.
 */
package com.ixlevel.clip;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.StrictMode;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ixlevel.clip.shanyan.ShanyanManager;
import com.ixlevel.clip.ui.export.IxlevelExportActivity;
import com.ixlevel.core.preference.setting.SettingManager;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.thread.ThreadPoolUtil;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.SizeUtils;
import com.ixlevel.easyfun.EasyPluginManager;
import com.easyfun.event.NotifyEvent;
import com.library.logincore.ILoginClient;
import com.library.logincore.LoginManager;
import com.library.logincore.LoginType;
import com.library.opus.OpusBoxManager;
import com.library.paymentcore.IPayClient;
import com.library.paymentcore.PaymentManager;
import com.library.paymentcore.PaymentType;
import com.library.plugins.RdConfigTool;
import com.library.wechatlogin.WechatLoginClient;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class App extends Application {
    private static final String TAG = App.class.getName();

    /**
     * EventBus delivers this on the main thread because of ThreadMode.MAIN, so it can start an
     * activity directly. Only VIDEO_COMPLETED is handled: it opens the export playback screen with
     * the "path" string from the event's data bundle. Every other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotifyEvent eventData) {
        switch (eventData.getCode()) {
            case NotifyEvent.VIDEO_COMPLETED:
                IxlevelExportActivity.goExportPlay(App.this, eventData.getData().getString("path"));
                break;
        }
    }

    @Override
    public void onCreate() {
        // The context is given to AppUtil before anything else so the calls below, such as
        // generateAction, can use it.
        AppUtil.getInstance().setContext(this);
         super.onCreate();
        // Listens for a local action that AppUtil builds from "init_sdk", so other code in the
        // process can ask for the storage-dependent SDK to be started after launch.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(initSdkReceiver, new IntentFilter(AppUtil.getInstance().generateAction("init_sdk")));
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        //启动eventbus
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }


        // Passes whether a user is currently logged in to the one-key login manager's startup.
        ShanyanManager.getInstance().appInit(this, UserManager.getInstance().isLogin());
        //极光推送
        initJPush();
        // Starts here only if storage permission is already held; otherwise it waits for the init
        // broadcast handled by initSdkReceiver.
        if (EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            RdConfigTool.getInstance().initRdSdk();
        }
        EasyPluginManager.getInstance().init(this);
        registerLogin();
        registerPayment();

        OpusBoxManager.getInstance().continueUnCompleteTasks();
        OpusBoxManager.getInstance().migrateData();

        int emptyListHeight = SizeUtils.dp2px(this, 150);

        Log.d(TAG, "onCreate: " + emptyListHeight);
    }

    /**
     * Checks permission again on each broadcast, because the broadcast carries no guarantee that
     * storage permission has been granted by then.
     */
    private BroadcastReceiver initSdkReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (EasyPermissions.hasPermissions(App.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                RdConfigTool.getInstance().initRdSdk();
            }
        }
    };



    /**
     * Push is initialized with debug mode off. The registration id can be empty right after init,
     * and only a non-empty id is stored; the store runs on the cached thread pool rather than the
     * main thread.
     */
    private void initJPush() {
        JPushInterface.setDebugMode(false);           // 设置DEBUG 模式
        JPushInterface.init(this);                 // 初始化 JPUsh
        String registrationId = JPushInterface.getRegistrationID(this);
        //如果为空的话不应该上传。
        Log.d(TAG,"registrationId : " + registrationId);
        if(!TextUtils.isEmpty(registrationId)){
            ThreadPoolUtil.getInstance().execInCached(()->{
            SettingManager.getInstance().setJPushRegistrationId(registrationId);
        });

        }

    }

    /**
     * Chooses payment clients by the build's PLATFORM string. Two platform values each register
     * one client, and any other value falls to default and registers two. With the PLATFORM in
     * this build's BuildConfig, the second case runs and only one client is registered. Clients
     * come from reflect, which returns null when a class can't be loaded, so the cast passes null
     * instead of throwing.
     */
    private void registerPayment() {

        switch (BuildConfig.PLATFORM) {
            case "vivo":
                PaymentManager.getInstance().registerPayClient(PaymentType.VIVO,
                        (IPayClient) reflect("com.library.vivopay.VivoPayClient"));
                break;
            case "huawei":
                PaymentManager.getInstance().registerPayClient(PaymentType.HUAWEI,
                        (IPayClient) reflect("com.library.huaweiset.HuaweiPayClient"));
                break;
            default:
                PaymentManager.getInstance().registerPayClient(PaymentType.ALIPAY,
                        (IPayClient) reflect("com.library.alipay.AlipayClient"));
                PaymentManager.getInstance().registerPayClient(PaymentType.WECHAT,
                        (IPayClient) reflect("com.library.wechatpay.WechatPayClient"));
                break;
        }
    }

    /**
     * Order matters here: platformRegister initializes the platform agent before the reflected
     * login client is created and registered.
     */
    private void registerLogin() {
        LoginManager.getInstance().registerLoginMethod(LoginType.WECHAT, new WechatLoginClient());
        platformRegister();
        LoginManager.getInstance().registerLoginMethod(LoginType.HUAWEI,
                (ILoginClient) reflect("com.library.huaweiset.HuaweiLoginClient"));
    }

    /**
     * Calls the static init(Application) of a class found by name; invoke ignores its receiver
     * argument for a static method. If the class or method is missing, or init throws, the failure
     * is only logged and startup continues.
     */
    private void platformRegister() {
        try {
            Class clazz = Class.forName("com.huawei.android.hms.agent.HMSAgent");
            Method method = clazz.getMethod("init", Application.class);
            method.invoke(clazz, this);
        } catch (Exception e) {
            Log.w(TAG, "registerLogin: " + e.getMessage());
        }
    }

    /**
     * Creates an instance through the class's public no-argument constructor. Any failure, such as
     * an unknown name or a constructor that throws, prints the stack trace and returns null, so
     * callers get null rather than an exception.
     */
    private Object reflect(String className) {
        Object object = null;
        try {
            Class clazz = Class.forName(className);
            object = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Plain statics that are shared across the process and not saved anywhere; each is null until
     * its setter runs, and getPrice returns whatever was last set.
     */
    private static String price;
    private static String priceOrg;

    public static void setPrice(String price) {
        App.price = price;
    }

    public static void setPriceOrg(String priceOrg) {
        App.priceOrg = priceOrg;
    }

    public static String getPrice() {
        return price;
    }
}
