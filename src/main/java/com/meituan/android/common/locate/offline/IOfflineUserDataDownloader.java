package com.meituan.android.common.locate.offline;

/** The host's component that downloads the user's own offline location data; the locate SDK keeps the one the host sets in OfflineProvider. */
public interface IOfflineUserDataDownloader {
}
