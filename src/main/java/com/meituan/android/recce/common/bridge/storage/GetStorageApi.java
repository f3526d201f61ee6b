package com.meituan.android.recce.common.bridge.storage;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.recce.bridge.RecceCustomApi;
import com.meituan.android.recce.bridge.RecceInterface;

/** Recce.getStorage(key): the string kept under the key, or "" when there is none. */
public class GetStorageApi extends RecceCustomApi {
    @RecceInterface(paramsList = {"key"}, resultList = {"data"})
    public byte[] getStorage(String key) {
        return CIPStorageCenter.instance(getRecceContext(), SetStorageApi.CHANNEL).getString(key, "").getBytes();
    }
}
