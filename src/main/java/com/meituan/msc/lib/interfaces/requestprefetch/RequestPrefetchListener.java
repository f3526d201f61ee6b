package com.meituan.msc.lib.interfaces.requestprefetch;

/**
 * Single no-argument callback that carries no data and returns nothing.
 */
public interface RequestPrefetchListener {
    void onPrefetch();
}
