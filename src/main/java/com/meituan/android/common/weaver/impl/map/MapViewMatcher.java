/*
 * Matches map views on a page, but reports a match only after a map has finished loading. Until
 * then, matches() hooks a single shared MapLoadedListener onto each map view it sees and returns
 * false. The listener's callback sets mapLoaded, and from then on every map view matches.
 */
package com.meituan.android.common.weaver.impl.map;

import android.view.View;

import androidx.annotation.Nullable;

import com.meituan.android.common.weaver.impl.natives.NativeNode;
import com.meituan.android.common.weaver.impl.natives.PagePathHelper;
import com.meituan.android.common.weaver.impl.natives.matchers.ViewMatcher;
import com.sankuai.meituan.mapsdk.maps.AbstractMapView;
import com.sankuai.meituan.mapsdk.maps.MTMap;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class MapViewMatcher extends ViewMatcher {

    /**
     * Used as a weak set of map views that already carry the listener, so no view is registered
     * twice and none is kept alive by the matcher.
     */
    public final WeakHashMap<AbstractMapView, Boolean> mapViews = new WeakHashMap<>();

    public boolean mapLoaded = false;

    public final WeakReference<NativeNode> pageCallback;

    public MapLoadedListener listener;

    public MapViewMatcher(NativeNode callback) {
        this.pageCallback = new WeakReference<>(callback);
    }

    @Override
    public String getTypeCode() {
        return "M";
    }

    @Override
    @Nullable
    public String typeCodeFor(View view) {
        return view instanceof AbstractMapView ? "M" : null;
    }

    @Override
    public boolean matches(View view, @Nullable PagePathHelper helper) {
        if (!(view instanceof AbstractMapView)) {
            return false;
        }
        // The flag is shared by all views, so once any map has loaded, every AbstractMapView
        // matches without further checks.
        if (mapLoaded) {
            return true;
        }
        AbstractMapView mapView = (AbstractMapView) view;
        final MTMap map = mapView.getMap();
        // getMap() can be null when the map is not ready yet; in that case nothing is recorded,
        // and a later call tries again.
        if (map != null && mapViews.get(view) == null) {
            mapViews.put(mapView, Boolean.FALSE);
            // Created lazily once and reused for every map view.
            if (listener == null) {
                listener = new MapLoadedListener(this);
            }
            map.addOnMapLoadedListener(listener);
        }
        return false;
    }
}
