/*
 * Callback interface with two no-argument methods that report whether a storage operation failed
 * or succeeded.
 */
package com.meituan.android.cipstorage;

public interface StorageListener {
    void onFailure();

    void onSuccess();
}
