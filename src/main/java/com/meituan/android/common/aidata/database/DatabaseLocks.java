/*
 * Holds process-wide read-write locks as static fields; SensorDatabase.rawQuery2 holds the read
 * side of queryLock around each raw query.
 */
package com.meituan.android.common.aidata.database;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 共享的数据库读写锁
 */
public final class DatabaseLocks {

  public static final ReentrantReadWriteLock sensorLock = new ReentrantReadWriteLock();

  public static final ReentrantReadWriteLock cacheLock = new ReentrantReadWriteLock();

  // 供 SensorDatabase 的原始查询使用
  public static final ReentrantReadWriteLock queryLock = new ReentrantReadWriteLock();
}
