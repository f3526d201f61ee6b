package com.meituan.android.common.unionid.oneid.cache;

/** Told the device's one id (dpid) when it is first made or changes. */
public interface DpidCallback {
    void call(String dpid);
}
