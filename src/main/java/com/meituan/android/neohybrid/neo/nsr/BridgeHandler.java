package com.meituan.android.neohybrid.neo.nsr;

/**
 * An extra handler of a native-side-rendered page: told when the business data is ready or when
 * its processing failed.
 */
public interface BridgeHandler {
    void onBusinessProcess();

    void onFailProcess(int code, String message);
}
