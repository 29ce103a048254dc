/*
 * Receives WeChat's callback for a login request. handleIntent routes it to onReq or onResp;
 * onResp exchanges a successful auth code for the user through AccountModel, stores the user data
 * and tells LoginObservable listeners the outcome. Every path finishes the activity.
 */
package com.ixlevel.clip.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixlevel.core.configs.ConfigsManager;
import com.ixlevel.core.preference.user.UserManager;
import com.library.logincore.LoginObservable;
import com.library.logincore.LoginType;
import com.library.model.account.AccountModel;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's answer to a login request: logs in on the server with the auth code.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = WXEntryActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When this instance receives a new intent, that WeChat callback is handled too.
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!WXAPIFactory.createWXAPI(this, ConfigsManager.getInstance().getWechatAppId(), true).handleIntent(intent, this)) {
            // An intent that WeChat's API does not recognise reaches no handler method, so the
            // activity closes here.
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            AccountModel.wechatLogin(((SendAuth.Resp) resp).code, (responseCode, rst, dataSource, content) -> {
                if (rst) {
                    // Only the response's data object is stored; UserManager.isLogin later reads
                    // UserId from it.
                    UserManager.getInstance().updateUserInfo(content.optJSONObject("data").toString());
                    LoginObservable.getInstance().notifyChange(LoginType.WECHAT, true, "登陆成功");
                } else {
                    LoginObservable.getInstance().notifyChange(LoginType.WECHAT, false, "登陆失败:" + content);
                    Log.e(TAG, "LOGIN FAILED : " + content);
                }
            });
        } else {
            LoginObservable.getInstance().notifyChange(LoginType.WECHAT, false, "登陆失败 微信:" + resp.errCode);
        }
        // Finishes at once; the login callback can still run after the activity is gone, which is
        // why it touches no views.
        finish();
    }
}
