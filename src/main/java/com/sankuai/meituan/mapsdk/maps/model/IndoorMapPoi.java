/*
 * Extends MapPoi with a building id and name, and both constructors also set the inherited floor
 * field.
 */
package com.sankuai.meituan.mapsdk.maps.model;

public class IndoorMapPoi extends MapPoi {

    private String buildingId;

    private String buildingName;

    /**
     * Invokes the superclass's no-argument constructor, so position and name keep whatever that
     * constructor gives them.
     */
    public IndoorMapPoi(String buildingId,String buildingName,String floor){
        this.buildingId = buildingId;
        this.buildingName = buildingName;
        this.floor = floor;
    }

    public IndoorMapPoi(String buildingId, String buildingName, String floor,
                        double lat, double lng, String name) {
        super(lat, lng, name);
        this.buildingId = buildingId;
        this.buildingName = buildingName;
        this.floor = floor;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    @Override
    public String toString() {
        // Joins building id, building name, floor and inherited name with hyphens, for example
        // B1-Mall-2F-Cafe; null fields print as null.
        return buildingId + "-" + buildingName + "-" + floor + "-" + name;
    }
}
