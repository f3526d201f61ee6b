package com.meituan.retail.c.android.newhome.componentsb.atomsphere;

import android.support.annotation.NonNull;

import com.meituan.retail.c.android.newhome.model.AtmosphereData;

/** A part of page B that dresses itself in the loaded atmosphere; true when it shows it. */
public interface AtmosphereListener {
    boolean applyAtmosphere(@NonNull AtmosphereData atmosphereData);
}
