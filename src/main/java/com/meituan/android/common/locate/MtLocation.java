/*
 * Extends the platform Location with fields that travel with a fix: a status code, coordinate
 * type, origin strings, scene, GPS quality, indoor score and the geocoding results. The copy
 * constructor carries these fields over only when the source is itself an MtLocation, so wrapping
 * a plain Location leaves them at zero or null. Object fields are copied as references, so a copy
 * shares its address, lists, floor and city objects with the original.
 */
package com.meituan.android.common.locate;

import android.location.Location;

import com.meituan.android.common.locate.model.AOI;
import com.meituan.android.common.locate.model.MTAddress;
import com.meituan.android.common.locate.model.MTFloorInfo;
import com.meituan.android.common.locate.model.OpenCity;
import com.meituan.android.common.locate.model.POI;

import java.util.ArrayList;

/**
 * A location fix of the locate SDK: the platform location plus the locator's status code, its
 * coordinate system, where it came from, and the reverse-geocoding results (address, POIs, AOIs,
 * floor, open city) attached to it.
 */
public class MtLocation extends Location {
    private int statusCode;
    private int coordinateType;
    private String from;
    private String source;
    private String traceId;
    private String extraInfo;
    private int locationScene;
    private int gpsQuality;
    private double indoorScore;
    private MTAddress mtAddress;
    private ArrayList<POI> poiList;
    private ArrayList<AOI> aoiList;
    private MTFloorInfo mtFloorInfo;
    private OpenCity openCity;

    /**
     * Starts with only the provider name set; every added field is zero or null.
     */
    public MtLocation(String provider) {
        super(provider);
    }

    public MtLocation(Location location) {
        // The superclass copy takes the platform fields such as coordinates, time and accuracy.
        super(location);
        if (location instanceof MtLocation) {
            MtLocation other = (MtLocation) location;
            statusCode = other.statusCode;
            coordinateType = other.coordinateType;
            from = other.from;
            source = other.source;
            traceId = other.traceId;
            extraInfo = other.extraInfo;
            locationScene = other.locationScene;
            gpsQuality = other.gpsQuality;
            indoorScore = other.indoorScore;
            mtAddress = other.mtAddress;
            poiList = other.poiList;
            aoiList = other.aoiList;
            mtFloorInfo = other.mtFloorInfo;
            openCity = other.openCity;
        }
    }

    /**
     * The given status code overrides any code copied from the source.
     */
    public MtLocation(Location location, int statusCode) {
        this(location);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getLocationScene() {
        return locationScene;
    }

    public void setLocationScene(int locationScene) {
        this.locationScene = locationScene;
    }

    public int getGpsQuality() {
        return gpsQuality;
    }

    public void setGpsQuality(int gpsQuality) {
        this.gpsQuality = gpsQuality;
    }

    /**
     * Only the copy constructor assigns this private field, so it is 0 unless it was copied from
     * another MtLocation.
     */
    public double getIndoorScore() {
        return indoorScore;
    }

    public MTAddress getMtAddress() {
        return mtAddress;
    }

    public void setMtAddress(MTAddress mtAddress) {
        this.mtAddress = mtAddress;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show in this fix
     * and in any copy that shares the list.
     */
    public ArrayList<POI> getPoiList() {
        return poiList;
    }

    /**
     * Keeps the caller's list reference; later changes to that list are seen here.
     */
    public void setPoiList(ArrayList<POI> poiList) {
        this.poiList = poiList;
    }

    public ArrayList<AOI> getAoiList() {
        return aoiList;
    }

    public void setAoiList(ArrayList<AOI> aoiList) {
        this.aoiList = aoiList;
    }

    /**
     * Null when no floor result was attached or copied.
     */
    public MTFloorInfo getMTFloorInfo() {
        return mtFloorInfo;
    }

    public void setMTFloorInfo(MTFloorInfo mtFloorInfo) {
        this.mtFloorInfo = mtFloorInfo;
    }

    public OpenCity getOpenCity() {
        return openCity;
    }

    /**
     * Stores the reference as given; copies made afterwards share the same object.
     */
    public void setOpenCity(OpenCity openCity) {
        this.openCity = openCity;
    }
}
