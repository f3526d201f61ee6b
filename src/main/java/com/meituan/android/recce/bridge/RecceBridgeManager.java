package com.meituan.android.recce.bridge;

import android.app.Activity;

import com.meituan.android.recce.context.RecceContext;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bridge APIs of one Recce run, by bridge name. Each run gets a new instance of every API
 * that a registered provider names; a package or plugin adds its own instances after that, and a
 * later one under the same name replaces the earlier.
 */
public class RecceBridgeManager {
    private static final List<RecceCustomApiProvider> customApiProviders = new CopyOnWriteArrayList<>();

    private final RecceContext recceContext;
    private final Map<String, RecceCustomApi> recceInterfaces = new ConcurrentHashMap<>();

    public static void registerCustomApiProvider(RecceCustomApiProvider provider) {
        if (provider != null) {
            customApiProviders.add(provider);
        }
    }

    public RecceBridgeManager(RecceContext recceContext) {
        this.recceContext = recceContext;
        for (RecceCustomApiProvider provider : customApiProviders) {
            Map<String, Class<? extends RecceCustomApi>> apis = provider.getCustomApis();
            if (apis == null) {
                continue;
            }
            for (Map.Entry<String, Class<? extends RecceCustomApi>> entry : apis.entrySet()) {
                try {
                    addRecceInterface(entry.getKey(), entry.getValue().newInstance());
                } catch (Exception e) {
                    // An API class that can't be made is left out of this run.
                }
            }
        }
    }

    /** The API gets this run's context, its activity (when the context is one) and this manager. */
    public void addRecceInterface(String name, RecceCustomApi api) {
        if (name == null || api == null) {
            return;
        }
        api.setRecceContext(recceContext);
        api.setBridgeManager(this);
        if (recceContext != null && recceContext.getBaseContext() instanceof Activity) {
            api.setActivity((Activity) recceContext.getBaseContext());
        }
        recceInterfaces.put(name, api);
    }

    public RecceCustomApi getRecceInterface(String name) {
        return name == null ? null : recceInterfaces.get(name);
    }
}
