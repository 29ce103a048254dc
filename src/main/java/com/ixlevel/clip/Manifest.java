/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.ixlevel.clip;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.ixlevel.clip.permission.JPUSH_MESSAGE";
  }
}
