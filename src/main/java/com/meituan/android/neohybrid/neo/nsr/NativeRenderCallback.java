package com.meituan.android.neohybrid.neo.nsr;

/**
 * Follows a native side render: the page rendered (onSuccess) or failed, its data arrived
 * (onFetched), or the render was given up (onDestroy).
 */
public interface NativeRenderCallback {
    void onSuccess();

    void onFail(int code, String message);

    void onFetched();

    void onDestroy();
}
