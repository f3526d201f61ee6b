package com.sankuai.meituan.mapsdk.maps.interfaces;

/** Hears that a reused map drew its first frame. */
public interface ReusedMapRenderListener {
    void onReusedMapFirstRenderFinish();
}
