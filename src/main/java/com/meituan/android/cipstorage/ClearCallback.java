/*
 * Runs when the storage's MMKV instance closes and deletes its primary and secondary object
 * directories, whatever isOk reports.
 */
package com.meituan.android.cipstorage;

import com.tencent.mmkv.MMKV;

public final class ClearCallback implements MMKV.ICallBack {
    public final CipsObjectStorage storage;

    public ClearCallback(CipsObjectStorage storage) {
        this.storage = storage;
    }

    @Override
    public final void callback(boolean isOk) {
        FileUtils.deletePath(this.storage.primaryDir);
        FileUtils.deletePath(this.storage.secondaryDir);
    }
}
