package com.meituan.retail.c.android.newhome.componentsb.atomsphere;

import com.meituan.retail.c.android.newhome.components.atmosphere.AtmosphereView;
import com.meituan.retail.c.android.newhome.model.AtmosphereData;
import com.meituan.retail.c.android.poi.PoiManager;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Page B's atmosphere (the festive skin of the page) for its modules, registered under their keys:
 * a module asks for it once its own data is there; the store's atmosphere is loaded once
 * (AtmosphereCache) and handed to each module that asked. A module that can't show it, or finds
 * none, is told to hide it; a reload clears it from every module.
 */
public class AtmospherePresenter implements AtmospherePresenter2 {
    private final AtmosphereCache cache;
    private final Map<String, AtmosphereListener> views = new LinkedHashMap<>();
    private final Set<String> waiting = new LinkedHashSet<>();
    private Subscription request;

    public AtmospherePresenter(AtmosphereCache cache) {
        this.cache = cache;
    }

    public void register(String key, AtmosphereListener view) {
        views.put(key, view);
    }

    /** The module under the key leaves: it no longer takes the atmosphere. */
    public void remove(String key) {
        AtmosphereListener view = views.remove(key);
        waiting.remove(key);
        if (view instanceof AtmosphereView) {
            ((AtmosphereView) view).onAtmosphereHide();
        }
    }

    /** The page reloads: the atmosphere is dropped and cleared from every module. */
    public void reset() {
        if (request != null) {
            request.unsubscribe();
            request = null;
        }
        waiting.clear();
        cache.clear();
        for (AtmosphereListener view : views.values()) {
            if (view instanceof AtmosphereView) {
                ((AtmosphereView) view).onAtmosphereClear();
            }
        }
    }

    @Override
    public void requestAtmosphere(String key) {
        if (!views.containsKey(key)) {
            return;
        }
        long poiId = PoiManager.getInstance().getPoiId();
        AtmosphereData data = cache.get(poiId);
        if (data != null) {
            apply(key, data);
            return;
        }
        waiting.add(key);
        if (request == null) {
            request = cache.load(poiId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onLoaded, error -> onLoaded(null));
        }
    }

    @Override
    public void notifyComponentReady(String key) {
        requestAtmosphere(key);
    }

    private void onLoaded(AtmosphereData data) {
        request = null;
        for (String key : waiting.toArray(new String[0])) {
            waiting.remove(key);
            apply(key, data);
        }
    }

    private void apply(String key, AtmosphereData data) {
        AtmosphereListener view = views.get(key);
        if (view == null) {
            return;
        }
        boolean shown = data != null && view.applyAtmosphere(data);
        if (!shown && view instanceof AtmosphereView) {
            ((AtmosphereView) view).onAtmosphereHide();
        }
    }
}
