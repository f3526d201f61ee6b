/*
 * Base for launch tasks that always run synchronously; by default, every one reports itself as an
 * anchor except an UpgradeLaunchTask or its subclasses.
 */
package com.meituan.retail.android.aurora;

import com.meituan.retail.client.android.launchtask.homeready.io.upgrade.UpgradeLaunchTask;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * 同步执行的 Aurora 任务
 */
public abstract class NonUpgradeAuroraTask extends AuroraTaskBase {

  public static ChangeQuickRedirect changeQuickRedirect;
  
  public NonUpgradeAuroraTask() {
    super();
  }

  /**
   * 同步任务
   */
  @Override
  public final boolean isAsyncTask() {
    return false;
  }

  /**
   * 除 UpgradeLaunchTask 外均为 anchor 任务
   */
  @Override
    public boolean isAnchors() {
        return !(this instanceof UpgradeLaunchTask);
    }
}
