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
    public final void handle(String str, String str2, String str3, JsBridgeCallback jsBridgeCallback) {
        LogUtils.log("JsBridge ", "setCacheData", ": taskKey = ", str, ", callbackId = ", str3, ", args = ", str2);
        // No callback is sent on any path: not on success, not for empty args, and not for parse
        // errors.
        if (!TextUtils.isEmpty(str2)) {
            try {
                JSONObject jSONObject = new JSONObject(str2);
                String optString = jSONObject.optString("fileKey");
                String optString2 = jSONObject.optString("dataKey");
                String optString3 = jSONObject.optString("dataValue");
                // Both keys are required. A missing dataValue is stored as "".
                if (!TextUtils.isEmpty(optString) && !TextUtils.isEmpty(optString2)) {
                    CacheDataManager.getInstance().setData(optString, optString2, optString3);
                }
            } catch (Exception unused) {
            }
        }
    }
}
