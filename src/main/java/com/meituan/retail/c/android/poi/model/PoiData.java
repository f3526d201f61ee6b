package com.meituan.retail.c.android.poi.model;

/** A chosen store as a store-change event reads it. */
public interface PoiData {
    long getPoiId();

    String getPoiName();

    PoiInfo getPoiInfo();
}
