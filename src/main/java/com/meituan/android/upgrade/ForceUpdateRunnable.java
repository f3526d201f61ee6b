package com.meituan.android.upgrade;

import com.meituan.android.uptodate.model.VersionInfo;

/**
 * Closes the upgrade dialog's activity after a delay or event only when the loaded version is a
 * forced update, reporting the close reason first. For any other version info, or none, it does
 * nothing.
 */
public final class ForceUpdateRunnable implements Runnable {
    public final UpgradeDialogActivity.UpgradeDialogHolder owner;

    @Override
    public final void run() {
        UpgradeDialogActivity upgradeDialogActivity = owner.activity;
        VersionInfo versionInfo = upgradeDialogActivity.versionInfo;
        if (versionInfo != null && versionInfo.forceupdate == 1) {
            // The close is reported before finish so the activity's state and reason are still
            // available.
            upgradeDialogActivity.onForceUpdateClose(upgradeDialogActivity.closeReason);
            owner.activity.finish();
        }
    }

    public ForceUpdateRunnable(UpgradeDialogActivity.UpgradeDialogHolder upgradeDialogHolder) {
        this.owner = upgradeDialogHolder;
    }
}
