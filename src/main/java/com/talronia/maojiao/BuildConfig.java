package com.talronia.maojiao;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
