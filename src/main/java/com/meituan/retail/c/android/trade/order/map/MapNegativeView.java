/*
 * Wraps an AMap 2D map view with route controls. The host passes the activity lifecycle in through
 * restoreState, onResume, onPause, onSaveState and onDestroy, wires the selector, refresh and
 * navigate listeners, and then calls showRouteInfo with both routes' minutes, which checks the
 * walk option and so fires the selector listener. Each drawRoute overload flattens its path's
 * steps into one point list and hands it to draw, which adds markers, a polyline and a camera move
 * to the shared map.
 */
package com.meituan.retail.c.android.trade.order.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.meituan.retail.c.android.trade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of the route to a store: the walk/drive selector with each route's minutes, the store's
 * address, the near tip, the refresh and navigate buttons, and the route drawn on the map. The
 * activity hands it the map's lifecycle.
 */
public class MapNegativeView extends FrameLayout {
    private final MapView mapView;
    private final RadioGroup selector;
    private final TextView address;
    private final View nearTip;

    /**
     * Inflates the content into this frame, attached so the lookups below search it, and keeps the
     * views that later calls reuse.
     */
    public MapNegativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.trade_view_map_negative_content, this, true);
        mapView = (MapView) findViewById(R.id.map_negative_map);
        selector = (RadioGroup) findViewById(R.id.map_selector);
        address = (TextView) findViewById(R.id.map_negative_address);
        nearTip = findViewById(R.id.map_negative_near_tip);
    }

    /**
     * Passes the activity's saved state to the map view's onCreate; the AMap MapView expects this
     * before the map is shown or drawn on.
     */
    public void restoreState(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    public void setSelectorCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        selector.setOnCheckedChangeListener(listener);
    }

    public void setOnNegativeClickListener(View.OnClickListener listener) {
        findViewById(R.id.map_negative_navigate).setOnClickListener(listener);
    }

    public void setOnRefreshListener(View.OnClickListener listener) {
        findViewById(R.id.map_negative_refresh).setOnClickListener(listener);
    }

    /** The minutes on the selector, the address; the walk route is selected anew, so it is drawn. */
    public void showRouteInfo(long walkMinutes, long driveMinutes, String targetAddress) {
        ((RadioButton) findViewById(R.id.map_selector_walk))
                .setText(getContext().getString(R.string.trade_map_negative_walk, walkMinutes));
        ((RadioButton) findViewById(R.id.map_selector_car))
                .setText(getContext().getString(R.string.trade_map_negative_drive, driveMinutes));
        address.setText(targetAddress);
        // Clearing first makes check fire the listener even when walk was already checked, since
        // RadioGroup.check ignores the id it already holds. The listener hears -1 from clearCheck,
        // then the walk id.
        selector.clearCheck();
        selector.check(R.id.map_selector_walk);
    }

    public void showNearTip(boolean near) {
        nearTip.setVisibility(near ? View.VISIBLE : View.GONE);
    }

    /**
     * Removes every marker and line; draw only adds, so call this before drawing another route or
     * both routes stay on the map.
     */
    public void clearRoutes() {
        mapView.getMap().clear();
    }

    public void drawRoute(LatLonPoint start, LatLonPoint target, WalkPath path) {
        List<LatLonPoint> points = new ArrayList<>();
        // Joins the steps' polylines in step order; a path with no steps gives an empty list, and
        // draw then links start and target directly.
        for (WalkStep step : path.getSteps()) {
            points.addAll(step.getPolyline());
        }
        draw(start, target, points);
    }

    public void drawRoute(LatLonPoint start, LatLonPoint target, DrivePath path) {
        List<LatLonPoint> points = new ArrayList<>();
        for (DriveStep step : path.getSteps()) {
            points.addAll(step.getPolyline());
        }
        draw(start, target, points);
    }

    /** Markers at both ends, the line from start through the steps to the target, all in view. */
    private void draw(LatLonPoint start, LatLonPoint target, List<LatLonPoint> steps) {
        AMap map = mapView.getMap();
        LatLng from = latLng(start);
        LatLng to = latLng(target);
        map.addMarker(new MarkerOptions().position(from));
        map.addMarker(new MarkerOptions().position(to));
        List<LatLng> line = new ArrayList<>();
        // The bounds start from both ends and grow with each step point, so the camera can fit the
        // whole line.
        LatLngBounds.Builder bounds = new LatLngBounds.Builder().include(from).include(to);
        line.add(from);
        for (LatLonPoint point : steps) {
            line.add(latLng(point));
            bounds.include(latLng(point));
        }
        line.add(to);
        map.addPolyline(new PolylineOptions().addAll(line)
                .color(ContextCompat.getColor(getContext(), R.color.trade_colorBrandPrimary)));
        // Moves the camera at once, without animation, so both ends and every step point are in
        // view within a margin of 40.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 40));
    }

    private static LatLng latLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * onResume, onPause, onDestroy and onSaveState pass the activity's calls on to the map view,
     * which needs each of them.
     */
    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onDestroy() {
        mapView.onDestroy();
    }

    public void onSaveState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }
}
