package com.meituan.retail.c.android.newhome.homepoi;

/** Asked to let the person choose a store, when the home finds none to load. */
public interface PoiSelectListener {
    void showPoiSelect();
}
