/*
 * Shows one point of interest on an AMap 2D map, centred and marked, with its delivery region
 * drawn as one or more outlined polygons. Callers open the screen through start, which puts a
 * PoiOnMapParam into the intent; onCreate reads it back under the same key and then, in order,
 * sets the title, creates the map view and draws the point and regions. The map view follows the
 * activity's lifecycle, with save, resume, pause and destroy each passed on to it. Each method
 * first offers the call to PatchProxy and, apart from the constructor, returns at once when the
 * dispatch takes it.
 */
package com.meituan.retail.c.android.newhome.components.shippingaddress;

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
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.poi.model.DispatchAreaVertex;
import com.meituan.retail.c.android.poi.model.PoiOnMapParam;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.ui.base.TitleBar;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class PoiAddressMapActivity extends BaseActivity {

    /**
     * Shared by every PatchProxy check in the class, including the static start method, which
     * passes null in place of an instance.
     */
    public static ChangeQuickRedirect patchRedirect;
    private MapView mapView;
    /**
     * Taken from mapView once in initMapView; moveCamera, addMarker and drawPolygon all use it, so
     * initMapView has to run before showPoiOnMap.
     */
    private AMap aMap;
    /**
     * Read from the launching intent; onCreate finishes early when it is null, so the helpers
     * called after that check read its fields without testing for null.
     */
    private PoiOnMapParam poiOnMapParam;

    public PoiAddressMapActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "54f31114754eab226c8e477794055100", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "54f31114754eab226c8e477794055100", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "e39a01b9393371f1c6f17ae0e1039fdd", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "e39a01b9393371f1c6f17ae0e1039fdd", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(NewHomeResources.layout.activity_poi_address_map);
        // The key must stay identical to the one start writes, or every launch arrives with a null
        // param and the screen closes at once.
        this.poiOnMapParam = (PoiOnMapParam) getIntent().getSerializableExtra("extra_poi_on_map_param");
        // Without a param there is nothing to show, so the activity closes before the map view is
        // looked up, leaving mapView null.
        if (this.poiOnMapParam == null) {
            finish();
            return;
        }
        // The order matters: the title needs poiOnMapParam, and showPoiOnMap needs the aMap that
        // initMapView fills in.
        initToolbar();
        initMapView(savedInstanceState);
        showPoiOnMap();
    }

    private void initToolbar() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "05b326299721abbc945adb550396df70", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "05b326299721abbc945adb550396df70", new Class[0], Void.TYPE);
            return;
        }
        // The title view is searched inside the toolbar view rather than the whole layout.
        TextView tvTitleToolbar = (TextView) findViewById(NewHomeResources.id.toolbar).findViewById(NewHomeResources.id.tv_title_toolbar);
        tvTitleToolbar.setText(this.poiOnMapParam.poiName);
    }

    private void initMapView(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "dc77d8bd151ed2f8ad11475d50f9e3b0", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "dc77d8bd151ed2f8ad11475d50f9e3b0", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        this.mapView = (MapView) findViewById(NewHomeResources.id.map_poi_address);
        // MapView needs its own onCreate, given the saved bundle, before its map is used; this is
        // also where state stored by onSaveInstanceState comes back.
        this.mapView.onCreate(savedInstanceState);
        // The guard keeps an already fetched map instead of asking the view for it again.
        if (this.aMap == null) {
            this.aMap = this.mapView.getMap();
        }
        this.aMap.getUiSettings().setZoomControlsEnabled(true);
    }

    private void showPoiOnMap() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "76adbb454c0da55214c85e69240e7ad2", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "76adbb454c0da55214c85e69240e7ad2", new Class[0], Void.TYPE);
            return;
        }
        double latitude = this.poiOnMapParam.latitude;
        double longitude = this.poiOnMapParam.longitude;
        // Camera move and marker happen even when no delivery region is given, so the point always
        // shows.
        moveCamera(latitude, longitude);
        addMarker(latitude, longitude);
        List<List<DispatchAreaVertex>> deliveryRegion = this.poiOnMapParam.deliveryRegion;
        // Each inner list becomes its own polygon; for example, a region of two lists where the
        // second is empty draws one polygon, and a null or empty outer list draws none.
        if (!CollectionUtils.isEmpty(deliveryRegion)) {
            for (List<DispatchAreaVertex> vertexList : deliveryRegion) {
                if (!CollectionUtils.isEmpty(vertexList)) {
                    drawPolygon(vertexList);
                }
            }
        }
    }

    private void moveCamera(double latitude, double longitude) {
        if (PatchProxy.isSupport(new Object[]{new Double(latitude), new Double(longitude)}, this, patchRedirect, false, "8b4e3207333e0a3e8bca69c2344d607d", 4611686018427387904L, new Class[]{Double.TYPE, Double.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Double(latitude), new Double(longitude)}, this, patchRedirect, false, "8b4e3207333e0a3e8bca69c2344d607d", new Class[]{Double.TYPE, Double.TYPE}, Void.TYPE);
            return;
        }
        LatLng latLng = new LatLng(latitude, longitude);
        // Centres on the point at a fixed zoom level of 14 with an animated move rather than an
        // instant jump.
        this.aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.0f));
    }

    private void addMarker(double latitude, double longitude) {
        if (PatchProxy.isSupport(new Object[]{new Double(latitude), new Double(longitude)}, this, patchRedirect, false, "84c3f7e3864a53544d7412d53843982a", 4611686018427387904L, new Class[]{Double.TYPE, Double.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Double(latitude), new Double(longitude)}, this, patchRedirect, false, "84c3f7e3864a53544d7412d53843982a", new Class[]{Double.TYPE, Double.TYPE}, Void.TYPE);
            return;
        }
        // An anchor of 0.5, 0.5 centres the icon on the coordinate instead of placing its corner
        // there; the marker cannot be dragged away from it.
        MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(latitude, longitude)).draggable(false).icon(BitmapDescriptorFactory.fromResource(NewHomeResources.drawable.skin_ic_poi_location_marker));
        this.aMap.addMarker(markerOptions);
    }

    private void drawPolygon(@NonNull List<DispatchAreaVertex> dispatchRegion) {
        if (PatchProxy.isSupport(new Object[]{dispatchRegion}, this, patchRedirect, false, "271b72f5c560c6a105346943e978adfe", 4611686018427387904L, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dispatchRegion}, this, patchRedirect, false, "271b72f5c560c6a105346943e978adfe", new Class[]{List.class}, Void.TYPE);
            return;
        }
        PolygonOptions polygonOptions = new PolygonOptions();
        // Vertices are added in list order, so the list order sets the outline's edges; a shuffled
        // list would draw a crossed shape.
        for (DispatchAreaVertex vertex : dispatchRegion) {
            polygonOptions.add(vertex.toLatLng());
        }
        // A 2-pixel outline in the brand colour over a translucent brand fill keeps the map under
        // the region visible.
        polygonOptions.strokeWidth(2.0f).strokeColor(ContextCompat.getColor(this, NewHomeResources.color.colorBrandPrimary)).fillColor(ContextCompat.getColor(this, NewHomeResources.color.colorTransparentBrandPrimary));
        this.aMap.addPolygon(polygonOptions);
    }

    public static void start(Context context, PoiOnMapParam poiOnMapParam) {
        if (PatchProxy.isSupport(new Object[]{context, poiOnMapParam}, null, patchRedirect, true, "a276daab7274b88947747c13632e903b", 4611686018427387904L, new Class[]{Context.class, PoiOnMapParam.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, poiOnMapParam}, null, patchRedirect, true, "a276daab7274b88947747c13632e903b", new Class[]{Context.class, PoiOnMapParam.class}, Void.TYPE);
            return;
        }
        // An explicit intent for this activity carrying the param under the key onCreate reads;
        // the caller's context starts it.
        Intent intent = new Intent(context, PoiAddressMapActivity.class);
        intent.putExtra("extra_poi_on_map_param", poiOnMapParam);
        context.startActivity(intent);
    }

    @Override
    public void setupTitleBar(TitleBar titleBar) {
        if (PatchProxy.isSupport(new Object[]{titleBar}, this, patchRedirect, false, "5852b3ca94a6e788f145d96f41789695", 4611686018427387904L, new Class[]{TitleBar.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{titleBar}, this, patchRedirect, false, "5852b3ca94a6e788f145d96f41789695", new Class[]{TitleBar.class}, Void.TYPE);
            return;
        }
        super.setupTitleBar(titleBar);
        // Shows the back button after the base class has set up the title bar.
        titleBar.setBackVisible(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.isSupport(new Object[]{outState}, this, patchRedirect, false, "1d2019297f5ec3c96194bb9c89a6e7b5", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{outState}, this, patchRedirect, false, "1d2019297f5ec3c96194bb9c89a6e7b5", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onSaveInstanceState(outState);
        // Passes the map's own state into the bundle so mapView.onCreate can restore it when the
        // activity is recreated.
        this.mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "bc89307cedccc964bdbb9221eb838f4e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "bc89307cedccc964bdbb9221eb838f4e", new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // The map view is resumed after the activity so it redraws while the screen is visible.
        this.mapView.onResume();
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "eec53ca0de728fdaa1a8b2151a969cd0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "eec53ca0de728fdaa1a8b2151a969cd0", new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        // Pauses the map view along with the activity so it stops its rendering work while hidden.
        this.mapView.onPause();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "df8abafbaf0d5a03ca3f2991b351b674", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "df8abafbaf0d5a03ca3f2991b351b674", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // The map view is never created when onCreate finished early without a param
        if (this.mapView != null) {
            this.mapView.onDestroy();
        }
    }
}
