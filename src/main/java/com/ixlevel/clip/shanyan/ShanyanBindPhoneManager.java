/*
 * Drives a one-key phone-binding flow on the Shanyan SDK through a small state machine held in
 * phase. init must run before oneKeyLogin, because the auth page inflates views and loads
 * drawables from the stored context. oneKeyLogin checks the SDK's pre-init status and, if it
 * succeeded, jumps straight to the auth page. onLoginPhase maps phase to the next step, and SDK
 * callbacks update phase and call it again. A login token is sent to the server to bind the phone,
 * and results go to the single stored listener.
 */
package com.ixlevel.clip.shanyan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixlevel.clip.BuildConfig;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.person.activity.BindPhoneActivity;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.utils.SizeUtils;
import com.ixlevel.http.OnResultCallback;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.library.model.userinfo.UserInfoModel;

import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * 闪验使用步骤
 * step1: 调用ShanyanBindPhoneManager.getInstance().init(Context context)
 * step2: 调用 ShanyanBindPhoneManager.getInstance().oneKeyLogin(OnOneKeyLoginErrorListener listener)
 */
@Deprecated
public class ShanyanBindPhoneManager {

    private static final String TAG = ShanyanBindPhoneManager.class.getSimpleName();

    private static ShanyanBindPhoneManager instance;

    private Context context;


    /**
     * A zero-length array used only as the monitor for creating the singleton.
     */
    private static final byte[] lock = new byte[0];

    /**
     * Phases are ordered so onLoginPhase can compare them with <. Below INIT_SUCCESS means
     * initialize, below PRE_LOAD_SUCCESS means fetch phone info, and below AUTH means open the
     * auth page.
     */
    private static final int PHASE_INIT = 0;
    private static final int PHASE_INIT_FAILED = 1;
    private static final int PHASE_INIT_SUCCESS = 2;
    private static final int PHASE_PRE_LOAD = 3;
    private static final int PHASE_PRE_LOAD_FAILED = 4;
    private static final int PHASE_PRE_LOAD_SUCCESS = 5;
    private static final int PHASE_AUTH = 6;

    /**
     * The current step: written by oneKeyLogin and the SDK callbacks, read by onLoginPhase.
     */
    private int phase;

    private OnOneKeyLoginErrorListener listener;

    private ShanyanBindPhoneManager() {
    }

