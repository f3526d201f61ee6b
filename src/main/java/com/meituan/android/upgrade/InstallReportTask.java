package com.meituan.android.upgrade;

import android.text.TextUtils;

import com.meituan.android.upgrade.report.UpgradeReporter;

import java.util.HashMap;
import java.util.Objects;

/**
 * Reports whether the last install attempt actually changed the running version. The attempt is
 * read from a stored record shaped as target-installTime-origin-storeUpgrade, and the result is
 * compared with the current version code. The monitor switch is refreshed first, and nothing is
 * sent when it is off.
 */
public final class InstallReportTask implements Runnable {
  public final UpgradeManager manager;

  @Override
  public final void run() {
    // Builds a fresh UpgradeConfig, which applies the cached remote config to the static switches
    // before enableAddMonitor is checked.
    UpgradeConfig.init();
    UpgradeManager upgradeManager = manager;
    Objects.requireNonNull(upgradeManager);
    if (UpgradeConfig.enableAddMonitor) {
      try {
        String lastInstallInfo = upgradeManager.getStorage().getString("key_last_install_info", "");
        if (!TextUtils.isEmpty(lastInstallInfo)) {
          // Stored as "targetVersionCode-installTime-originVersionCode-storeUpgrade"
          String[] split = lastInstallInfo.split("-");
          // A record that does not split into exactly four parts is left stored and unreported,
          // and a non-numeric part throws into the silent catch, also leaving it stored.
          if (split.length == 4) {
            long targetVersionCode = Long.parseLong(split[0]);
            long installTime = Long.parseLong(split[1]);
            long originVersionCode = Long.parseLong(split[2]);
            String storeUpgrade = split[3];
            // 3600000 ms is one hour.
            boolean withinHour = (System.currentTimeMillis() - installTime) <= 3600000;
            HashMap tags = new HashMap();
            tags.put("originVersionCode", originVersionCode);
            tags.put("storeUpgrade", storeUpgrade);
            int result;
            // Result codes: 4 means the version is still the original, 0 or 1 means the target
            // arrived within or after an hour, and 2 or 3 means some other version arrived. For
            // example, origin 100, target 110, current 110 and an install 20 minutes ago give 0.
            if (upgradeManager.currentVersionCode == originVersionCode) {
              result = 4;
            } else if (upgradeManager.currentVersionCode == targetVersionCode) {
              result = withinHour ? 0 : 1;
            } else {
              result = withinHour ? 2 : 3;
            }
            tags.put("result", result);
            UpgradeReporter.getInstance().report("DDUpdateRealInstall", 1L, tags);
            // The record is removed only after a successful report, so each install is reported at
            // most once.
            upgradeManager.getStorage().remove("key_last_install_info");
          }
        }
      } catch (Exception e) {
      }
    }
  }

  public InstallReportTask(UpgradeManager upgradeManager) {
    this.manager = upgradeManager;
  }
}
