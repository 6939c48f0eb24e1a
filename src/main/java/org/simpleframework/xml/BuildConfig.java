package org.simpleframework.xml;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
