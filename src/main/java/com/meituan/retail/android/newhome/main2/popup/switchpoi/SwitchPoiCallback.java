package com.meituan.retail.android.newhome.main2.popup.switchpoi;

/**
 * Told once whether the store switch asked for by an external link took place.
 */
public interface SwitchPoiCallback {

    void onResult(boolean switched);
}
