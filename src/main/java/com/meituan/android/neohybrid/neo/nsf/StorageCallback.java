/*
 * Forwards an asynchronous storage read to its NsfEntry. A successful JSON result goes to
 * onDataLoaded and anything else goes to onLoadFailed. The entry then removes its stored callback
 * from storageCallbacks.
 */
package com.meituan.android.neohybrid.neo.nsf;

import com.meituan.android.cipstorage.ResultCallback;

import org.json.JSONObject;

public final class StorageCallback implements ResultCallback<JSONObject> {
    public final NsfEntry owner;

    public StorageCallback(NsfEntry entry) {
        this.owner = entry;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onResult(boolean success, Object data) {
        // Non-JSON data is treated as a failure.
        JSONObject result = data instanceof JSONObject ? (JSONObject) data : null;
        if (success && result != null) {
            this.owner.onDataLoaded(170, result);
        } else {
            this.owner.onLoadFailed("读取 CIPStorage 失败或结果为空");
        }
        NsfEntry nsfEntry = this.owner;
        nsfEntry.storageCallbacks.remove(nsfEntry.storageCallback);
    }
}
