package com.dianping.base.push.pushservice;

/**
 * Configuration whose values are all blank, zero or false.
 */
public final class DefaultPushConfig extends AppPushConfig {
  
  @Override
  public final int x() {
    return 0;
  }

  @Override
  public final int y() {
    return 0;
  }
  
  @Override
  public final int z() {
    return 0;
  }
  
  @Override
  public final int C() {
    return 0;
  }

  @Override
  public final String A() {
    return "";
  }
  
  @Override
  public final String u() {
    return "";
  }

  @Override
  public final String B() {
    return "";
  }

  @Override
  public final String w() {
    return "";
  }

  @Override
  public final boolean O() {
    return false;
  }

}
