package com.telvano.words;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telvano.words";
  public static final String BUILD_TYPE = "release";
  public static final String UTSVersion = "31373230344437";
  public static final int VERSION_CODE = 194;
  public static final String VERSION_NAME = "1.0.162";
  public static final String OAK = "YOUR_OFFLINE_APP_KEY";
}
