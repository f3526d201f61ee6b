/*
 * Debug-facing wrapper around EunomiaRuntime: it forwards refresh, init and reset calls, looks up
 * configs and module props by key in the runtime's current response, and holds a debug text string
 * that is stored and returned unchanged.
 */
package com.dianping.eunomia.debug

import android.text.TextUtils
import com.dianping.eunomia.EunomiaRuntime
import com.dianping.eunomia.ModuleEntry
import com.dianping.eunomia.model.models.ModuleConfig
import com.dianping.eunomia.model.models.ModuleProp
import com.dianping.eunomia.queryModuleGroups

/**
 * Eunomia模块的调试相关Helper
 */
object EunomiaDebugHelper {
    private var debugText: String? = ""

    @JvmStatic
    fun refreshConfig() {
        EunomiaRuntime.refreshConfig()
    }

    @JvmStatic
    fun initRuntime() {
        EunomiaRuntime.initRuntime()
    }

    @JvmStatic
    fun loadConfig() {
        val runtime = EunomiaRuntime
    }

    @JvmStatic
    fun resetRuntime() {
        EunomiaRuntime.resetRuntime()
    }

    @JvmStatic
    fun findModuleConfig(key: String?): ModuleConfig? {
        val response = EunomiaRuntime.currentResponse() ?: return null

        // Returns null when there is no response; otherwise the first config with a non-empty key
        // equal to key.
        return response.configs.firstOrNull { group ->
            group != null && !TextUtils.isEmpty(group.key) && group.key == key
        }
    }

    @JvmStatic
    fun findModuleProp(key: String?): ModuleProp? {
        val response = EunomiaRuntime.currentResponse() ?: return null

        return response.moduleProps.firstOrNull { group ->
            group != null && !TextUtils.isEmpty(group.key) && group.key == key
        }
    }

    @JvmStatic
    fun getFrame(key: String?): Int? {
        // Every miss gives 0: no response, null configs, null key or no matching config.
        val response = EunomiaRuntime.currentResponse() ?: return 0

        val configs = response.configs ?: return 0
        if (key == null) return 0

        val firstOrNull = configs.firstOrNull { group ->
            group != null && !TextUtils.isEmpty(group.key) && group.key == key
        } ?: return 0

        val extra = firstOrNull.extra
        // A matching config with no extra gives 1; with extra, its frame, or 0 if frame is null.
        return (if (extra != null) extra.frame else 1) ?: 0
    }

    /**
     * 根据businessModule获取模块的分组列表
     */
    @JvmStatic
    fun getModuleGroups(
        businessModule: String?,
    ): List<ArrayList<ModuleEntry>> {
        // This goes through queryModuleGroups, so each call also sends an HMConfigView or
        // HMConfigMiss monitor event.
        return queryModuleGroups(businessModule)
    }

    fun getDebugText(): String? {
        return debugText
    }

    fun setDebugText(debugText: String?) {
        this@EunomiaDebugHelper.debugText = debugText
    }
}
