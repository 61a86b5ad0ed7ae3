/*
 * Compile-time constants describing this module's build: a release build type, debugging off, with
 * its application id and version.
 */
package com.galbedex.sm.me;

public final class MeBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galbedex.sm.me";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1092;
  public static final String VERSION_NAME = "6.7.2";
}
