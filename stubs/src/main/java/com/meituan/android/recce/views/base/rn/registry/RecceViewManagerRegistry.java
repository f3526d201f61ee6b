/*
 * get throws IllegalArgumentException when neither the map nor the resolver yields a manager;
 * getByIdx looks the index up in the name list first, so a bad index throws there.
 */
package com.meituan.android.recce.views.base.rn.registry;

import com.meituan.android.recce.views.base.rn.module.RecceUIManagerModule;
import com.meituan.android.recce.views.base.rn.viewmanager.RecceViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the view manager registry of Recce's renderer (not rebuilt): the managers by name
 * and by their index in the name list the payload uses; a resolver's are made on first use.
 */
public class RecceViewManagerRegistry {
    private final Map<String, RecceViewManager> mByName = new HashMap<>();
    private final List<String> mNames;
    private final RecceUIManagerModule.ViewManagerResolver mResolver;

    public RecceViewManagerRegistry(List<RecceViewManager> viewManagers) {
        mNames = new ArrayList<>();
        for (RecceViewManager viewManager : viewManagers) {
            mByName.put(viewManager.getName(), viewManager);
            mNames.add(viewManager.getName());
        }
        mResolver = null;
    }

    public RecceViewManagerRegistry(RecceUIManagerModule.ViewManagerResolver resolver) {
        mResolver = resolver;
        mNames = resolver.getViewManagerNames();
    }

    public synchronized RecceViewManager get(String className) {
        RecceViewManager viewManager = mByName.get(className);
        if (viewManager == null && mResolver != null) {
            viewManager = mResolver.getViewManager(className);
            if (viewManager != null) {
                mByName.put(className, viewManager);
            }
        }
        if (viewManager == null) {
            throw new IllegalArgumentException("No ViewManager found for class " + className);
        }
        return viewManager;
    }

    public RecceViewManager getByIdx(int index) {
        return get(mNames.get(index));
    }
}
