/*
 * Runs after a draggable info window has been built to finish its layout. It measures the content
 * view unconstrained, sizes the DragTouchFrameLayout to exactly that size, moves the content into
 * it if it sits elsewhere, and adds the container to the map view if it has no parent yet. The
 * measured size is also reported to the marker as its callout size. It does nothing when the map
 * view reference is cleared, the container is null, or the container is not a
 * DragTouchFrameLayout.
 */
package com.sankuai.meituan.mapsdk.mt.overlay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sankuai.meituan.mapsdk.mt.MTMapController;

// 可拖动infowindow，容器无法使用系统设置zindex 需要手动调节
public final class LayoutDragWindowTask implements Runnable {
    public final DragInfoWindow window;

    public LayoutDragWindowTask(DragInfoWindow window) {
        this.window = window;
    }

    @Override
    public final void run() {
        if (window.containerRef.get() == null || window.container == null) {
            return;
        }
        ViewGroup parent = window.containerRef.get();
        IMTMarker marker = ((MTMapController.MarkerControllerImpl) window.controller).getMarker();
        if (window.container instanceof DragTouchFrameLayout) {
            //使用自定义的FrameLayout
            DragTouchFrameLayout draggingContainer = (DragTouchFrameLayout) window.container;
            if (marker != null) {
                // The container's Z comes from the marker's info-window z-index so its stacking
                // order follows the marker.
                draggingContainer.setZ(marker.getInfoWindowZIndex());
            }
            if (window.container != null && window.infoWindowView != null) {
                // A size of 0 with UNSPECIFIED lets the view report its natural wrap size, which
                // then fixes both the container and the content params.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                window.infoWindowView.measure(widthSpec, heightSpec);
                ViewGroup.LayoutParams params = draggingContainer.getLayoutParams();
                if (params != null) {
                    params.width = window.infoWindowView.getMeasuredWidth();
                    params.height = window.infoWindowView.getMeasuredHeight();
                    draggingContainer.setLayoutParams(params);
                }
                FrameLayout.LayoutParams infoWindowViewParams = new FrameLayout.LayoutParams(window.infoWindowView.getMeasuredWidth(), window.infoWindowView.getMeasuredHeight());
                // A view can have only one parent and addView throws otherwise, so the content is
                // first detached from any other parent; if it is already inside, it is left as is.
                if (window.infoWindowView.getParent() != draggingContainer) {
                    if (window.infoWindowView.getParent() != null) {
                        ((ViewGroup) (window.infoWindowView.getParent())).removeView(window.infoWindowView);
                    }
                    draggingContainer.addView(window.infoWindowView, infoWindowViewParams);
                }
            }
            // Attaching only when parentless lets repeated runs resize the container without
            // adding it twice.
            if (draggingContainer.getParent() == null) {
                parent.addView(draggingContainer);
            }
            if (marker != null) {
                marker.setViewCalloutSize(window.infoWindowView.getMeasuredWidth(), window.infoWindowView.getMeasuredHeight());
            }
        }
    }
}
