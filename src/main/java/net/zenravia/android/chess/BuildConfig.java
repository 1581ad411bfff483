package net.zenravia.android.chess;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.zenravia.android.chess";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 5357;
  public static final String VERSION_NAME = "1.9.1";
}
