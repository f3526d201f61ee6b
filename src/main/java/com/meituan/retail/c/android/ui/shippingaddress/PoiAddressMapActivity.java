/*
 * Shows one place on a 2D map with its delivery areas drawn around it. A caller opens it through
 * start, which puts a PoiOnMapParam into the intent. onCreate reads that parameter back, writes
 * its name into the layout's toolbar, sets up the map and then draws the camera position, a marker
 * and one polygon per delivery area. The MapView has no lifecycle of its own here, so the activity
 * forwards create, save, resume, pause and destroy to it. Each method first asks
 * PatchProxy.isSupport about its key; when that returns true, the call goes to accessDispatch and
 * the body is skipped.
 */
package com.meituan.retail.c.android.ui.shippingaddress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolygonOptions;
import com.meituan.retail.c.android.poi.model.DispatchAreaVertex;
import com.meituan.retail.c.android.poi.model.PoiOnMapParam;
import com.meituan.retail.c.android.resources.ResourceIds;
import com.meituan.retail.c.android.ui.base.ActionBarBuilder;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class PoiAddressMapActivity extends BaseActivity {

    /**
     * Passed to every PatchProxy check; the static start passes null in place of this and true
     * where the instance methods pass false.
     */
    public static ChangeQuickRedirect changeRedirect;
    /**
     * Intent key shared by start, which writes the parameter, and readIntentParam, which reads it;
     * both sides must use this same constant.
     */
    private static final String EXTRA_POI_ON_MAP_PARAM = "extra_poi_on_map_param";
    /**
     * Camera zoom applied by moveCamera when centering on the place.
     */
    private static final float ZOOM_LEVEL = 14f;
    /**
     * Set by readIntentParam; it stays null only when the intent carried no parameter, and then
     * onCreate stops before any map work.
     */
    private PoiOnMapParam poiOnMapParam;
    private MapView mapView;
    /**
     * Taken from mapView in initMapView; all drawing goes through it, so initMapView must run
     * before drawDeliveryRegion.
     */
    private AMap aMap;

    public PoiAddressMapActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, "0bdee39dcd37ff41e0371c4771da9db4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, "0bdee39dcd37ff41e0371c4771da9db4", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must exist before any view lookup, the parameter before
        // the title, and the map before anything is drawn on it.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeRedirect, false, "a7562e6c0fbf22e1eaa969f3764c8c2e", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeRedirect, false, "a7562e6c0fbf22e1eaa969f3764c8c2e", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.GoodsLayoutIds.activity_poi_address_map);
        readIntentParam();
        // the activity is already finishing without a parameter
        if (poiOnMapParam == null) {
            return;
        }
        setupToolbarTitle();
        initMapView(savedInstanceState);
        drawDeliveryRegion();
    }

    private void readIntentParam() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, "6d4106f42cabe961b4d451763ea43d19", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, "6d4106f42cabe961b4d451763ea43d19", new Class[0], Void.TYPE);
            return;
        }
        // finish() only schedules the close and does not stop this call chain, which is why
        // onCreate checks the field again.
        poiOnMapParam = (PoiOnMapParam) getIntent().getSerializableExtra(EXTRA_POI_ON_MAP_PARAM);
        if (poiOnMapParam == null) {
            finish();
        }
    }

    private void setupToolbarTitle() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, "75a15cd76885b36817cec6dbd66c39ec", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, "75a15cd76885b36817cec6dbd66c39ec", new Class[0], Void.TYPE);
            return;
        }
        ((TextView) findViewById(ResourceIds.IdRes2.toolbar)
                .findViewById(ResourceIds.IdRes2.tv_title_toolbar)).setText(poiOnMapParam.poiName);
    }

    private void initMapView(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeRedirect, false, "6b9a5da72f652563c2744463d84e2f78", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeRedirect, false, "6b9a5da72f652563c2744463d84e2f78", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        mapView = (MapView) findViewById(ResourceIds.IdRes2.map_poi_address);
        // Passing the saved bundle lets the map view restore what onSaveInstanceState wrote into
        // outState before the activity was recreated.
        mapView.onCreate(savedInstanceState);
        // An aMap that is already set is kept; otherwise it is fetched once from the view.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(true);
    }

    private void drawDeliveryRegion() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, "c1c4d9800f1b12f241770733a972b45e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, "c1c4d9800f1b12f241770733a972b45e", new Class[0], Void.TYPE);
            return;
        }
        // The camera moves and the marker goes down first; the delivery polygons are then layered
        // on the same map.
        double latitude = poiOnMapParam.latitude;
        double longitude = poiOnMapParam.longitude;
        moveCamera(latitude, longitude);
        addLocationMarker(latitude, longitude);
        // Each inner list is one polygon's vertices. If the outer list is empty nothing is drawn,
        // and empty inner lists are skipped. For example, [[a,b,c],[],[d,e,f,g]] adds two
        // polygons: a triangle and a four-sided shape.
        List<List<DispatchAreaVertex>> deliveryRegion = poiOnMapParam.deliveryRegion;
        if (!CollectionUtils.isEmpty(deliveryRegion)) {
            for (List<DispatchAreaVertex> areaRegion : deliveryRegion) {
                if (!CollectionUtils.isEmpty(areaRegion)) {
                    drawDeliveryArea(areaRegion);
                }
            }
        }
    }

    private void moveCamera(double lat, double lng) {
        if (PatchProxy.isSupport(new Object[]{new Double(lat), new Double(lng)}, this, changeRedirect, false, "6d79eab1620f96417ac68c9d5471162b", 4611686018427387904L, new Class[]{Double.TYPE, Double.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Double(lat), new Double(lng)}, this, changeRedirect, false, "6d79eab1620f96417ac68c9d5471162b", new Class[]{Double.TYPE, Double.TYPE}, Void.TYPE);
            return;
        }
        LatLng location = new LatLng(lat, lng);
        // animateCamera moves the view gradually rather than jumping, centering on the point at
        // zoom 14.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, ZOOM_LEVEL));
    }

    private void addLocationMarker(double latitude, double longitude) {
        if (PatchProxy.isSupport(new Object[]{new Double(latitude), new Double(longitude)}, this, changeRedirect, false, "1c3482b344e711f9e7ed35e55710a7e6", 4611686018427387904L, new Class[]{Double.TYPE, Double.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Double(latitude), new Double(longitude)}, this, changeRedirect, false, "1c3482b344e711f9e7ed35e55710a7e6", new Class[]{Double.TYPE, Double.TYPE}, Void.TYPE);
            return;
        }
        // Anchor (0.5, 0.5) puts the icon's center, not its bottom edge, on the coordinate.
        // Because draggable is false, the user cannot move the marker.
        MarkerOptions markerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(new LatLng(latitude, longitude))
                .draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(ResourceIds.DrawableRes2.skin_ic_poi_location_marker));
        aMap.addMarker(markerOptions);
    }

    private void drawDeliveryArea(@NonNull List<DispatchAreaVertex> vertexList) {
        if (PatchProxy.isSupport(new Object[]{vertexList}, this, changeRedirect, false, "58fa268979240fb3dba9ae34940b6e5c", 4611686018427387904L, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{vertexList}, this, changeRedirect, false, "58fa268979240fb3dba9ae34940b6e5c", new Class[]{List.class}, Void.TYPE);
            return;
        }
        // Vertices are added in list order, so that order sets the outline; a reordered list draws
        // a different shape.
        PolygonOptions polygon = new PolygonOptions();
        for (DispatchAreaVertex vertex : vertexList) {
            polygon.add(vertex.toLatLng());
        }
        // The outline is 2 wide and uses colorBrandPrimary; the inside is filled with the
        // colorTransparentBrandPrimary resource.
        polygon.strokeWidth(2f)
                .strokeColor(ContextCompat.getColor(this, ResourceIds.ColorRes2.colorBrandPrimary))
                .fillColor(ContextCompat.getColor(this, ResourceIds.ColorRes2.colorTransparentBrandPrimary));
        aMap.addPolygon(polygon);
    }

    public static void start(Context context, PoiOnMapParam poiOnMapParam) {
        if (PatchProxy.isSupport(new Object[]{context, poiOnMapParam}, null, changeRedirect, true, "ecf62b85ee33f20f6fb52cd3fe2404e7", 4611686018427387904L, new Class[]{Context.class, PoiOnMapParam.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, poiOnMapParam}, null, changeRedirect, true, "ecf62b85ee33f20f6fb52cd3fe2404e7", new Class[]{Context.class, PoiOnMapParam.class}, Void.TYPE);
            return;
        }
        // The parameter travels under EXTRA_POI_ON_MAP_PARAM and is read back with
        // getSerializableExtra under the same key.
        Intent intent = new Intent(context, PoiAddressMapActivity.class);
        intent.putExtra(EXTRA_POI_ON_MAP_PARAM, poiOnMapParam);
        context.startActivity(intent);
    }

    @Override
    public void configureActionBar(ActionBarBuilder toolbarBuilder) {
        if (PatchProxy.isSupport(new Object[]{toolbarBuilder}, this, changeRedirect, false, "78f67e433d9370b4d0bfe9917a494f1f", 4611686018427387904L, new Class[]{ActionBarBuilder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{toolbarBuilder}, this, changeRedirect, false, "78f67e433d9370b4d0bfe9917a494f1f", new Class[]{ActionBarBuilder.class}, Void.TYPE);
            return;
        }
        super.configureActionBar(toolbarBuilder);
        // The title is written into the layout's own toolbar view by setupToolbarTitle, not through the
        // builder.
        toolbarBuilder.setCustomToolbar(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.isSupport(new Object[]{outState}, this, changeRedirect, false, "54205f587bc786d2f92cc64620f86aca", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{outState}, this, changeRedirect, false, "54205f587bc786d2f92cc64620f86aca", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onSaveInstanceState(outState);
        // Writes the map view's state into the same bundle that initMapView later hands to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, "541200a2970d74609a088c3c4d609c6f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, "541200a2970d74609a088c3c4d609c6f", new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // Resuming the map view together with the activity keeps its rendering in step with what
        // is on screen.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, "638fc63015c3dee4e2433857b03cff88", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, "638fc63015c3dee4e2433857b03cff88", new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        // Pausing the map view together with the activity keeps its rendering in step with the
        // activity's state.
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, "8553477ff22a47ae4c7a548289777d86", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, "8553477ff22a47ae4c7a548289777d86", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // onCreate returns before initMapView when the intent has no parameter, so mapView can
        // still be null here.
        if (mapView != null) {
            mapView.onDestroy();
        }
    }
}