    /**
     * Creates the shared instance on first use, checking for null again inside the lock so that
     * two racing callers create only one.
     */
    public static ShanyanBindPhoneManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ShanyanBindPhoneManager();
                }
            }
        }
        return instance;
    }

    /**
     * step1: 初始化，保存应用上下文
     */
    public void init(Context context) {
        // Keeps only the application context, so the manager holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * step2：调用一键登录
     * @param listener 提供一个监听便于监听登陆情况
     */
    public void oneKeyLogin(@Nullable OnOneKeyLoginErrorListener listener) {
        // Each call replaces the listener, and only the latest caller receives results. It may be
        // null, so every path below checks it first.
        this.listener = listener;
        // Uses the SDK's own pre-init status rather than this class's init. When it is true, phase
        // is forced to PRE_LOAD_SUCCESS so onLoginPhase goes straight to auth. When it is false,
        // the caller only gets error -1000, and no initialization is attempted.
        boolean isInitSuccess = OneKeyLoginManager.getInstance().getPreIntStatus();
        if(isInitSuccess) {
            phase = PHASE_PRE_LOAD_SUCCESS;
            onLoginPhase();
        }else if(listener != null) {
            listener.onError(-1000, "绑定失败，请稍后再试");
        }
    }


    /**
     * Example: phase 4 (PRE_LOAD_FAILED) is not below 2 but is below 5, so phone info is fetched
     * again. Phase 5 opens auth, and phase 6 or higher does nothing.
     */
    private void onLoginPhase() {
        if (phase < PHASE_INIT_SUCCESS) {
            init();
        } else if (phase < PHASE_PRE_LOAD_SUCCESS) {
            getPhoneInfo();//重新获取临时token
        } else if (phase < PHASE_AUTH) {
            auth();//显示登录框
        }
    }

    /**
     * Initializes the SDK with the build's app id. Code 1022 counts as success, and onLoginPhase
     * then moves on to fetching phone info. Any other code marks init as failed, logs the mapped
     * message and passes the raw code and result to the listener.
     */
    private void init() {
        OneKeyLoginManager.getInstance().init(context.getApplicationContext(), BuildConfig.SHANYAN_ID, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                if (code == 1022) {
                    phase = PHASE_INIT_SUCCESS;
                    onLoginPhase();
                } else {
                    phase = PHASE_INIT_FAILED;
                    Log.e(TAG, ErrorHandler.getInstance().getMsg(code));
                    if (listener != null) {
                        listener.onError(code, result);
                    }
                }
            }
        });
    }

    /**
     * Marks the request as in flight. On 1022 it advances to PRE_LOAD_SUCCESS, so onLoginPhase
     * opens auth; any other code records the failure and forwards it to the listener.
     */
    private void getPhoneInfo() {
        phase = PHASE_PRE_LOAD;
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                if (code == 1022) {
                    phase = PHASE_PRE_LOAD_SUCCESS;
                    onLoginPhase();
                } else {
                    phase = PHASE_PRE_LOAD_FAILED;
                    Log.e(TAG, ErrorHandler.getInstance().getMsg(code));
                    if (listener != null) {
                        listener.onError(code, result);
                    }
                }
            }
        });
    }


    /**
     * Makes the same request as getPhoneInfo but only records the resulting phase and logs it; it
     * neither opens the auth page nor notifies the listener.
     */
    private void getPhoneInfoOnly() {
        phase = PHASE_PRE_LOAD;
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                if (code == 1022) {
                    phase = PHASE_PRE_LOAD_SUCCESS;
                    Log.d(TAG, "getPhoneInfoStatus: success");
                } else {
                    phase = PHASE_PRE_LOAD_FAILED;
                    Log.e(TAG, ErrorHandler.getInstance().getMsg(code));
                }
            }
        });
    }

    /**
     * Builds the auth page's look, adds a custom entry for other binding methods and opens the
     * page. The binding itself happens in the second listener passed to openLoginAuth.
     */
    private void auth() {
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder();
        builder.setDialogTheme(true, 300, 533, 0, 0, false);

        // When the running package matches this one id, the first two privacy entries point to a
        // remote terms page; otherwise they use the bundled asset. The third entry is the same in
        // both branches.
        if ("com.easyfun.kadian".equals(context.getPackageName())) {
            builder.setAppPrivacyOne("用户使用协议", "https://terms.example/service.html");
            builder.setAppPrivacyTwo("用户隐私协议", "https://terms.example/service.html");
            builder.setAppPrivacyThree("服务条款和隐私政策","file:///android_asset/agreement_shanyan.html");
        } else {
            builder.setAppPrivacyOne("用户使用协议", "file:///android_asset/agreement.html");
            builder.setAppPrivacyTwo("用户隐私协议", "file:///android_asset/agreement.html");
            builder.setAppPrivacyThree("服务条款和隐私政策","file:///android_asset/agreement_shanyan.html");

        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = SizeUtils.dp2px(context, 96);
        // Inflated with no parent, so the layout params are set by hand: centered horizontally and
        // pinned to the bottom with a 96 dp margin.
        View otherBind = LayoutInflater.from(context).inflate(R.layout.layout_other_bind, null);
        otherBind.setLayoutParams(layoutParams);
        otherBind.findViewById(R.id.tv_other_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //前往其他方式绑定
                Intent intent = new Intent(context, BindPhoneActivity.class);
                // NEW_TASK is required because context is the application context, not an
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Closes the auth page after starting the other binding screen, then tells the
                // listener.
                OneKeyLoginManager.getInstance().finishAuthActivity();
                if (listener != null) {
                    listener.onOtherLoginClick();
                }
            }
        });

        builder.addCustomView(otherBind, false, false, null);

        builder.setAppPrivacyColor(Color.WHITE, Color.parseColor("#6d96de"));
        builder.setNumberColor(Color.WHITE);
        builder.setNavTextColor(Color.WHITE);
        builder.setLogBtnImgPath(context.getDrawable(R.drawable.bg_one_key_login_btn));
        builder.setLogBtnTextColor(Color.parseColor("#786cf3"));
        builder.setCheckBoxWH(18,18);
        builder.setPrivacySmhHidden(true);
        builder.setLogBtnText("一键绑定");
        builder.setPrivacyText("登陆即同意","、\n","、","\n以及","");
        builder.setNavReturnImgPath(context.getDrawable(R.drawable.icon_back));
        builder.setUncheckedImgPath(context.getDrawable(R.drawable.check_box_uncheck));
        builder.setCheckedImgPath(context.getDrawable(R.drawable.check_box_checked));
        builder.setSloganTextColor(Color.WHITE);

        // getApplicationIcon can throw if the package lookup fails; the error is swallowed and the
        // builder keeps its default logo.
        try {
            builder.setLogoImgPath(context.getPackageManager().getApplicationIcon(context.getPackageName()));
        } catch (Throwable ignored) {
        }


        builder.setAuthBGImgPath(context.getDrawable(R.drawable.bg_one_key_login));


        OneKeyLoginManager.getInstance().setAuthThemeConfig(builder.build());
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // Code 1000 means the auth page opened, and nothing is reported; any other code is
                // logged and sent to the listener.
                if (code != 1000) {
                    Log.e(TAG, ErrorHandler.getInstance().getMsg(code));
                    if (listener != null) {
                        listener.onError(code, result);
                    }
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                if (code == 1000) {
                    try {
                        // The login result is a JSON string whose "token" is sent to the server to
                        // bind the phone. A parse failure drops to the outer catch, which reports
                        // -1000.
                        JSONObject jsonObject = new JSONObject(result);
                        String tokenString = jsonObject.optString("token");
                        UserInfoModel.bindPhoneWithOneKey(tokenString, new OnResultCallback() {
                            @Override
                            public void onResult(int code, boolean successful, String message, JSONObject data) {
                                // Server code 5054 is checked before successful and returns early
                                // with an already-bound message, so it never reaches the success
                                // or generic failure branches.
                                if (code == 5054) {
                                    if (listener != null) {
                                        listener.onError(code, "该手机号已被绑定，请更换手机或使用已绑定账号登陆");
                                    }
                                    return ;
                                }
                                if (successful) {
                                    try {
                                        // The user fields sit under "data" in the response. If
                                        // that object is missing, optJSONObject returns null,
                                        // toString throws, and the catch reports -1000 instead of
                                        // success.
                                        JSONObject jsonObject = data.optJSONObject("data");
                                        UserManager.getInstance().updateUserInfoViaFields(jsonObject.toString());
                                        if (listener != null) {
                                            listener.onSuccess();
                                        }
                                    } catch (Throwable throwable) {
                                        if (listener != null) {
                                            listener.onError(-1000, "绑定失败,请稍后再试");
                                        }
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onError(-1000, "绑定失败");
                                    }
                                }

                            }
                        });
                    } catch (Throwable throwable) {
                        if (listener != null) {
                            listener.onError(-1000, "绑定失败");
                        }
                    }
                } else {
                    Log.e(TAG, ErrorHandler.getInstance().getMsg(code));
                    if (listener != null) {
                        listener.onError(code, result);
                    }
                }
            }
        });
    }

    /**
     * Callbacks for the binding flow; only the listener most recently passed to oneKeyLogin is
     * called.
     */
    public interface OnOneKeyLoginErrorListener {

        void onSuccess();

        void onError(int code, String reason);

        void onOtherLoginClick();

        void onServerLogin();
    }

}
