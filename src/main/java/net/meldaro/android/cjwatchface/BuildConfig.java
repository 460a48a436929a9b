package net.meldaro.android.cjwatchface;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.meldaro.android.cjwatchface";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 17;
  public static final String VERSION_NAME = "1.1.9";
  public static final String BUILD_TIME = "2015-04-08T21:51+0200";
  public static final String GIT_HASH = "e0eb917";
  public static final String MANIFEST_VERSION_NAME = "1.1.9";
  public static final String MANIFEST_VERSION_CODE = "17";
}
