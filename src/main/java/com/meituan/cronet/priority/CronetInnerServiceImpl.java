/*
 * Receives counts keyed by name and, when the downgrade switch is on, passes each count to the
 * PriorityRequestListener registered under the same key. It also reads two string settings from
 * the app storage and logs the strategy key.
 */
package com.meituan.cronet.priority;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.cronet.util.CronetUtils;
import com.sankuai.meituan.common.net.cronet.CronetInnerService;
import com.sankuai.meituan.common.net.request.RequestDelegate;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CronetInnerServiceImpl extends CronetInnerService {

    @Override
    public final void reportCounts(Map<String, Integer> countMap) {
        // The caller must pass a HashMap; an empty map is ignored.
        HashMap<String, Integer> values =(HashMap<String, Integer>) countMap;
        if(values.isEmpty()){
            return;
        }
        // With the downgrade switch off, counts are ignored entirely.
        boolean abTestResult = RequestDelegate.isDowngradeEnabled();
        if(!abTestResult){
            return;
        }

        // The loop walks the registered keys, so a count without a listener is ignored and a
        // listener without a count keeps its current value.
        Set<String> keySet = PriorityRequestListener.registry.keySet();

        for(String key:keySet){
            // Empty keys are skipped, and a key with no listener or no count does nothing.
            if(!TextUtils.isEmpty(key)){
                PriorityRequestListener priorityRequestListener = (PriorityRequestListener) PriorityRequestListener.registry.get(key);
                Integer value = values.get(key);
                if(null !=priorityRequestListener && null !=value){
                    priorityRequestListener.requestValue(value);
                }
            }
        }
    }

    public static String  getAbTestConfigKey(Context context){
        // Both getters return an empty string when the key was never stored.
        return CronetUtils.getStorage(context).getString("net_cronet_abtest_config_cip_storage_key","");
    }
    public static String  getStrategyKey(Context context){
        return CronetUtils.getStorage(context).getString("net_cronet_strategy_key_cip_storage_key","");
    }

    /**
     * Logs that the A/B config stored for this device was merged into the Cronet config, with the
     * strategy it belongs to.
     */
    public static void onAbTestConfigApplied(Context context) {
        CronetUtils.logWarning("abtest config applied, strategy: ", getStrategyKey(context));
    }

}
