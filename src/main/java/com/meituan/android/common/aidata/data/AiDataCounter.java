/*
 * Provides one shared counter, created on first use, whose constructor initializes the shared
 * CheckTimeStore and which reports the row count of the table registered for CacheMetaTable.
 */
package com.meituan.android.common.aidata.data;

import com.meituan.android.common.aidata.cache.table.CacheMetaTable;
import com.meituan.android.common.aidata.database.DatabaseRegistry;
import com.meituan.android.common.aidata.database.DatabaseTable;
import com.meituan.android.common.aidata.utils.CheckTimeStore;

public final class AiDataCounter {
  public static final class InstanceHolder {
    public static final AiDataCounter instance = new AiDataCounter();
  }

  public AiDataCounter() {
    CheckTimeStore.getInstance().init();
  }

  public static AiDataCounter getInstance() {
    return InstanceHolder.instance;
  }

  public int getRecordCount() {
    DatabaseTable tbl = DatabaseRegistry.getInstance().getTable(CacheMetaTable.class);
    // With no table registered the count is 0, the same result as an empty table.
    if (tbl == null) {
      return 0;
    }
    return tbl.count();
  }
}
