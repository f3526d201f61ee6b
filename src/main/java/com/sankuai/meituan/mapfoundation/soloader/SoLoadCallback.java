package com.sankuai.meituan.mapfoundation.soloader;

/**
 * Told whether the native libraries asked of SoLoaderHelper could be loaded, with a message.
 */
public interface SoLoadCallback {

    void loadCallback(boolean result, String msg);
}
