package com.pelnenix.flashcards;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelnenix.flashcards";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.2.1";
  public static final String GIT_SHA = "N/A";
  public static final String BRANCH_NAME = "N/A";
  public static final String GIT_COMMIT_MESSAGE = "N/A";
  public static final String BUILD_TIME = "N/A";
}
