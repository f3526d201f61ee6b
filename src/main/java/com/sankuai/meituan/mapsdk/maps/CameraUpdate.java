package com.sankuai.meituan.mapsdk.maps;

/** A change of the map's camera, made by CameraUpdateFactory and applied by moveCamera/animateCamera. */
public class CameraUpdate {
    private final CameraUpdateMessage cameraUpdateMessage;

    CameraUpdate(CameraUpdateMessage message) {
        this.cameraUpdateMessage = message;
    }

    public CameraUpdateMessage getCameraUpdateMessage() {
        return cameraUpdateMessage;
    }
}
