package com.sankuai.meituan.mapsdk.maps;

/**
 * The gesture that moved the camera, as camera listeners are told; NONE when no gesture did.
 */
public enum CameraMapGestureType {
    NONE
}
