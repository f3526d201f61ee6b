/*
 * Process-wide holder of pending map API work: a table of MapApi handlers keyed by buildKey
 * strings and a list of queued MapApiBinding calls. Neither collection is locked; only getInstance
 * is synchronized.
 */
package com.meituan.msi.lib.map.api;

import com.meituan.msi.lib.map.MapApiBinding;
import com.meituan.msi.lib.map.api.interfaces.MapApi;

import java.util.ArrayList;
import java.util.HashMap;

public final class MapRegistry {
    public HashMap<String, MapApi> apiHandlers = new HashMap<>();//通过组件属性传递的参数，需要使用api调用进行处理的事件hashmap
    public ArrayList<MapApiBinding> apiBindings = new ArrayList<>();//存储的地图api调用；已执行的项只置空，列表不会清理

    private static MapRegistry instance;

    /**
     * Lazily creates the single instance; synchronized so two first callers cannot create two
     * registries.
     */
    public static synchronized MapRegistry getInstance() {
        if (instance == null) {
            instance = new MapRegistry();
        }
        return instance;
    }

    /**
     * Joins the parts with underscores, e.g. buildKey("c", true, 3, 7) gives "c_isMscNative_3_7";
     * store and lookup must pass arguments in the same order for keys to match.
     */
    public static String buildKey(String containerId, boolean isMscNative,  int viewId, int pageId) {
        return containerId + "_" + (isMscNative ? "isMscNative" : "notMscNative") + "_" + viewId + "_" + pageId;
    }
}
