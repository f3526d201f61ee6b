/*
 * Holds one process-wide implementation each of offline seek, offline data download and offline
 * user data download in static fields, so any caller can reach them without an instance. Each
 * setter replaces the stored value. Its getter returns whatever was last set, or null if that
 * setter was never called, so a setter must run before its getter is useful.
 */
package com.meituan.android.common.locate.provider;

import com.meituan.android.common.locate.offline.IOfflineDataDownloader;
import com.meituan.android.common.locate.offline.IOfflineSeek;
import com.meituan.android.common.locate.offline.IOfflineUserDataDownloader;

public class OfflineProvider {
    private static IOfflineSeek offlineSeek;
    private static IOfflineDataDownloader offlineDataDownloader;
    private static IOfflineUserDataDownloader offlineUserDataDownloader;

    /**
     * Does nothing; all state is static, so no instance is ever needed.
     */
    public OfflineProvider() {
    }

    public static IOfflineDataDownloader getOfflineDataDownloader() {
        return offlineDataDownloader;
    }

    public static IOfflineSeek getOfflineSeek() {
        return offlineSeek;
    }

    public static IOfflineUserDataDownloader getOfflineUserDataDownloader() {
        return offlineUserDataDownloader;
    }

    public static void setOfflineDataDownloader(
        IOfflineDataDownloader offlineDataDownloader) {
        OfflineProvider.offlineDataDownloader = offlineDataDownloader;
    }

    public static void setOfflineSeek(IOfflineSeek offlineSeek) {
        OfflineProvider.offlineSeek = offlineSeek;
    }

    public static void setOfflineUserDataDownloader(
        IOfflineUserDataDownloader offlineUserDataDownloader) {
        OfflineProvider.offlineUserDataDownloader = offlineUserDataDownloader;
    }
}
