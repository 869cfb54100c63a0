package com.braverex.mobile.bms.batman;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.braverex.mobile.bms.batman";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String LIBRARY_PACKAGE_NAME = "com.braverex.mobile.bms.batman";
  public static final boolean DEV_ANTITHEFT = true;
}
