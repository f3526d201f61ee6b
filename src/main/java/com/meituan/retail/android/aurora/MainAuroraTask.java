/*
 * Base for launch tasks that always run asynchronously; by default, only a HomeReadyTask or a
 * subclass of it reports itself as an anchor.
 */
package com.meituan.retail.android.aurora;

import com.meituan.retail.core.android.launchtask.main.io.HomeReadyTask;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * 异步执行的 Aurora 任务
 */
public abstract class MainAuroraTask extends AuroraTaskBase {

  public static ChangeQuickRedirect changeQuickRedirect;
  
  public MainAuroraTask() {
    super();
  }

  /**
   * 异步任务
   */
  @Override
  public final boolean isAsyncTask() {
    return true;
  }

  /**
   * 仅 HomeReadyTask 为 anchor 任务
   */
  @Override
    public boolean isAnchors() {
        return this instanceof HomeReadyTask;
    }
}
