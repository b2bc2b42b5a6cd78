package com.tallero.stllib;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
