package com.meituan.met.mercury.load.core;

/** Where a dynamic resource is loaded from: only the local copy, only the network, or one first. */
public enum DDLoadStrategy {
    LOCAL_ONLY,
    LOCAL_FIRST,
    LOCAL_DOWNLOAD,
    NET_FIRST,
    NET_ONLY
}
