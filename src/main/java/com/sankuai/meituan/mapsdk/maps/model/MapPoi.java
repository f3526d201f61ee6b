/*
 * A clicked base-map point of interest, filled by constructors and by void setters that cannot be
 * chained. Only position, name and id have getters here; the protected fields are reachable from
 * subclasses and the package.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import java.util.Map;

/**
 * A point of interest of the base map that was clicked.
 */
public class MapPoi {

    protected double latitude;
    protected double longitude;
    protected String name;
    protected String id;
    protected String parentId;
    protected String extraData;
    protected int floorNum;
    protected String floor;
    protected long indoorId;
    protected String renderKind;
    protected String dataSource;
    protected String renderSourceLayer;
    protected String idEncrypt;
    protected Map<String, Object> allProperties;

    /**
     * Leaves latitude and longitude 0 and every reference null.
     */
    public MapPoi() {
    }

    public MapPoi(double latitude, double longitude, String name) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
    }

    /**
     * Sets position and name through the three-argument constructor; renderKind, dataSource and
     * the other setter fields stay null until set.
     */
    public MapPoi(double latitude, double longitude, String name, String id, String parentId, String extraData,
                  int floorNum, String floor, long indoorId) {
        this(latitude, longitude, name);
        this.id = id;
        this.parentId = parentId;
        this.extraData = extraData;
        this.floorNum = floorNum;
        this.floor = floor;
        this.indoorId = indoorId;
    }

    public void renderKind(String renderKind) {
        this.renderKind = renderKind;
    }

    public void dataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void renderSourceLayer(String renderSourceLayer) {
        this.renderSourceLayer = renderSourceLayer;
    }

    public void idEncrypt(String idEncrypt) {
        this.idEncrypt = idEncrypt;
    }

    public void allProperties(Map<String, Object> allProperties) {
        this.allProperties = allProperties;
    }

    /**
     * A new LatLng is built on each call, so the stored values are normalised here. For example, a
     * stored longitude of 181 comes back as -179, and latitude 91 as 90.
     */
    public LatLng getPosition() {
        return new LatLng(latitude, longitude);
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
