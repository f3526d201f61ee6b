package com.meituan.android.mercury.msc.adaptor.callback;

/**
 * Told of offline-resource checks; the container hands in an MSCEnvHelper.OfflineResourceHandler.
 */
public interface OfflineResourceListener {
}
