package com.meituan.retail.elephant.launchtask.homeready.io;

import androidx.annotation.NonNull;

import com.meituan.retail.android.poi.Poi;
import com.meituan.retail.c.android.poi.model.PoiEntity;

/**
 * Fetches the precise-marketing rules again whenever the store changes, as a login does; the
 * fetch itself checks the login and the store.
 */
public final class PoiChangeListener implements Poi.StoreChangeListener {
    public final AlitaCreator creator;

    public PoiChangeListener(AlitaCreator creator) {
        this.creator = creator;
    }

    @Override
    public void onStoreChanged(@NonNull PoiEntity result) {
        creator.fetchPreciseRules();
    }
}
