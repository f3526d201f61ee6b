package com.meituan.retail.c.android.newhome.components.atmosphere;

import com.meituan.retail.c.android.newhome.componentsb.atomsphere.AtmosphereListener;
import com.meituan.retail.c.android.newhome.model.AtmosphereData;

/** A home module that can dress itself in the current atmosphere (the festive skin of the page). */
public interface AtmosphereView extends AtmosphereListener {
    /**
     * True when the module shows the atmosphere; false when it has nothing for it. A module
     * overrides this or, as the food-market card B does, bindAtmosphere.
     */
    @Override
    default boolean applyAtmosphere(AtmosphereData atmosphereData) {
        return bindAtmosphere(atmosphereData);
    }

    default boolean bindAtmosphere(AtmosphereData atmosphereData) {
        return false;
    }

    default void onAtmosphereHide() {
    }

    default void onAtmosphereClear() {
    }
}
