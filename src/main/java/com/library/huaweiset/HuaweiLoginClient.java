/*
 * Signs in with the Huawei account already on the device, with no sign-in screen, and sends the
 * returned access token, display name and photo URL to the app's backend through AccountModel. If
 * the backend accepts, its "data" object is stored as the user's info and a HUAWEI success event
 * is sent on LoginObservable. A failing SDK code, a backend rejection or an exception while
 * storing each send a HUAWEI failure event and log it. The params map is not read. Every result
 * arrives through nested callbacks, so login returns before any event is sent.
 */
package com.library.huaweiset;

import android.util.Log;

import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.http.OnResultCallback;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.library.logincore.ILoginClient;
import com.library.logincore.LoginObservable;
import com.library.logincore.LoginType;
import com.library.model.account.AccountModel;

import java.util.Map;

import org.json.JSONObject;

//登陆 华为客服端
public class HuaweiLoginClient implements ILoginClient {

    private static final String TAG = HuaweiLoginClient.class.getName();

    @Override
    public void login(Map<String, String> params) {
        // onlyThis - 当前是否强制使用 设备上已登录的华为帐号。为true表示登录华为帐号客户端会用设备上已登录的华为帐号进行登录，并且不显示登录界面.
        HMSAgent.Hwid.signIn(true, new SignInHandler() {
            @Override
            public void onResult(int returnCode, SignInHuaweiId data) {
                // The backend call needs both the success code and a non-null account; otherwise
                // returnCode goes into the failure message.
                if (returnCode == HMSAgent.AgentResultCode.HMSAGENT_SUCCESS && data != null) {
                    AccountModel.huaweiLogin(data.getAccessToken(), data.getDisplayName(), data.getPhotoUrl(), new OnResultCallback() {
                        @Override
                        public void onResult(int responseCode, boolean rst, String dataSource, JSONObject content) {

                            if (rst) {
                                try {
                                    // This local "data" hides the SignInHuaweiId parameter. If the
                                    // key is absent, optJSONObject gives null and toString throws,
                                    // and the catch below reports that as a failed login.
                                    JSONObject data = content.optJSONObject("data");
                                    UserManager.getInstance().updateUserInfo(data.toString());
                                    // User info is stored before observers are told, so listeners
                                    // that read UserManager see the new user.
                                    LoginObservable.getInstance().notifyChange(
                                            LoginType.HUAWEI, true, "登陆成功");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LoginObservable.getInstance().notifyChange(
                                            LoginType.HUAWEI, false, "登陆失败 : " + e.getMessage());
                                    Log.e(TAG, "LOGIN FAILED : " + e.getMessage());
                                }
                            } else {
                                // The failure message carries the whole backend reply.
                                LoginObservable.getInstance().notifyChange(
                                        LoginType.HUAWEI, false, "登陆失败:" + content.toString());
                                Log.e(TAG, "LOGIN FAILED : " + content.toString());
                            }
                        }
                    });

                } else {
                    // 登录失败，通过returnCode判断失败原因。
                    LoginObservable.getInstance().notifyChange(
                            LoginType.HUAWEI, false, "登陆失败 华为:" + returnCode);
                    Log.e(TAG, "HUAWEI LOGIN FAILED : " + returnCode);
                }
            }
        });
    }
}
