package com.sankuai.meituan.mapsdk.maps;

/**
 * The map's widget and gesture switches, as the app holds them; its calls go to the map's
 * settings.
 */
public final class UiSettings {

    public final com.sankuai.meituan.mapsdk.maps.interfaces.UiSettings delegate;

    /** The engines here draw no my-location button, so its switch is kept on this side. */
    public boolean myLocationButtonEnabled;

    public UiSettings(com.sankuai.meituan.mapsdk.maps.interfaces.UiSettings delegate) {
        this.delegate = delegate;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        delegate.setZoomControlsEnabled(enabled);
    }

    public void setScaleControlsEnabled(boolean enabled) {
        delegate.setScaleControlsEnabled(enabled);
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
