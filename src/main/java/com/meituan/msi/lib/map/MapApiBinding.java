/*
 * Pairs a public MapApiImpl method, found by name and taking a single MsiContext, with the context
 * of the call so it can be invoked later. registerApi appends each pairing to the shared
 * MapRegistry list, where MscNativeMapDelegate replays the entries whose view and page ids match
 * its own.
 */
package com.meituan.msi.lib.map;

import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lib.map.api.MapApiImpl;
import com.meituan.msi.lib.map.api.MapRegistry;

import java.lang.reflect.Method;

public final class MapApiBinding {
    public Method method;
    public MsiContext context;

    public MapApiBinding(Method method, MsiContext context) {
        this.method = method;
        this.context = context;
    }

    public static void registerApi(String apiName, MsiContext context) {
        MapApiBinding mapApiBinding = null;
        try {
            mapApiBinding = new MapApiBinding(MapApiImpl.class.getMethod(apiName, MsiContext.class), context);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // If the lookup failed, mapApiBinding is still null and null is appended; the replay loop
        // skips null entries.
        MapRegistry.getInstance().apiBindings.add(mapApiBinding);
    }
}
