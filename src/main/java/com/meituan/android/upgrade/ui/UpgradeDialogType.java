package com.meituan.android.upgrade.ui;

/**
 * Which upgrade dialog a callback is about: the ordinary one, the one for an update the user
 * must take, or the one offering to install a package already downloaded in the background.
 */
public enum UpgradeDialogType {
    NORMAL,
    FORCE,
    INSTALL
}
