/*
 * Receives WeChat's pay callback, rebroadcasts its error code locally under the same generated
 * action Pro2Presenter listens on, and then closes itself.
 */
package com.ixlevel.clip.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.beldarex.loveeditor.ui.pro2.Pro2Presenter;
import com.ixlevel.core.configs.ConfigsManager;
import com.ixlevel.core.utils.AppUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's answer to a pay request: its error code goes on to Pro2Presenter as a local broadcast.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, ConfigsManager.getInstance().getWechatAppId())
                .handleIntent(getIntent(), this);
        // The activity finishes whether or not the intent held a WeChat response.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A local broadcast reaches only receivers in this process, and only a registered
        // Pro2Presenter turns it into a result; errCode 0 is success, and any other code makes it
        // report a failed purchase.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent(AppUtil.getInstance().generateAction(Pro2Presenter.WECHAT_PAY_RESULT))
                        .putExtra("errCode", resp.errCode));
    }
}
