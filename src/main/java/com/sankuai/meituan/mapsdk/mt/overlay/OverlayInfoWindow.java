/*
 * Base for marker info windows shown as Android views over the map view. setMarker binds a
 * controller and creates a wrap-content FrameLayout container, holding the map view by weak
 * reference. layoutInfoWindow then runs buildInfoWindow, which picks the adapter's window, the
 * adapter's contents in a box layout, or the default title/snippet layout. It runs updateText,
 * which fills the default layout from the marker, and then measures the content unconstrained and
 * puts it into the container. Subclasses attach the container or turn it into an image; destroy
 * detaches the views, clears the references and blocks later builds.
 */
package com.sankuai.meituan.mapsdk.mt.overlay;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.retail.v.android.R;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMarker;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.mt.MTMapController;
import com.sankuai.meituan.mapsdk.mt.MTMapView;

import java.lang.ref.WeakReference;

/**
 * 所有普通和拖拽InfoWindow的基类
 */
public abstract class OverlayInfoWindow {

    /**
     * Once true, build and layout return early and setMarker no longer creates a container.
     */
    public boolean destroyed = false;
    public MTMarker.MarkerController controller;

    /**
     * Null until setMarker finds a map view, and again after destroy.
     */
    public WeakReference<ViewGroup> containerRef;

    public View infoWindowView;
    public FrameLayout container;

    /**
     * Both specs are set together in layoutInfoWindow, as 0 with UNSPECIFIED; until then they are
     * 0.
     */
    public int widthSpec;
    public int heightSpec;

    /**
     * Set on each DOWN by the container's touch listener, passed to the click listener, then reset
     * to 0.
     */
    public int clickY;  // touch move event cause click , record the origin click position.
    public int clickX;


    /**
     * Set as soon as an adapter and marker exist and cleared only when the default layout is
     * inflated; while true, updateText leaves the content alone.
     */
    public boolean hasCustomView = false;

    /**
     * Returns null until a content view exists, even if specs were already recorded.
     */
    public final int[] getMeasureSpecs() {
        if (infoWindowView == null) {
            return null;
        }
        return new int[]{widthSpec, heightSpec};
    }

    /**
     * 释放内置的元素
     */
    public void destroy() {
        // Views are detached only when the container, the content and the map view are all
        // present; the fields are cleared in every case.
        if (container != null && infoWindowView != null && containerRef.get() != null) {
            container.removeView(infoWindowView);
            containerRef.get().removeView(container);
        }
        destroyed = true;
        controller = null;
        container = null;
        containerRef = null;
        infoWindowView = null;
    }

    public void setPosition(float x, float y) {

    }

