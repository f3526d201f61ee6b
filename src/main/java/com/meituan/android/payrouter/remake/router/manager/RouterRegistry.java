/*
 * Static lookup of router adapters and decision templates through ServiceLoaderHelper.
 * loadServices copies the cached name maps for three interface classes into static maps, which
 * hasRouterAdapter consults. The find methods instead ask ServiceLoaderHelper to create
 * implementations by name.
 */
package com.meituan.android.payrouter.remake.router.manager;

import com.meituan.android.payrouter.remake.modules.decision.DecisionManager;
import com.meituan.android.payrouter.remake.modules.decision.DecisionTemplate;
import com.meituan.android.payrouter.remake.router.adapter.AbstractRouterAdapter;
import com.meituan.android.payrouter.remake.router.adapter.RouterAdapterController;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RouterRegistry {
    public static HashMap routerAdapters = new HashMap();
    public static HashMap abstractRouterAdapters = new HashMap();
    public static HashMap decisionTemplates = new HashMap();

    /**
     * Each of the three class names must be present in the cache: a missing one gives a null map,
     * and HashMap.putAll throws NullPointerException. Repeated calls add to the maps again,
     * replacing entries with the same keys.
     */
    public static void loadServices() {
        Map<String, Map<String, String>> serviceMaps = ServiceLoaderHelper.getCache();

        String name = RouterAdapterController.class.getName();
        Map map = (Map) serviceMaps.get(name);
        routerAdapters.putAll(map);

        name = AbstractRouterAdapter.class.getName();
        map = (Map) serviceMaps.get(name);
        abstractRouterAdapters.putAll(map);

        name = DecisionManager.class.getName();
        map = (Map) serviceMaps.get(name);
        decisionTemplates.putAll(map);
    }

    /**
     * Returns null unless exactly one implementation is registered under name, so zero, two or
     * more all give null.
     */
    public static <T> T findSingleService(Class<T> aClass, String name) {
        List<T> list = ServiceLoaderHelper.createAll(aClass, name);
        if (list == null || list.size() != 1) {
            return null;
        }
        return list.get(0);
    }

    public static AbstractRouterAdapter findRouterAdapter(String name) {
        return findSingleService(AbstractRouterAdapter.class, name);
    }

    public static DecisionTemplate findDecisionTemplate(String name) {
        return findSingleService(DecisionTemplate.class, name);
    }

    /**
     * Reads only the map filled by loadServices, so it answers false for every name before that
     * runs.
     */
    public static boolean hasRouterAdapter(String name) {
        return abstractRouterAdapters.containsKey(name);
    }
}
