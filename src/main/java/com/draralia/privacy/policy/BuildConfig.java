package com.draralia.privacy.policy;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.draralia.privacy.policy";
  @Deprecated
  public static final String APPLICATION_ID = "com.draralia.privacy.policy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.2.0";
  public static final String DOMAIN = "https://cache.policy-host.example/privacy-policy";
}
