package com.sankuai.meituan.mapsdk.outlinecore.outline;

import com.bumptech.glide.load.engine.bitmap_recycle.a_2;

import java.util.ArrayList;

/**
 * A separate type keeps the mainland and Taiwan lists from being swapped.
 */
public final class MainlandPolygons extends a_2 {
    public MainlandPolygons(final ArrayList<ArrayList<ArrayList<Double>>> mainlands) {
        super(mainlands);
    }
}
