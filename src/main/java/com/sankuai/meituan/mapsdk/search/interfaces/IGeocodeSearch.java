/*
 * Pairs each query kind, forward (GeocodeQuery) and reverse (ReGeocodeQuery), with two methods.
 * One is blocking and returns its result or throws MTMapException. The other is async and returns
 * nothing, so its outcome can only come back through one of the two listener setters.
 */
package com.sankuai.meituan.mapsdk.search.interfaces;

import com.sankuai.meituan.mapsdk.search.core.MTMapException;
import com.sankuai.meituan.mapsdk.search.geocode.GeocodeQuery;
import com.sankuai.meituan.mapsdk.search.geocode.GeocodeResult;
import com.sankuai.meituan.mapsdk.search.geocode.GeocodeSearch;
import com.sankuai.meituan.mapsdk.search.geocode.ReGeocodeQuery;
import com.sankuai.meituan.mapsdk.search.geocode.ReGeocodeResult;

/** Geocoding: an address to points, a point to its address; at once or through the listeners. */
public interface IGeocodeSearch {
    void getGeocodeAsync(GeocodeQuery query);

    void getReGeocodeAsync(ReGeocodeQuery query);

    void setOnSearchForJSONListener(GeocodeSearch.OnSearchForJSONListener listener);

    void setOnSearchListener(GeocodeSearch.OnSearchListener listener);

    GeocodeResult getGeocode(GeocodeQuery query) throws MTMapException;

    ReGeocodeResult getReGeocode(ReGeocodeQuery query) throws MTMapException;
}
