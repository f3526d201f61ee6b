package com.meituan.retail.c.android.newhome.components.atmosphere;

import com.meituan.retail.c.android.newhome.model.AtmosphereData;

/**
 * Page A's atmosphere source. Page A's load asks the backend for no atmosphere (its request is
 * page B's), so there is none to give and each module shows without one.
 */
public class AtmosphereHelperImpl implements AtmosphereHelper {
    @Override
    public AtmosphereData getAtmosphereData() {
        return null;
    }
}
