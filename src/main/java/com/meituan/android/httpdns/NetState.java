/*
 * Types of network connection, with one value for an unknown type.
 */
package com.meituan.android.httpdns;

public enum NetState {
    NET_2G,
    NET_3G,
    NET_4G,
    NET_5G,
    NET_WIFI,
    NET_UNKNOWN;

    NetState() {
    }
}
