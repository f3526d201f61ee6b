package com.meituan.android.recce.common.bridge.storage;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.recce.bridge.RecceCustomApi;
import com.meituan.android.recce.bridge.RecceInterface;

/** Recce.setStorage(key, data): keeps a string for the page under its key; answers "1". */
public class SetStorageApi extends RecceCustomApi {
    /** The bridge's own key-value channel, apart from the SDK's. */
    static final String CHANNEL = "recce_bridge_storage";

    @RecceInterface(paramsList = {"key", "data"}, resultList = {})
    public byte[] setStorage(String key, String data) {
        CIPStorageCenter.instance(getRecceContext(), CHANNEL).setString(key, data);
        return "1".getBytes();
    }
}
