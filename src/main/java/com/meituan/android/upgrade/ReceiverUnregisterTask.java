package com.meituan.android.upgrade;

/**
 * Unregisters the manager's install receiver and clears the field so a later run does nothing.
 */
public final class ReceiverUnregisterTask implements Runnable {
  public final UpgradeManager manager;

  @Override
  public final void run() {
    try {
      UpgradeManager upgradeManager = manager;
      UpgradeManager.InstallReceiver installReceiver = upgradeManager.installReceiver;
      if (installReceiver != null) {
        upgradeManager.context.unregisterReceiver(installReceiver);
        // The field is cleared only if unregisterReceiver returned normally. If it throws, the
        // exception is printed and the receiver reference remains.
        manager.installReceiver = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public ReceiverUnregisterTask(UpgradeManager upgradeManager) {
    this.manager = upgradeManager;
  }
}
