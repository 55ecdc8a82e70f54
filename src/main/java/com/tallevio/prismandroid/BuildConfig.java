package com.tallevio.prismandroid;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.normetec.prismandroid.cd43.recette";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cd43Recette";
  public static final int VERSION_CODE = 58047;
  public static final String VERSION_NAME = "5.8.047";
  public static final int COMPILE_SDK_VERSION = 37;
  // Fields from product flavor: cd43Recette
  public static final String COLLECTIVITE = "cd43";
}
