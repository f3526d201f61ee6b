/*
 * Turns the current module config response into ordered groups of module entries for a business
 * key, and reports each lookup to the monitor. buildModuleGroups does the conversion: it picks the
 * config matching the key, indexes module props by key, and maps each module through its prop's
 * operation. The two query functions read the response from EunomiaRuntime and call
 * buildModuleGroups. They send HMConfigView when groups were found and HMConfigMiss otherwise,
 * tagged with the business key.
 */
package com.dianping.eunomia

import android.text.TextUtils
import com.dianping.eunomia.model.models.ModuleConfigResponse
import com.dianping.eunomia.model.models.ModuleProp
import com.dianping.shield.monitor.ShieldMonitor

/**
 * Only the first config with a non-empty key equal to configKey is used; a null or empty config
 * list, no match, or null groups all yield an empty list.
 */
internal fun buildModuleGroups(
    configKey: String?,
    response: ModuleConfigResponse,
): ArrayList<ArrayList<ModuleEntry>> {
    val result = ArrayList<ArrayList<ModuleEntry>>()
    val configs = response.configs
    if (configs.isNullOrEmpty()) {
        return result
    }
    val moduleConfig =
        configs.firstOrNull { it != null && !TextUtils.isEmpty(it.key) && it.key == configKey }
    val groups = moduleConfig?.groups
    if (groups == null) {
        return result
    }

    // A later prop with the same key overwrites an earlier one; props with null or empty keys are
    // left out.
    val propMap =
        HashMap<String, ModuleProp>()
    response.moduleProps?.forEach { prop ->
        if (prop != null && !TextUtils.isEmpty(prop.key)) {
            propMap[prop.key] = prop
        }
    }
    for (group in groups) {
        if (group == null || group.modules == null) continue
        val modules =
            ArrayList<ModuleEntry>()
        for (moduleItem in group.modules) {
            if (moduleItem == null) continue
            // Modules with an empty key are dropped; a key with no prop still gives an entry with
            // empty url, type 0 and empty data.
            val entry =
                if (TextUtils.isEmpty(moduleItem.key)) null
                else if (!propMap.containsKey(moduleItem.key)) ModuleEntry().apply {
                    key = moduleItem.key
                    priority = moduleItem.pri.priority()
                    url = ""
                    type = 0
                    data = arrayOf()
                }
                else {
                    val moduleProp = propMap[moduleItem.key]
                    // Operation 1 redirects the module to targetModule, 2 removes it, and any
                    // other value keeps the key with the prop's own url, type and data.
                    when (moduleProp?.operation) {
                        1 -> {
                            // The entry's priority always comes from the listed module, even when
                            // url, type and data come from the target.
                            if (!TextUtils.isEmpty(moduleProp.targetModule) &&
                                propMap.containsKey(moduleProp.targetModule)
                            ) {
                                /**
                                 * url、type、data 字段用 targetModule 对应的
                                 */
                                val targetProp = propMap[moduleProp.targetModule]
                                ModuleEntry().apply {
                                    key = moduleProp.targetModule
                                    priority = moduleItem.pri.priority()
                                    url = targetProp?.url
                                    type = targetProp?.type ?: 0
                                    data = targetProp?.data ?: arrayOf()
                                }
                            } else {
                                /**
                                 * url 字段为空串
                                 */
                                ModuleEntry().apply {
                                    // Without a prop for the target, the key is still
                                    // targetModule, which may be empty, and data falls back to the
                                    // redirecting prop's own.
                                    key = moduleProp.targetModule
                                    priority = moduleItem.pri.priority()
                                    url = ""
                                    type = 0
                                    data = moduleProp.data ?: arrayOf()
                                }
                            }
                        }
                        2 -> null
                        else -> ModuleEntry().apply {
                            key = moduleItem.key
                            priority = moduleItem.pri.priority()
                            url = moduleProp?.url
                            type = moduleProp?.type ?: 0
                            data = moduleProp?.data ?: arrayOf()
                        }
                    }
                }
            entry?.let { modules.add(it) }
        }
        // Groups whose entries were all dropped are omitted, so every returned list is non-empty.
        if (modules.isNotEmpty()) result.add(modules)
    }
    return result
}

/**
 * Missing or non-positive priorities sort last: null, 0 and -3 all become Int.MAX_VALUE, while 5
 * stays 5.
 */
internal fun Int?.priority(): Int = if (this == null || this <= 0) Int.MAX_VALUE else this

/**
 * 根据businessModule获取模块的分组列表
 */
fun queryModuleGroups(
    businessModule: String?,
):List<ArrayList<ModuleEntry>> {
    val start  = System.currentTimeMillis()
    val response = EunomiaRuntime.currentResponse()
    // No response yet counts as a miss and returns a new empty list.
    if (response == null) {
        val cost =  System.currentTimeMillis() - start
        ShieldMonitor.obtain().apply {
            addValues("HMConfigMiss", listOf<Float>())
            addTag("business", businessModule)
            send()
        }
        return ArrayList()
    }
    val result = buildModuleGroups(businessModule, response)
    if (result.isEmpty()) {
        val cost =  System.currentTimeMillis() - start
        ShieldMonitor.obtain().apply {
            addValues("HMConfigMiss", listOf<Float>())
            addTag("business", businessModule)
            send()
        }
    } else {
        val cost =  System.currentTimeMillis() - start
        ShieldMonitor.obtain().apply {
            addValues("HMConfigView", listOf<Float>())
            addTag("business", businessModule)
            send()
        }
    }
    return result
}

/**
 * 根据 businessModules，依次获取模块的分组列表，找到第一个匹配的即返回
 */
fun queryFirstMatchingGroups(
    businessModules: Array<String>?,
):List<ArrayList<ModuleEntry>> {
    val start  = System.currentTimeMillis()
    if (businessModules==null || businessModules.isEmpty()){
        val cost =  System.currentTimeMillis() - start
        ShieldMonitor.obtain().apply {
            addValues("HMConfigMiss", listOf<Float>())
            addTag("business", "")
            send()
        }
        return ArrayList()
    }
    val response = EunomiaRuntime.currentResponse()
    if (response != null) {
        // Keys are tried in array order; for ["a", "b"] where only b has groups, b's groups are
        // returned and the view is tagged b.
        for (businessModule in businessModules) {
            val result = buildModuleGroups(businessModule, response)
            if (result.isNotEmpty()){
                val cost =  System.currentTimeMillis() - start
                ShieldMonitor.obtain().apply {
                    addValues("HMConfigView", listOf<Float>())
                    addTag("business", businessModule)
                    send()
                }
                return result
            }
        }
    }
    // Reached when there is no response or no key matched; the array is non-empty here, so the
    // miss is tagged with its first key.
    val businessModule = businessModules[0]
    val cost =  System.currentTimeMillis() - start
    ShieldMonitor.obtain().apply {
        addValues("HMConfigMiss", listOf<Float>())
        addTag("business", businessModule)
        send()
    }
    return ArrayList()
}
