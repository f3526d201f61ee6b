/*
 * MapLoaded callback that moves a DeferredInvocationHandler to state 2 and runs its queued tasks
 * once the MsiMapView has loaded, either at once or later through the native map-loaded listener.
 */
package com.meituan.msi.lib.map.api;

import com.meituan.msi.lib.map.api.interfaces.MapLoaded;
import com.meituan.msi.lib.map.view.map.MsiMapView;

public final class MapLoadedNotifier implements MapLoaded {
    public final MsiMapView mapView;
    public final DeferredInvocationHandler mapOperator;

    public MapLoadedNotifier(MsiMapView mapView, DeferredInvocationHandler mapOperator) {
        this.mapView = mapView;
        this.mapOperator = mapOperator;
    }

    @Override
    public void notifyMapLoaded() {
        // Checking first covers a map that finished loading before this call; otherwise the
        // listener set below does the same work when loading completes.
        if (mapView.isMapLoaded()) {
            mapOperator.setState(2);
            mapOperator.runPendingTasks();
        } else {
            mapView.setNativeMapLoadedListener(new MsiMapView.NativeMapLoadedListener() {
                @Override
                public void onNativeMapLoaded() {
                    mapOperator.setState(2);
                    mapOperator.runPendingTasks();
                }
            });
        }
    }
}
