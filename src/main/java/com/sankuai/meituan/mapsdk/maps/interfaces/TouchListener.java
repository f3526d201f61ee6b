package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.view.MotionEvent;

/** Hears each touch event a map view receives. */
public interface TouchListener {
    void onTouch(MotionEvent event);
}
