package com.global.pnck;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.global.pnck";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.43.00";
  public static final int VERSION_CODE = 94;
}
