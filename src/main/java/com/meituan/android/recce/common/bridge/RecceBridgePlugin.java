package com.meituan.android.recce.common.bridge;

import android.content.Context;

import com.meituan.android.recce.RecceBasePlugin;
import com.meituan.android.recce.bridge.RecceBridgeApi;
import com.meituan.android.recce.bridge.RecceBridgeManager;
import com.meituan.android.recce.bridge.RecceCustomApiProvider;
import com.meituan.android.recce.common.bridge.env.EnvApi;
import com.meituan.android.recce.common.bridge.eventCenter.PublishApi;
import com.meituan.android.recce.common.bridge.knb.KnbApi;
import com.meituan.android.recce.common.bridge.msi.MsiApi;
import com.meituan.android.recce.common.bridge.request.RequestApi;
import com.meituan.android.recce.common.bridge.storage.ClearStorageApi;
import com.meituan.android.recce.common.bridge.storage.GetStorageApi;
import com.meituan.android.recce.common.bridge.storage.RemoveStorageApi;
import com.meituan.android.recce.common.bridge.storage.SetStorageApi;

import java.util.HashMap;
import java.util.Map;

public class RecceBridgePlugin extends RecceBasePlugin{

    @Override
    public String[] getDependencies() {
        // No dependencies; returns an empty array, not null.
        return new String[0];
    }

    @Override
    public void init(Context context) {
        // Every init call registers a new provider instance.
        RecceBridgeManager.registerCustomApiProvider(new ApiMapProvider());
    }

    @Override
    public String getVersion() {
        return "1.26.0.8";
    }

    @Override
    public String getName() {
        return "RecceBridgePlugin";
    }

    public static class ApiMapProvider implements RecceCustomApiProvider {

        @Override
        public Map<String, Class<? extends RecceBridgeApi>> getCustomApis() {
            // A fresh map per call, so callers may modify it without affecting later calls.
            Map<String, Class<? extends RecceBridgeApi>> bridgeMap = new HashMap<>();
            //Recce标准对象
            bridgeMap.put("env", EnvApi.class);
            // Keys are the bridge names callers use and are case-sensitive, as in "KNB", "Request"
            // and "MSI" next to camelCase names. A repeated key would silently replace the earlier
            // class.
            bridgeMap.put("KNB", KnbApi.class);
            bridgeMap.put("notifyError", NotifyErrorApi.class);
            bridgeMap.put("canIUse", CanIUseApi.class);
            bridgeMap.put("publish", PublishApi.class);
            bridgeMap.put("setStorage", SetStorageApi.class);
            bridgeMap.put("getStorage", GetStorageApi.class);
            bridgeMap.put("clearStorage", ClearStorageApi.class);
            bridgeMap.put("removeStorage", RemoveStorageApi.class);

            bridgeMap.put("Request", RequestApi.class);
            bridgeMap.put("MSI", MsiApi.class);

            bridgeMap.put("openPage", OpenPageApi.class); //recce openPage
            bridgeMap.put("closePage", ClosePageApi.class); //recce closePage

            new StringBuilder().append("bridgeMap size = ").append(bridgeMap.size());
            return bridgeMap;
        }
    }
}
