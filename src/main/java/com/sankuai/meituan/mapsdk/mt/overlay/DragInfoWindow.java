/*
 * Chooses one of two layout paths each time it lays out, based on the map's config. If dragging
 * the map through the info window is enabled, the container becomes a DragTouchFrameLayout and
 * LayoutDragWindowTask finishes sizing and attaching it. Otherwise the base layout runs and
 * LayoutWindowTask attaches the plain container. After layout the container is moved by absolute
 * X/Y and hidden or shown without being detached.
 */
package com.sankuai.meituan.mapsdk.mt.overlay;

import android.view.View;
import android.view.ViewGroup;

import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.mt.MTMapController;
import com.sankuai.meituan.mapsdk.mt.MTMapView;

public final class DragInfoWindow extends OverlayInfoWindow {

    public DragInfoWindow(MarkerOptions options) {
    }


    @Override
    public final void setPosition(float x, float y) {
        if (container == null) {
            return;
        }
        container.setX(x);
        container.setY(y);
    }

    @Override
    public final void layoutInfoWindow() {
        if (destroyed) {
            return;
        }
        MTMapView mapView = ((MTMapController.MarkerControllerImpl) controller).getMapView();
        // 地图配置是否允许拖拽InfoWindow带动地图
        boolean enableDragMap = mapView != null && MapConfig.isInfoWindowDragMapEnabled(mapView.getMapKey());
        if (enableDragMap) {
            // container非用拖拽控件则重新创建
            if (container == null || !(container instanceof DragTouchFrameLayout)) {
                // The swap needs the weak map-view reference to be live; if it is cleared, the
                // existing container is kept as is.
                if (containerRef != null && containerRef.get() != null) {
                    container = new DragTouchFrameLayout(containerRef.get().getContext(), containerRef.get());
                    container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
            // Unlike the base layout, this branch does not measure or add the content here;
            // LayoutDragWindowTask measures it, sizes the drag container and moves the content in.
            buildInfoWindow();
            updateText();
            androidx.core.math.CommonUtils.postOnMainThread(new LayoutDragWindowTask(this));
        } else {
            super.layoutInfoWindow();
            androidx.core.math.CommonUtils.postOnMainThread(new LayoutWindowTask(this));
        }
    }

    @Override
    public final void destroy() {
        super.destroy();
    }

    public final void hide() {
        if (container == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the container laid out at its size, so show() restores
        // it in place.
        container.setVisibility(View.INVISIBLE);
    }

    public final void show() {
        if (container == null) {
            return;
        }
        container.setVisibility(View.VISIBLE);
    }
}
