package com.jaldaza.android;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.jaldaza.android";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "_2_04";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "V1.0.8";
}
