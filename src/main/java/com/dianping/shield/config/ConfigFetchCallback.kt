/*
 * Handles a one-off Horn cache read for one key: a successful, non-empty JSON payload replaces
 * GcConfigManager's shared configCache, and parse or cast failures are logged instead of thrown.
 */
package com.dianping.shield.config

import com.dianping.shield.env.ShieldEnv
import com.google.gson.Gson
import com.meituan.android.common.horn.HornCallback

class ConfigFetchCallback(val key: String) : HornCallback {
    override fun onChanged(success: Boolean, content: String?) {
        if (!success) return
        if (!content.isNullOrEmpty()) {
            try {
                // The whole map is swapped, not merged, so keys missing from this payload leave
                // the cache.
                @Suppress("UNCHECKED_CAST")
                GcConfigManager.configCache = Gson().fromJson(content, HashMap::class.java) as HashMap<String, Any>
                GcConfigManager.configCache[key].toString()
            } catch (e: Exception) {
                ShieldEnv.bridge.logError(GcConfigManager::class.java, "$key need fetch horn cache，exception: ${e.message}")
            }
        }
    }
}
