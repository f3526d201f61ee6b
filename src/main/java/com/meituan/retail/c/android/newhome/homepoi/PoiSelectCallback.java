package com.meituan.retail.c.android.newhome.homepoi;

/** A home page that, finding no store, asks its host to let the person choose one. */
public interface PoiSelectCallback {
    void setPoiSelectListener(PoiSelectListener listener);
}
