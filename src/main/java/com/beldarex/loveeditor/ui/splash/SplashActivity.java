/*
 * Runs the launch sequence behind the splash layout, handing each step to SplashPresenter and
 * getting the results back through the SplashView callbacks. An app_id is ensured first, from the
 * device id or a random UUID. The user is then registered and a token obtained. Once
 * onTokenUpdated fires, price and user info are refreshed while a 3 second timer runs. When the
 * timer ends, the activity opens either the guide or the home screen and finishes itself.
 */
package com.beldarex.loveeditor.ui.splash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.mvp.BaseActivity;
import com.beldarex.loveeditor.ui.GuideActivity;
import com.beldarex.loveeditor.ui.home.HomeContainerActivity;
import com.beldarex.loveeditor.utils.Preference;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity<SplashPresenter> implements SplashView {

    @Override
    protected SplashPresenter getPresenter() {
        // The activity serves as both the view and the context. The presenter keeps only the
        // application context from it.
        return new SplashPresenter(this, rxSwitcher, this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        // Starts the chain. The presenter answers with onAppIdStored or onAppIdNotStored,
        // depending on whether app_id is empty.
        presenter.checkPreferenceAppId();//判断是否存进sp了
    }

    @Override
    public void onAppIdStored() {
        //已有设备码，继续添加用户
        presenter.addUser();
    }

    @Override
    @SuppressLint("CheckResult")
    public void onAppIdNotStored() {
        // Asks for READ_PHONE_STATE at run time. A refusal still leads on, because the UUID branch
        // below covers it.
        new RxPermissions(this)
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void accept(final Boolean permGot) throws Exception {
                        //没有已本地存的设备码
                        String imei = null;
                        if (permGot) {
                            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            // Reached only with the permission granted. A null or empty result
                            // still falls to the UUID branch below.
                            imei = telephonyManager.getDeviceId();
                        }
                        if (!TextUtils.isEmpty(imei)) {
                            //将设备码保存到sp中
                            Preference.putString("app_id", imei);
                        }else {
                            //生成一个uuid作为设备码
                            String uniqueID = UUID.randomUUID().toString();
                            Preference.putString("app_id", uniqueID);
                        }
                        //保存好deviceID后进入下一步处理
                        onAppIdStored();
                    }
                });
    }

    @Override
    public void toUpdateToken() {
        // Reached from the presenter when a token is still needed after adding the user.
        presenter.updateToken();
    }

    @Override
    public void onTokenUpdated() {
        // Price and user info requests are started without waiting for them. The timer below
        // starts at once, so the jump does not depend on either finishing.
        presenter.updatePrice();
        presenter.updateUserInfo();

        delayJump();//3 秒倒计时
    }

    @Override
    public void onTokenUpdatedFailed() {
        presenter.updateToken();//更新 token 失败继续尝试更新
    }


    @SuppressLint("CheckResult")
    private void delayJump() {
        Observable.timer(3000, TimeUnit.MILLISECONDS)
                .map(new Function<Long, Boolean>() {
                    @Override
                    public Boolean apply(Long aLong) throws Exception {
                        SharedPreferences sp = getSharedPreferences("ver_record", Context.MODE_PRIVATE);
                        // A stored ver_code below 34 opens the guide. Example: a fresh install
                        // reads the default 0, 34 > 0 is true, so the guide opens. Then 34 is
                        // written back, so the next launch reads 34, gets false and goes home.
                        boolean isUpdated = 34 > sp.getInt("ver_code", 0);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("ver_code", 34);
                        editor.apply();
                        return isUpdated;
                    }
                })
                .compose(rxSwitcher.<Boolean>injectSwitcher())
                .subscribe(new Consumer<Boolean>() {

                    @Override
                    public void accept(Boolean isUpdated) throws Exception {
                        rxSwitcher.turnOff();//释放掉
                        if (isUpdated) {//判断是否是新版本
                            startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                        } else {
                            startActivity(new Intent(SplashActivity.this, HomeContainerActivity.class));
                        }
                        // Finishing removes the splash, so pressing back on the next screen does
                        // not return here.
                        SplashActivity.this.finish();
                    }
                });
    }
}
