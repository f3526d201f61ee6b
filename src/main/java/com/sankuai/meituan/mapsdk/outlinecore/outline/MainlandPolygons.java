/*
 * Gives the "dalu" lists from Geometry their own final type; the constructor hands them straight
 * to RegionOutline.
 */
package com.sankuai.meituan.mapsdk.outlinecore.outline;

import com.bumptech.glide.load.engine.bitmap_recycle.RegionOutline;

import java.util.ArrayList;

public final class MainlandPolygons extends RegionOutline {
    public MainlandPolygons(final ArrayList<ArrayList<ArrayList<Double>>> mainlands) {
        super(mainlands);
    }
}
