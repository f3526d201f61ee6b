package com.meituan.retail.c.android.newhome.components.atmosphere;

import com.meituan.retail.c.android.newhome.model.AtmosphereData;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands the current atmosphere to the home modules registered under their keys. A module asks
 * for it by its key once its own data is bound; one that can't show it is told to hide it.
 */
public class AtmospherePresenter {
    private final AtmosphereHelper helper;
    private final Map<String, AtmosphereView> views = new LinkedHashMap<>();

    public AtmospherePresenter(AtmosphereHelper helper) {
        this.helper = helper;
    }

    /** Registers the module shown under the key. */
    public void register(String key, AtmosphereView view) {
        views.put(key, view);
    }

    /** Clears the atmosphere from every registered module. */
    public void clearAtmosphere() {
        for (AtmosphereView view : views.values()) {
            view.onAtmosphereClear();
        }
    }

    public void requestAtmosphere(String key) {
        AtmosphereView view = views.get(key);
        if (view == null) {
            return;
        }
        AtmosphereData data = helper == null ? null : helper.getAtmosphereData();
        if (data == null || !view.applyAtmosphere(data)) {
            view.onAtmosphereHide();
        }
    }

    /** The same request, under the name the food market card uses. */
    public void trackKey(String key) {
        requestAtmosphere(key);
    }
}