    /**
     * 关联Marker，首次关联时创建承载InfoWindow的容器
     *
     * @param controller 用于关联的Marker
     */
    public final void setMarker(MTMarker.MarkerController controller) {
        if (controller == null) {
            return;
        }
        this.controller = controller;
        // Only the first binding creates the container; later calls just swap the controller, and
        // a destroyed window gets none.
        if (!destroyed && containerRef == null) {
            MTMapView mapView = ((MTMapController.MarkerControllerImpl) controller).getMapView();
            if (mapView != null) {
                containerRef = new WeakReference<>(mapView);
                // The container takes the map view's context, so it is created only when the
                // controller yields a map view.
                container = new FrameLayout(containerRef.get().getContext());
                container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    public final void updateText() {
        IMarker marker = ((MTMapController.MarkerControllerImpl) controller).getMarker();
        if (marker == null) {
            return;
        }
        // Adapter-supplied views are never rewritten from the marker's title or snippet.
        if (hasCustomView) {
            return;
        }
        if (infoWindowView != null) {
            TextView title = infoWindowView.findViewById(R.id.infowindow_title);
            TextView description = infoWindowView.findViewById(R.id.infowindow_description);
            String markerTitle = marker.getTitle();
            String markerDescription = marker.getSnippet();
            // TextUtils.isEmpty treats null and "" alike, so a title of "" with a null snippet
            // hides the whole view.
            if (TextUtils.isEmpty(markerTitle) && TextUtils.isEmpty(markerDescription)) {
                infoWindowView.setVisibility(View.GONE);
                return;
            } else {
                infoWindowView.setVisibility(View.VISIBLE);
            }
            // Each line is hidden on its own: title "A" with an empty snippet shows only the
            // title.
            if (title != null) {
                if (TextUtils.isEmpty(markerTitle)) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setText(marker.getTitle());
                    title.setVisibility(View.VISIBLE);
                }
            }
            if (description != null) {
                if (TextUtils.isEmpty(markerDescription)) {
                    description.setVisibility(View.GONE);
                } else {
                    description.setText(marker.getSnippet());
                    description.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void buildInfoWindow() {
        if (destroyed) {
            return;
        }
        MTMap.InfoWindowAdapter adapter = ((MTMapController.MarkerControllerImpl) controller).getInfoWindowAdapter();
        final IMTMarker marker = ((MTMapController.MarkerControllerImpl) controller).getMarker();

        // The adapter's getInfoWindow takes priority; getInfoContents is asked only when it
        // returns null.
        if (adapter != null && marker != null) {
            hasCustomView = true;
            View tempWindow = adapter.getInfoWindow(new Marker(marker));
            if (tempWindow == null) {
                View tempInfo = adapter.getInfoContents(new Marker(marker));
                if (tempInfo == null || containerRef.get().getContext() == null) {
                    // 自定义不创建
                } else {
                    ViewGroup outerView = (ViewGroup) (LayoutInflater.from(containerRef.get().getContext())).inflate(R.layout.mtmapsdk_info_window_box, null);
                    tempWindow = outerView;
                    // A view can have only one parent, so the adapter's contents are detached
                    // before joining the box layout.
                    if (tempInfo.getParent() != null) {
                        ((ViewGroup) tempInfo.getParent()).removeView(tempInfo);
                    }
                    outerView.addView(tempInfo);
                }
            }
            // The old content and the container come off the map view before the new view is
            // stored, so the layout tasks can attach them again.
            if (infoWindowView != null && container != null && containerRef.get() != null) {
                container.removeView(infoWindowView);
                containerRef.get().removeView(container);
            }
            // When both adapter calls return null, this stores null and the default layout is
            // inflated below.
            infoWindowView = tempWindow;
        }
        if (infoWindowView == null) {
            if (containerRef.get() == null || container == null) {
                infoWindowView = null;
            } else {
                hasCustomView = false;
                // Passing the container with attachToRoot false gives the view FrameLayout params
                // without adding it yet; layoutInfoWindow adds it.
                infoWindowView = LayoutInflater.from(containerRef.get().getContext()).inflate(R.layout.mtmapsdk_infowindow_content, container, false);
            }
        }
        if (!hasCustomView && containerRef.get() != null) {
            // Removes the container from the map view for the default layout, so the later addView
            // in LayoutWindowTask finds it without a parent.
            containerRef.get().removeView(container);
        }
        // Listeners are installed only if a click listener exists at build time; the listener is
        // read again when the click happens.
        if (container != null && ((MTMapController.MarkerControllerImpl) controller).getInfoWindowClickListener() != null) {
            // 弹框点击事件
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MTMap.OnInfoWindowClickListener listener = ((MTMapController.MarkerControllerImpl) controller).getInfoWindowClickListener();
                    if (listener != null) {
                        IMTMarker marker = ((MTMapController.MarkerControllerImpl) controller).getMarker();
                        if (marker != null) {
                            // The component variant receives an empty component string in place of
                            // onInfoWindowClick.
                            if (listener instanceof MTMap.OnInfoWindowClickedWithComponentListener) {
                                ((MTMap.OnInfoWindowClickedWithComponentListener) listener).onInfoWindowClickedWithComponent(new Marker(marker), "");
                            } else {
                                listener.onInfoWindowClick(new Marker(((MTMapController.MarkerControllerImpl) controller).getMarker()));
                            }
                            // Reports the container's size and the DOWN position in container
                            // coordinates, then zeroes them so a click with no recorded DOWN
                            // reports (0, 0).
                            listener.onInfoWindowClickLocation(view.getWidth(), view.getHeight(), clickX, clickY);
                            clickX = 0;
                            clickY = 0;
                        }
                    }
                }
            });
            container.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        clickX = (int) event.getX();
                        clickY = (int) event.getY();
                    }
                    // Returning false leaves the event to the container's own click handling.
                    return false;
                }
            });
        }
    }


    public void layoutInfoWindow() {
        if (destroyed) {
            return;
        }
        this.buildInfoWindow();
        this.updateText();
        if (container != null && infoWindowView != null) {
            // A size of 0 with UNSPECIFIED lets the content report its wrap size, and that
            // measured size becomes its params in the container.
            widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            infoWindowView.measure(widthSpec, heightSpec);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    infoWindowView.getMeasuredWidth(), infoWindowView.getMeasuredHeight());
            // is view attach to parent view
            if (infoWindowView.getParent() != null) {
                ((ViewGroup) (infoWindowView.getParent())).removeView(infoWindowView);
            }
            container.addView(infoWindowView, layoutParams);
        }
    }

}
