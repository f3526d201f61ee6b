package com.meituan.mtmap.mtsdk.api;

import com.meituan.mtmap.mtsdk.api.model.CameraPosition;
import com.meituan.mtmap.mtsdk.core.interfaces.IMap;

/** Map renderer stand-in (not rebuilt): the app's handle of a renderer map. */
public class Map {
    /** The names of the renderer's map styles. */
    public static final class MapType {
        public static final String Light = "Light";

        private MapType() {
        }
    }

    private final IMap delegate;

    public Map(IMap delegate) {
        this.delegate = delegate;
    }

    public CameraPosition getCameraPosition() {
        return delegate.getCameraPosition();
    }
}
