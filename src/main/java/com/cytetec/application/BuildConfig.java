package com.cytetec.application;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cytetec.application";
  public static final String BUILD_TYPE = "upload";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 33052;
  public static final String VERSION_NAME = "3.8";
}
