package com.meituan.android.common.locate.offline;

/** The host's component that looks up a location in the offline data; the locate SDK keeps the one the host sets in OfflineProvider. */
public interface IOfflineSeek {
}
