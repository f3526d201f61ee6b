/*
 * Thin wrapper over a key-value store named after the package plus "_singleprocessdppush". Each
 * getter and setter forwards to that store, with fixed keys for the connection-started flag and
 * the mobile cached time.
 */
package com.dianping.base.push.pushservice;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;

public final class PushStorage {

  public CIPStorageCenter storage;
  
  /**
   * Each call builds a new wrapper rather than reusing one; a null context throws before any store
   * is opened.
   */
  public static PushStorage getInstance(Context context) throws Exception {
    if (context == null)
      throw(new Exception("Application is dead"));
    return(new PushStorage(context));
  }

  public PushStorage(Context context) {
    // The application context is used, so the store does not hold on to an activity or receiver
    // context.
    this.storage = CIPStorageCenter.instance(context.getApplicationContext(), context.getPackageName() + "_singleprocessdppush", 2);
  }
  
  public final boolean isConnectionStarted() {
    // Reads false when the flag has never been written.
    return this.storage.getBoolean("isConnectionStarted", false);
  }

  public final int getInteger(String key, int defaultValue) {
    return this.storage.getInteger(key, defaultValue);
  }

  public final long getCachedTimeMobile() {
    // Reads 0 when no mobile cached time has been stored.
    return this.storage.getLong("cachedTime_mobile", 0L);
  }
  public final String getString(String key, String defaultValue) {
    return this.storage.getString(key, defaultValue);
  }
  
  public final void remove(String key) {
    this.storage.remove(key);
  }

  public final void setBoolean(String key, boolean value) {
    this.storage.setBoolean(key, value);
  }

  public final void setInteger(String key, int value) {
    this.storage.setInteger(key, value);
  }
  
  public final void setCachedTimeMobile(long value) {
    this.storage.setLong("cachedTime_mobile", value);
  }

  public final void setString(String key, String value) {
    this.storage.setString(key, value);
  }

}
