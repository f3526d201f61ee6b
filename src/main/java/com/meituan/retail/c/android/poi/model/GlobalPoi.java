package com.meituan.retail.c.android.poi.model;

/** The store the whole app now uses, as handed to those who set it. */
public class GlobalPoi {
    public final PoiEntity poiEntity;

    public GlobalPoi(PoiEntity poiEntity) {
        this.poiEntity = poiEntity;
    }
}
