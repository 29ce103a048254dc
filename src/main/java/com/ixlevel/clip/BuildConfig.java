package com.ixlevel.clip;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixlevel.clip";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei_爱剪辑视频编辑";
  public static final int VERSION_CODE = 101;
  public static final String VERSION_NAME = "10.1";
  public static final String PLATFORM = "huawei";
  public static final String SHANYAN_ID = "YOUR_SHANYAN_APP_ID";
}
