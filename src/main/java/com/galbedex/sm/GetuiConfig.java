package com.galbedex.sm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class GetuiConfig {
  /**
   * Generated permission name built from the application id; it must match the manifest.
   */
  public static final class GetuiPermissions {
    public static final String PERMISSION = "getui.permission.GetuiService.com.mrkj.sm";
  }
}
