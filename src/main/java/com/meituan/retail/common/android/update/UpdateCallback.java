package com.meituan.retail.common.android.update;

import com.meituan.android.uptodate.model.VersionInfo;

public interface UpdateCallback {
    void addListener(UpdateListener updateListener);

    void cancel();

    /** Hears whether the check found a newer version, with its info (null when none). */
    interface UpdateListener {
        void onVersionChecked(boolean hasNewVersion, VersionInfo versionInfo);
    }
}
