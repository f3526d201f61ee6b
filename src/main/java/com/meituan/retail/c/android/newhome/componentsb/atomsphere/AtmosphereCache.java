package com.meituan.retail.c.android.newhome.componentsb.atomsphere;

import com.meituan.retail.c.android.newhome.componentsb.titlebar.TitleBarHelper;
import com.meituan.retail.c.android.newhome.model.AtmosphereData;

import rx.Observable;

/**
 * Page B's atmosphere for one store: loaded once per store and kept until the page reloads.
 */
public class AtmosphereCache {
    private final TitleBarHelper helper = new TitleBarHelper();
    private long poiId = -1;
    private AtmosphereData data;

    /** The kept atmosphere of the store, or null when none is loaded for it. */
    public AtmosphereData get(long poiId) {
        return poiId == this.poiId ? data : null;
    }

    /** Loads the store's atmosphere and keeps it (null when the store has none). */
    public Observable<AtmosphereData> load(long poiId) {
        return helper.loadAtmosphere(poiId).doOnNext(loaded -> {
            this.poiId = poiId;
            this.data = loaded;
        });
    }

    public void clear() {
        poiId = -1;
        data = null;
    }
}
