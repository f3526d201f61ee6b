/*
 * Keeps a static registry of plugins found through the service loader and picks the ones a page
 * uses. loadPlugins must run first: it rebuilds the registry from the service loader cache, keyed
 * by each plugin's registration key. Given no context, getPlugins returns every registered plugin.
 * Otherwise it applies remote config from the request service to the page's NeoConfig and maps
 * that config's plugin names to registered instances. getDocPrefetchPlugin skips the registry and
 * creates the "doc_prefetch" plugin directly.
 */
package com.meituan.android.neohybrid.app.base.plugin;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.app.base.service.RequestService;
import com.meituan.android.neohybrid.framework.NeoFramework;
import com.meituan.android.neohybrid.protocol.config.NeoConfig;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;
import com.meituan.android.neohybrid.protocol.plugin.PluginTag;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 负责管理plugin.
 *
 */
public final class PluginManagerImpl implements PluginTag {

    /**
     * Shared by all callers; loadPlugins replaces the whole map, so entries from an earlier load
     * are dropped.
     */
    public static HashMap<String, NeoPlugin> pluginRegistry = new HashMap<>();

    public final List<NeoPlugin> getPlugins(NeoContext neoContext) {
        List<NeoPlugin> containerPluginList = new ArrayList<>();
        // With no context there is no config to filter by, so every non-null registered plugin is
        // returned in HashMap iteration order, which is unspecified.
        if (neoContext == null) {
            //如果为空，就返回所有plugin
            Set<Map.Entry<String,NeoPlugin>> entrySet = pluginRegistry.entrySet();
            for (Map.Entry<String, NeoPlugin> entry : entrySet) {
                if (entry.getValue() != null) {
                    containerPluginList.add(entry.getValue());
                }
            }
            return containerPluginList;
        }
        NeoConfig neoConfig = neoContext.getNeoContainer().getNeoConfig();
        RequestService requestService = (RequestService) NeoFramework.getNeoContext().getServiceManager().getRequestService();
        JsonObject jsonObject = requestService.getConfig(JsonObject.class);
        if (null != jsonObject) {
            if (jsonObject.has("routes")) {
                JsonArray jsonArray = jsonObject.get("routes").getAsJsonArray();
                for (JsonElement element : jsonArray) {
                    // A route applies only when its neo_scene equals the page's scene; if several
                    // routes match, the last one's plugin_config array, passed as a JSON string,
                    // is what remains set.
                    if (element.getAsJsonObject().has("neo_scene") && TextUtils.equals(element.getAsJsonObject().get("neo_scene").getAsString(), neoConfig.getScene())) {
                        if (element.getAsJsonObject().has("plugin_config")) {
                            neoConfig.setPluginConfig(element.getAsJsonObject().get("plugin_config").getAsJsonArray().toString());
                        }
                    }
                }
            }
            if (jsonObject.has("global")) {
                JsonObject global = jsonObject.get("global").getAsJsonObject();
                // Global switches override the page's own list: for example {"loading": true,
                // "nsf": false} adds "loading" to the plugin names and removes "nsf".
                for (Map.Entry<String, JsonElement> entry : global.entrySet()) {
                    String key = entry.getKey();
                    Boolean value = entry.getValue().getAsBoolean();
                    if (value) {
                        neoConfig.getPluginNames().add(key);
                    } else {
                        neoConfig.getPluginNames().remove(key);
                    }
                }
            }
        }
        // Names with no registered plugin are skipped, so an unknown name in config just leaves
        // that plugin out.
        for (String name : neoConfig.getPluginNames()) {
            NeoPlugin neoPlugin = pluginRegistry.get(name);
            if (neoPlugin != null) {
                containerPluginList.add(neoPlugin);
            }
        }
        NeoFramework.getNeoContext().getServiceManager().getLogger().log("containerPluginList:" + Arrays.toString(containerPluginList.toArray()), "PluginManager");
        return containerPluginList;
    }

    public final void loadPlugins() {
        pluginRegistry = new HashMap<>();
        Map<String, Map<String, String>> cacheByMetaMap = ServiceLoaderHelper.getCache();
        Map<String, String> metaMap = cacheByMetaMap.get(NeoPlugin.class.getName());
        NeoFramework.getNeoContext().getServiceManager().getLogger().log("PluginManagerImpl init " + metaMap, "PluginManager");
        if (metaMap.size() > 0) {
            for (Map.Entry<String, String> entry : metaMap.entrySet()) {
                String key = entry.getKey();
                List<NeoPlugin> list = ServiceLoaderHelper.createAll(NeoPlugin.class, key);
                if (list != null && list.size() > 0) {
                    // Takes the first instance for each key, so when several implementations share
                    // a key only one is registered.
                    NeoPlugin neoPlugin = ServiceLoaderHelper.createAll(NeoPlugin.class, key).get(0);
                    pluginRegistry.put(key, neoPlugin);
                }
            }
        }
    }

    public final DocPrefetchPlugin getDocPrefetchPlugin() {
        List<NeoPlugin> list = ServiceLoaderHelper.createAll(NeoPlugin.class, "doc_prefetch");
        if (list != null && list.size() > 0) {
            return (DocPrefetchPlugin) list.get(0);
        }
        return null;
    }
}
