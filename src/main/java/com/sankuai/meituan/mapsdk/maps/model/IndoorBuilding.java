package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.mt.model.MTIndoorBuilding;

/**
 * An indoor building of the map, as the indoor listeners get it.
 */
public final class IndoorBuilding {

    public final MTIndoorBuilding building;

    public IndoorBuilding(MTIndoorBuilding building) {
        this.building = building;
    }
}
