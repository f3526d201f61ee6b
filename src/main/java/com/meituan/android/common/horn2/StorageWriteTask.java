/*
 * Runnable that initialises HornEntry.storage and then writes the debug flag for one key.
 */
package com.meituan.android.common.horn2;

import android.content.Context;

import com.meituan.android.common.horn2.bean.HornRefactorConfig;

public final class StorageWriteTask implements Runnable {
  public final Context context;
  public final boolean enable;
  public final String key;

  @Override
  public final void run() {
    HornEntry.storage.init(context);
    // With disableDebugOnRelease set, the flag can only be cleared: a true request for a key the
    // dispatcher has cached writes false, and nothing else writes.
    if (HornRefactorConfig.disableDebugOnRelease) {
      if (enable && HornEntry.dispatcher.isCached(key)) {
        HornEntry.storage.setDebugType(key, false);
      }
    } else {
      HornEntry.storage.setDebugType(key, enable);
    }
  }

  public StorageWriteTask(Context context, boolean enable, String key) {
    this.context = context;
    this.enable = enable;
    this.key = key;
  }
}
