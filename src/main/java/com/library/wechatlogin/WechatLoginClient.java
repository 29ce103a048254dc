/*
 * Starts a WeChat authorization request through the WeChat open SDK and returns at once; the login
 * result itself does not come back through this method. Only a failed send is reported here, as a
 * failed WECHAT login to LoginObservable.
 */
package com.library.wechatlogin;

import android.util.Log;

import com.ixlevel.core.configs.ConfigsManager;
import com.ixlevel.core.utils.AppUtil;
import com.library.logincore.ILoginClient;
import com.library.logincore.LoginObservable;
import com.library.logincore.LoginType;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

//登陆 微信: WeChat answers to com.ixlevel.clip.wxapi.WXEntryActivity
public class WechatLoginClient implements ILoginClient {

    private static final String TAG = WechatLoginClient.class.getName();

    @Override
    public void login(Map<String, String> params) {
        String appId = ConfigsManager.getInstance().getWechatAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(AppUtil.getInstance().getContext(), appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state string comes back with the answer, so the receiver can match it to this
        // request.
        req.state = "ixlevel_login";
        // sendReq returns false when the request cannot be handed to WeChat, the case the
        // not-installed message reports.
        if (!api.sendReq(req)) {
            LoginObservable.getInstance().notifyChange(LoginType.WECHAT, false, "登陆失败 微信未安装");
            Log.e(TAG, "WECHAT LOGIN FAILED : sendReq");
        }
    }
}
