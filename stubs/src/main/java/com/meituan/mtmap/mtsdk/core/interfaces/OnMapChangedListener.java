package com.meituan.mtmap.mtsdk.core.interfaces;

import com.meituan.mtmap.mtsdk.api.model.CameraPosition;

/** Map renderer stand-in (not rebuilt): told each map change with the camera after it. */
public interface OnMapChangedListener {
    void onMapChanged(int code, CameraPosition cameraPosition);
}
