package com.sankuai.meituan.mapsdk.maps;

/**
 * The map's widget and gesture switches, as the app holds them; its calls go to the map's
 * settings.
 */
public final class UiSettings {

    public final com.sankuai.meituan.mapsdk.maps.interfaces.UiSettings delegate;

    public UiSettings(com.sankuai.meituan.mapsdk.maps.interfaces.UiSettings delegate) {
        this.delegate = delegate;
    }
}
