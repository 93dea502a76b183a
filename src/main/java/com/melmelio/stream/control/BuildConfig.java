package com.melmelio.stream.control;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final Boolean DEBUG_MOBILE = false;
  public static final String APPLICATION_ID = "com.melmelio.stream.control";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 133;
  public static final String VERSION_NAME = "4.2.0";
  public static final String VERSION_SVN = "92091";
  public static final String AUTHORITY = "com.melmelio.stream.control.provider";
}
