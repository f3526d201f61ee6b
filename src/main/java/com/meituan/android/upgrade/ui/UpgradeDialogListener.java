package com.meituan.android.upgrade.ui;

import com.meituan.android.uptodate.model.VersionInfo;

/**
 * Told what the user does with the upgrade dialog.
 */
public interface UpgradeDialogListener {
    void onDialogShown(UpgradeDialogType type, VersionInfo versionInfo);

    void onConfirmClicked();

    void onCancelClicked(UpgradeDialogType type, VersionInfo versionInfo);

    void onDialogDismissed(UpgradeDialogType type, VersionInfo versionInfo);
}
