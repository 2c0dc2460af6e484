package com.zalrivik.bravelandwizardhh;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
