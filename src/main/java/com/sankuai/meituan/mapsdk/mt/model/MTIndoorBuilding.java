package com.sankuai.meituan.mapsdk.mt.model;

/**
 * An indoor building the map engine reports: its id, name and active floor.
 */
public class MTIndoorBuilding {

    public final String buildingId;
    public final String buildingName;
    public final String activeFloorName;

    public MTIndoorBuilding(String buildingId, String buildingName, String activeFloorName) {
        this.buildingId = buildingId;
        this.buildingName = buildingName;
        this.activeFloorName = activeFloorName;
    }
}
