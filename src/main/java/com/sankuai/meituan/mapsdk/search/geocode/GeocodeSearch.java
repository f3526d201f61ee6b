/*
 * Public entry point for geocoding and reverse geocoding; each call goes to a GeocodeSearchImpl
 * built from the Context given to the constructor. Two listener interfaces serve the async calls:
 * one receives parsed result objects and the other raw JSON strings, each along with the
 * originating query and a response code. The blocking getGeocode and getReGeocode return their
 * result directly and declare MTMapException.
 */
package com.sankuai.meituan.mapsdk.search.geocode;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mapsdk.internal.GeocodeSearchImpl;
import com.sankuai.meituan.mapsdk.search.core.MTMapException;
import com.sankuai.meituan.mapsdk.search.interfaces.IGeocodeSearch;

public final class GeocodeSearch implements IGeocodeSearch {

    public interface OnSearchForJSONListener {
        void onGeocodeSearched(GeocodeQuery request, String jsonStr, int responseCode);

        void onReGeocodeSearched(ReGeocodeQuery request, String jsonStr, int responseCode);
    }

    public interface OnSearchListener {
        void onGeocodeSearched(GeocodeQuery request, GeocodeResult geocodeResult, int responseCode);

        void onReGeocodeSearched(ReGeocodeQuery request, ReGeocodeResult reGeocodeResult, int responseCode);
    }

    private IGeocodeSearch mGeocodeSearch;

    public GeocodeSearch(@NonNull Context context) {
        // The field is null in a new object, so every GeocodeSearch gets its own implementation
        // instance.
        if (mGeocodeSearch == null) {
            mGeocodeSearch = new GeocodeSearchImpl(context);
        }
    }

    @Override
    public void getGeocodeAsync(@NonNull GeocodeQuery query) {
        // Each delegating method checks the field first. Without an implementation, the async
        // calls and listener setters do nothing.
        if (this.mGeocodeSearch != null) {
            this.mGeocodeSearch.getGeocodeAsync(query);
        }
    }

    @Override
    public void getReGeocodeAsync(@NonNull ReGeocodeQuery query) {
        if (this.mGeocodeSearch != null) {
            this.mGeocodeSearch.getReGeocodeAsync(query);
        }
    }

    @Override
    public void setOnSearchForJSONListener(OnSearchForJSONListener listener) {
        if (this.mGeocodeSearch != null) {
            this.mGeocodeSearch.setOnSearchForJSONListener(listener);
        }
    }

    @Override
    public void setOnSearchListener(OnSearchListener listener) {
        if (this.mGeocodeSearch != null) {
            this.mGeocodeSearch.setOnSearchListener(listener);
        }
    }

    @Override
    public GeocodeResult getGeocode(@NonNull GeocodeQuery query) throws MTMapException {
        // Returns null instead of throwing when there is no implementation; otherwise any
        // MTMapException from the implementation reaches the caller.
        return this.mGeocodeSearch != null ? this.mGeocodeSearch.getGeocode(query) : null;
    }

    @Override
    public ReGeocodeResult getReGeocode(@NonNull ReGeocodeQuery query) throws MTMapException {
        return this.mGeocodeSearch != null ? this.mGeocodeSearch.getReGeocode(query) : null;
    }
}
