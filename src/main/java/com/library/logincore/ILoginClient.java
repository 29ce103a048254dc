package com.library.logincore;

import java.util.Map;

/**
 * One way to log in; it tells the result through LoginObservable.
 */
public interface ILoginClient {
    void login(Map<String, String> params);
}
