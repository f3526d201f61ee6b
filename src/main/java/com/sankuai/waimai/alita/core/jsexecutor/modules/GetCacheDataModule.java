/*
 * Answers a bridge request for one cached value: it parses the JSON args, reads fileKey and
 * dataKey, looks the pair up in the cache data manager, and reports the value or an error message
 * through the callback.
 */
package com.sankuai.waimai.alita.core.jsexecutor.modules;

import android.text.TextUtils;

import com.sankuai.waimai.alita.core.cachedata.CacheDataManager;
import com.sankuai.waimai.alita.core.utils.AlitaLogger;

import org.json.JSONObject;

public final class GetCacheDataModule extends BaseJsModule {
    @Override
    public final String getName() {
        return "getCacheData";
    }

    @Override
    public final void execute(String taskKey, String args, String callbackId, JsBridgeCallback callback) {
        AlitaLogger.i("JsBridge ", "getCacheData", ": taskKey = ", taskKey, ", callbackId = ", callbackId, ", args = ", args);
        if (!TextUtils.isEmpty(args)) {
            try {
                JSONObject jsonObject = new JSONObject(args);
                // optString returns an empty string for a missing key, so an absent key is caught
                // by the emptiness check below.
                String fileKey = jsonObject.optString("fileKey");
                String dataKey = jsonObject.optString("dataKey");
                if (!TextUtils.isEmpty(fileKey) && !TextUtils.isEmpty(dataKey)) {
                    String cacheInfo = CacheDataManager.getInstance().getCacheData(fileKey, dataKey);
                    callbackSuccess(taskKey, callback, callbackId, cacheInfo);
                } else {
                    callbackError(callback, callbackId, "fileKey or dataKey can not be empty");
                }
            } catch (Exception e) {
                // Malformed JSON ends up here, and the exception's message becomes the error text
                // sent back.
                callbackError(callback, callbackId, e.getMessage());
            }
        } else {
            callbackError(callback, callbackId, "args is empty");
        }
    }
}
