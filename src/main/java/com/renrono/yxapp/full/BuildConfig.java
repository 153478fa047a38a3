package com.renrono.yxapp.full;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renrono.yxapp.full";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "guangfang";
  public static final int VERSION_CODE = 37;
  public static final String VERSION_NAME = "1.6.2";
}
