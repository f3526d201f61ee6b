package com.meituan.retail.c.android.newhome.components.shippingaddress.storescope;

import android.support.annotation.Nullable;

import com.amap.api.maps2d.model.LatLng;
import com.meituan.retail.c.android.poi.model.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the store map shows: the user's place (null when not located), the store the camera goes
 * to (null without stores), a marker a store and every store's delivery areas.
 */
public class StoreScopeData {

    /** One store on the map; showInfo opens its info window at once. */
    public static class PoiMarker {
        public final PoiInfo poi;
        public final LatLng position;
        public final String title;
        public final boolean showInfo;

        public PoiMarker(PoiInfo poi, boolean showInfo) {
            this.poi = poi;
            this.position = new LatLng(poi.latitude, poi.longitude);
            this.title = poi.poiName;
            this.showInfo = showInfo;
        }
    }

    private final LatLng userLocation;
    private final LatLng storeLocation;
    private final List<PoiMarker> poiMarkers;
    private final List<List<LatLng>> deliveryAreas;

    public StoreScopeData(@Nullable LatLng userLocation, @Nullable LatLng storeLocation, List<PoiMarker> poiMarkers,
                          List<List<LatLng>> deliveryAreas) {
        this.userLocation = userLocation;
        this.storeLocation = storeLocation;
        this.poiMarkers = poiMarkers == null ? new ArrayList<PoiMarker>() : poiMarkers;
        this.deliveryAreas = deliveryAreas == null ? new ArrayList<List<LatLng>>() : deliveryAreas;
    }

    @Nullable
    public LatLng getUserLocation() {
        return userLocation;
    }

    @Nullable
    public LatLng getStoreLocation() {
        return storeLocation;
    }

    public List<PoiMarker> getPoiMarkers() {
        return poiMarkers;
    }

    public List<List<LatLng>> getDeliveryAreas() {
        return deliveryAreas;
    }
}
