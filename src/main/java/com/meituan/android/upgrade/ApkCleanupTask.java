/*
 * Deletes a downloaded update APK once the app is already running the version it was meant to
 * install, then forgets the stored target version. Both steps run inside one try, so a failure is
 * printed and does not escape run.
 */
package com.meituan.android.upgrade;

import com.meituan.android.uptodate.util.UpdateUtils;
import com.meituan.passport.standard.PassportUtils;

import java.io.File;
import java.util.Objects;

public final class ApkCleanupTask implements Runnable {
  public final UpgradeManager manager;

  @Override
  public final void run() {
    UpgradeManager upgradeManager = manager;
    // A null manager throws here, before the try, so that error is not caught.
    Objects.requireNonNull(upgradeManager);
    try {
      File file = new File(PassportUtils.getUpdateApkPath(upgradeManager.context));
      if (file.exists()) {
        long versionCode = upgradeManager.getStorage().getLong("install_version_code", -1L);
        // The default of -1 means no version was stored, and in that case the file is left in
        // place.
        if (versionCode > 0) {
          long currentVersion = upgradeManager.currentVersionCode;
          if (currentVersion <= 0) {
            currentVersion = UpdateUtils.getVersionCode(upgradeManager.context);
          }
          // For example, with a stored 1200, the file is deleted at current 1200 or 1300 but kept
          // at 1100. The key below is removed in each of these cases.
          if (currentVersion >= versionCode) {
            file.delete();
          }
        }
      }
      upgradeManager.getStorage().remove("install_version_code");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public ApkCleanupTask(UpgradeManager upgradeManager) {
    this.manager = upgradeManager;
  }
}
