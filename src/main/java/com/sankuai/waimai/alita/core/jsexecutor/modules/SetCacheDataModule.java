/*
 * Handles the setCacheData bridge call by storing one string under a file key and data key, and
 * never calls the callback.
 */
package com.sankuai.waimai.alita.core.jsexecutor.modules;

import android.text.TextUtils;

import com.sankuai.waimai.alita.core.cachedata.CacheDataManager;
import com.sankuai.waimai.alita.core.utils.LogUtils;

import org.json.JSONObject;

public final class SetCacheDataModule extends BaseJsModule {
    @Override
    public final String getName() {
        return "setCacheData";
    }

    @Override
    public final void handle(String taskKey, String args, String callbackId, JsBridgeCallback callback) {
        LogUtils.log("JsBridge ", "setCacheData", ": taskKey = ", taskKey, ", callbackId = ", callbackId, ", args = ", args);
        if (!TextUtils.isEmpty(args)) {
            try {
                JSONObject argsJson = new JSONObject(args);
                String fileKey = argsJson.optString("fileKey");
                String dataKey = argsJson.optString("dataKey");
                // A missing dataValue is stored as an empty string, while an empty fileKey or
                // dataKey skips the write.
                String dataValue = argsJson.optString("dataValue");
                if (!TextUtils.isEmpty(fileKey) && !TextUtils.isEmpty(dataKey)) {
                    CacheDataManager.getInstance().setData(fileKey, dataKey, dataValue);
                }
            } catch (Exception unused) {
            }
        }
    }
}
