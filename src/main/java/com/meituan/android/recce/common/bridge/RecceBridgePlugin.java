/*
 * Registers a fixed table that maps bridge API names to their implementing classes. When the
 * plugin is initialised, `init` hands a new `ApiMapProvider` to `RecceBridgeManager`. The manager
 * can then ask that provider for the name-to-class map. The plugin declares no dependencies and
 * reports a hard-coded name and version.
 */
package com.meituan.android.recce.common.bridge;

import android.content.Context;

import com.meituan.android.recce.RecceBasePlugin;
import com.meituan.android.recce.bridge.RecceCustomApi;
import com.meituan.android.recce.bridge.RecceBridgeManager;
import com.meituan.android.recce.bridge.RecceCustomApiProvider;
import com.meituan.android.recce.common.bridge.env.RecceEnv;
import com.meituan.android.recce.common.bridge.eventCenter.ReccePublishApi;
import com.meituan.android.recce.common.bridge.knb.RecceKnbApi;
import com.meituan.android.recce.common.bridge.msi.MsiApi;
import com.meituan.android.recce.common.bridge.request.RecceGeneralNetworkRequestApi;
import com.meituan.android.recce.common.bridge.storage.ClearStorageApi;
import com.meituan.android.recce.common.bridge.storage.GetStorageApi;
import com.meituan.android.recce.common.bridge.storage.RemoveStorageApi;
import com.meituan.android.recce.common.bridge.storage.SetStorageApi;

import java.util.HashMap;
import java.util.Map;

public class RecceBridgePlugin extends RecceBasePlugin{

    @Override
    public String[] getDependencies() {
        // Returns an empty array rather than null to say that no other plugin is required before
        // this one.
        return new String[0];
    }

    @Override
    public void init(Context context) {
        // Each call to `init` registers another new provider instance.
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

    /**
     * Supplies the bridge table. It holds no state, so every call builds the same mapping from
     * scratch.
     */
    public static class ApiMapProvider implements RecceCustomApiProvider {

        @Override
        public Map<String, Class<? extends RecceCustomApi>> getCustomApis() {
            // Keys are the names looked up from the script side and are case-sensitive. "KNB",
            // "Request" and "MSI" are capitalised while the others are camelCase. Because this is
            // a HashMap, putting a duplicate key replaces the earlier class.
            Map<String, Class<? extends RecceCustomApi>> bridgeMap = new HashMap<>();
            //Recce标准对象
            bridgeMap.put("env", RecceEnv.class);
            bridgeMap.put("KNB", RecceKnbApi.class);
            bridgeMap.put("notifyError", RecceNotifyErrorApi.class);
            bridgeMap.put("canIUse", RecceCanIUseApi.class);
            bridgeMap.put("publish", ReccePublishApi.class);
            bridgeMap.put("setStorage", SetStorageApi.class);
            bridgeMap.put("getStorage", GetStorageApi.class);
            bridgeMap.put("clearStorage", ClearStorageApi.class);
            bridgeMap.put("removeStorage", RemoveStorageApi.class);

            bridgeMap.put("Request", RecceGeneralNetworkRequestApi.class);
            bridgeMap.put("MSI", MsiApi.class);

            bridgeMap.put("openPage", OpenPageApi.class); //recce openPage
            bridgeMap.put("closePage", ClosePageApi.class); //recce closePage

            new StringBuilder().append("bridgeMap size = ").append(bridgeMap.size());
            // A new map is returned on each call, so a caller that changes it does not affect
            // later calls.
            return bridgeMap;
        }
    }
}
