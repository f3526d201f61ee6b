package com.sankuai.xm.integration.location;

import android.content.Context;

/**
 * The IM kit's door to a map kit's place picker, whose result (latitude, longitude, name, imgUrl)
 * the location plugin sends. This app installs no picker (the map kit is a stand-in here), so
 * launch() starts nothing and answers false.
 */
public final class LocationPicker {
    private final Context context;
    private boolean pickMode;

    private LocationPicker(Context context) {
        this.context = context;
    }

    public static LocationPicker from(Context context) {
        return new LocationPicker(context);
    }

    /** True: the user picks a place; false: the picker only shows one. */
    public LocationPicker setPickMode(boolean pickMode) {
        this.pickMode = pickMode;
        return this;
    }

    public boolean launch() {
        return false;
    }
}
