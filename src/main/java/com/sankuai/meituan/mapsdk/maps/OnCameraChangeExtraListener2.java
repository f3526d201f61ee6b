package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;

/**
 * A camera listener that is also told whether the change was made by the app (wasAdmin) and by
 * which gesture.
 */
public interface OnCameraChangeExtraListener2 extends MTMap.OnCameraChangeListener {
    void onCameraChange(CameraPosition cameraPosition, boolean wasAdmin, CameraMapGestureType gestureType);

    void onCameraChangeFinish(CameraPosition cameraPosition, boolean wasAdmin, CameraMapGestureType gestureType);
}
