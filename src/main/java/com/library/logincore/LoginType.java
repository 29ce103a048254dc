/*
 * The login kinds LoginManager can route, used as its EnumMap keys.
 */
package com.library.logincore;

public enum LoginType {
    WECHAT, HUAWEI
}
