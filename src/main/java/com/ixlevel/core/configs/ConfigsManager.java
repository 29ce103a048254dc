/*
 * Singleton giving the fixed WeChat app id that both pay requests and WeChat callback handling
 * use.
 */
package com.ixlevel.core.configs;

/**
 * Third-party ids of this build.
 */
public class ConfigsManager {
    private static final ConfigsManager INSTANCE = new ConfigsManager();

    public static ConfigsManager getInstance() {
        return INSTANCE;
    }

    public String getWechatAppId() {
        return "YOUR_WECHAT_APP_ID";
    }
}
