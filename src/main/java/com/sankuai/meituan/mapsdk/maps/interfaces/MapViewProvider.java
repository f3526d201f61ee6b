/*
 * Supplies a map view controller, its Android View, the map object, a map type code and a cache
 * clear state.
 */
package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.content.Context;
import android.view.View;

import com.sankuai.meituan.mapsdk.maps.AbsMTMap;

public interface MapViewProvider {
  MapViewController getMapView();

  View getInnerMapView(Context context);

  int getMapType();

  AbsMTMap getMap();

  int getCacheClearState(Context context);
}
