/*
 * Deletes a key from the storage channel that SetStorageApi writes and GetStorageApi reads, so a
 * later getStorage of it yields an empty string.
 */
package com.meituan.android.recce.common.bridge.storage;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.recce.bridge.RecceCustomApi;
import com.meituan.android.recce.bridge.RecceInterface;

/** Recce.removeStorage(key): forgets the key; answers "1". */
public class RemoveStorageApi extends RecceCustomApi {
    @RecceInterface(paramsList = {"key"}, resultList = {})
    public byte[] removeStorage(String key) {
        CIPStorageCenter.instance(getRecceContext(), SetStorageApi.CHANNEL).remove(key);
        // Answered whether or not the key existed.
        return "1".getBytes();
    }
}
