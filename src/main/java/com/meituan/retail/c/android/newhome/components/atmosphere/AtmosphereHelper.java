package com.meituan.retail.c.android.newhome.components.atmosphere;

import com.meituan.retail.c.android.newhome.model.AtmosphereData;

/** Where the home's atmosphere comes from: the current data, or null when there is none. */
public interface AtmosphereHelper {
    AtmosphereData getAtmosphereData();
}
