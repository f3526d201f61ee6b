/*
 * Holds the drawable ids for the full-size and small map logos, set by the static initializer when
 * the class first loads.
 */
package com.sankuai.meituan.mapsdk.mt.common;

import com.meituan.retail.v.android.R;

/**
 * 地图 Logo 图标资源
 * */
public final class MapLogoResources {
    public static Integer mapLogoRes; // 地图的Logo
    public static Integer mapLogoSmallRes; // 小尺寸地图的Logo

    static {
        mapLogoRes = R.drawable.mtmapsdk_map_logo;
        mapLogoSmallRes = R.drawable.mtmapsdk_map_logo_small;
    }

}
