package com.meituan.android.upgrade;

import com.meituan.android.uptodate.model.VersionInfo;

/**
 * The outcome of a version check: the server's answer, or why there is none.
 */
public interface UpgradeListener {
    void onSuccess(VersionInfo versionInfo);

    void onFail(UpgradeException e);
}
