package com.meituan.android.common.weaver.impl.natives;

/**
 * A native page under first-screen monitoring, as the view matchers see it: a map matcher tells it
 * when a map on the page has loaded.
 */
public interface NativeNode {
    void onMapLoaded();
}
