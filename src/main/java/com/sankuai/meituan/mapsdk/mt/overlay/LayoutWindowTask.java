/*
 * Runs after a non-drag info window has been built and measured, and attaches its container to the
 * map view. It raises the container to the marker's info-window z-index, adds it at the content
 * view's measured size, and reports that size to the marker as its callout size.
 */
package com.sankuai.meituan.mapsdk.mt.overlay;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sankuai.meituan.mapsdk.mt.MTMapController;

public final class LayoutWindowTask implements Runnable {
    public final DragInfoWindow window;

    public LayoutWindowTask(DragInfoWindow window) {
        this.window = window;
    }

    @Override
    public final void run() {
        if (window.containerRef.get() == null) {
            return;
        }
        ViewGroup parent = window.containerRef.get();
        // The measured sizes come from the measure pass in layoutInfoWindow, which runs before
        // this task is posted.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                window.infoWindowView.getMeasuredWidth(), window.infoWindowView.getMeasuredHeight());
        IMTMarker marker = ((MTMapController.MarkerControllerImpl) window.controller).getMarker();
        if (marker != null) {
            window.container.setZ(marker.getInfoWindowZIndex());
        }
        parent.addView(window.container, layoutParams);
        if (marker != null) {
            marker.setViewCalloutSize(window.infoWindowView.getMeasuredWidth(), window.infoWindowView.getMeasuredHeight());
        }
    }
}
