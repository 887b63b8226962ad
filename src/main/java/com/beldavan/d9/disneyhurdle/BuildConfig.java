package com.beldavan.d9.disneyhurdle;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
