/*
 * Serves gc_config values from one in-memory map filled by Horn. HornConfigCallback replaces the
 * map on each push, then notifies key-registered StringCallbacks and page listeners. resolveUrl
 * reads the map and, on a miss, requests a cache read that refills it later.
 */
package com.dianping.shield.config

import com.dianping.portal.feature.RequestConfig
import com.dianping.portal.feature.StringCallback
import com.dianping.portal.feature.WebViewPageContext
import com.dianping.shield.env.ShieldEnv
import com.google.gson.Gson
import com.meituan.android.common.horn.Horn
import com.meituan.android.common.horn.HornCallback

object GcConfigManager : RequestConfig {
    val configItems: HashMap<String, StringCallback> = HashMap()
    val configListeners: HashMap<String, ArrayList<WebViewPageContext>> = HashMap()
    var configCache: HashMap<String, Any> = HashMap()

    init {
        // Object init runs on first access, so registration happens before any resolveUrl call.
        Horn.register("gc_config", HornConfigCallback())
    }

    // On a cache miss the value is fetched from the Horn cache and an empty string is returned meanwhile.
    override fun resolveUrl(key: String): String? {
        val url = (configCache[key])
        // Any stored type is stringified; a Gson-parsed number 3 becomes "3.0".
        return url?.toString() ?: run {
            Horn.accessCache("gc_config", ConfigFetchCallback(key))
            ""
        }
    }

    override fun getStringCallback(): StringCallback? {
        // Returns null when nothing was put under "SwitchOldConfig".
        return configItems["SwitchOldConfig"]
    }

    class HornConfigCallback : HornCallback {
        override fun onChanged(success: Boolean, content: String?) {
            if (!success) return
            if (!content.isNullOrEmpty()) {
                try {
                    @Suppress("UNCHECKED_CAST")
                    configCache = Gson().fromJson(content, HashMap::class.java) as HashMap<String, Any>
                    // Only keys present in the fresh payload reach their callbacks; absent keys
                    // are skipped silently.
                    configItems.forEach { (key, value) ->
                        configCache[key]?.apply {
                            value.accept(toString())
                        }
                    }
                    // Each listener on a present key is notified, even if its value is unchanged.
                    configListeners.forEach { (key, listeners) ->
                        listeners.forEach { listener ->
                            configCache[key]?.apply {
                                toString()
                                listener.onConfigChanged()
                            }
                        }
                    }
                } catch (e: Exception) {
                    // An exception inside a callback stops later notifications, though configCache
                    // already holds the new map.
                    ShieldEnv.bridge.logError(GcConfigManager::class.java, "gc_config apply failed, exception: ${e.message}")
                }
            }
        }
    }
}
