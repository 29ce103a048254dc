/*
 * Routes a login to the client registered for its type in an enum-keyed map, so registration must
 * come before login. When no client is registered for the type, the failure goes straight to
 * LoginObservable's observers and no client is called.
 */
package com.library.logincore;

import android.util.Log;

import java.util.EnumMap;
import java.util.Map;

/**
 * Hands a login on to the client registered for its type.
 */
public class LoginManager {
    private static final String TAG = LoginManager.class.getName();
    private static final LoginManager INSTANCE = new LoginManager();

    private final Map<LoginType, ILoginClient> clients = new EnumMap<>(LoginType.class);

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerLoginMethod(LoginType type, ILoginClient client) {
        // A second registration for a type replaces the first. Registering null leaves the type
        // unsupported.
        clients.put(type, client);
        Log.i(TAG, "registered " + type + ": " + (client == null ? null : client.getClass().getName()));
    }

    public void login(LoginType type, Map<String, String> params) {
        ILoginClient client = clients.get(type);
        if (client == null) {
            LoginObservable.getInstance().notifyChange(type, false, "不支持的登录方式");
            return;
        }
        client.login(params);
    }
}
