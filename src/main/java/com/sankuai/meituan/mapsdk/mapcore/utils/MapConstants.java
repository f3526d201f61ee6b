/*
 * Holds fixed default map centers for Beijing and Hong Kong, each in both GCJ02 and WGS84
 * coordinates, plus the default coordinate type; MapViewUtil chooses among these centers by
 * coordinate type.
 */
package com.sankuai.meituan.mapsdk.mapcore.utils;

import com.sankuai.meituan.mapsdk.maps.model.CoordinateType;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

public final class MapConstants {

    public static final LatLng BEIJING_GCJ02 = new LatLng(39.90921, 116.397486);
    public static final LatLng BEIJING_WGS84 =
            new LatLng(39.907808736524586, 116.39124480837441);
    public static final LatLng HK_WGS84 =
            new LatLng(22.31934431972942, 114.16934734218363);
    public static final LatLng HK_GCJ02 =
            new LatLng(22.316595208938224, 114.17431455419867);
    public static final CoordinateType DEFAULT_COORDINATE_TYPE = CoordinateType.DEFAULT;

}
