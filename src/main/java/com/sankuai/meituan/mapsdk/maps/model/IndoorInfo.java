/*
 * Holds a building id and floor name set once in the constructor; there are no setters, so another
 * floor needs a new instance.
 */
package com.sankuai.meituan.mapsdk.maps.model;

public class IndoorInfo {

    private String buildingId;

    private String floorName;

    public IndoorInfo(String buildingId, String floorName) {
        this.buildingId = buildingId;
        this.floorName = floorName;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getFloorName() {
        return floorName;
    }

}
