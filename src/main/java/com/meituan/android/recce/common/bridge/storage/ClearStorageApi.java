/*
 * Bridge call that clears the storage channel SetStorageApi writes to, in this run's context. It
 * answers with the bytes of "1".
 */
package com.meituan.android.recce.common.bridge.storage;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.recce.bridge.RecceCustomApi;
import com.meituan.android.recce.bridge.RecceInterface;

/** Recce.clearStorage(): forgets every key the pages kept; answers "1". */
public class ClearStorageApi extends RecceCustomApi {
    @RecceInterface(paramsList = {}, resultList = {})
    public byte[] clearStorage() {
        // Using SetStorageApi.CHANNEL ties this call to the same store the set call fills.
        CIPStorageCenter.instance(getRecceContext(), SetStorageApi.CHANNEL).clearByDefaultConfig();
        return "1".getBytes();
    }
}
