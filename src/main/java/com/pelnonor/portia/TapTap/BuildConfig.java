package com.pelnonor.portia.TapTap;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelnonor.portia.TapTap";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 11568;
  public static final String VERSION_NAME = "1.0.11568";
}
