/*
 * Fallback AppPushConfig. Each override returns a constant: every int is 0, every String is empty
 * and isLoggedIn() is false. Code that reads it, such as the default-URL lookup, therefore gets
 * empty values.
 */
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
  public final int getNotificationColor() {
    return 0;
  }
  
  @Override
  public final int getSmallIcon() {
    return 0;
  }
  
  @Override
  public final int getLargeIcon() {
    return 0;
  }

  @Override
  public final String getAppName() {
    return "";
  }
  
  @Override
  public final String getUuid() {
    return "";
  }

  @Override
  public final String getDefaultUrl() {
    return "";
  }

  @Override
  public final String w() {
    return "";
  }

  @Override
  public final boolean isLoggedIn() {
    return false;
  }

}
