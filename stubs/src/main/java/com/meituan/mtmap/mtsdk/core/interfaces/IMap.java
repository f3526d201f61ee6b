package com.meituan.mtmap.mtsdk.core.interfaces;

import com.meituan.mtmap.mtsdk.api.model.CameraPosition;

/** Map renderer stand-in (not rebuilt): the map a renderer view draws. */
public interface IMap {
    CameraPosition getCameraPosition();
}
