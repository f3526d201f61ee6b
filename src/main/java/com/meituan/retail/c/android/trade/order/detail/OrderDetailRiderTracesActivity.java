/*
 * Shows a delivery route on a 2D map. The order id and the store and shipping coordinates come
 * from the intent extras, and the rider's trace points come from an order service request. They
 * are drawn as three markers and a dotted line, and the camera is then fitted around all of them.
 * onCreate reads the extras, sets up the map and forwards onCreate to the map view before the
 * first load, and the toolbar's refresh button repeats the load. The other lifecycle callbacks are
 * forwarded to the MapView, which needs each of them to manage the map it holds.
 */
package com.meituan.retail.c.android.trade.order.detail;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.trade.api.OrderService;
import com.meituan.retail.c.android.trade.model.order.OrderDeliveryInfo;
import com.meituan.retail.c.android.trade.model.order.RiderTrace;
import com.meituan.retail.c.android.ui.base.RetailBaseActivity;
import com.meituan.retail.c.android.ui.base.TitleBar;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 配送轨迹
 */
public class OrderDetailRiderTracesActivity extends RetailBaseActivity {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Assigned in initMap and null before that, so every forwarding callback below assumes initMap
     * has already run.
     */
    private MapView mapView;
    /**
     * Cached by initMap for the zoom setup; drawRiderTraces asks mapView for the map again instead
     * of reading this field.
     */
    private AMap map;
    /**
     * Set to -1 when the extra is missing; the request is still sent with that value.
     */
    private long orderId;
    /**
     * These four coordinates default to 0.0 when their extras are missing, which puts the store
     * and shipping markers at latitude 0, longitude 0.
     */
    private double poiLatitude;
    private double poiLongitude;
    private double shippingLatitude;
    private double shippingLongitude;

    public OrderDetailRiderTracesActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2eabe941ac7bdd8227eafae3fc927cde", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2eabe941ac7bdd8227eafae3fc927cde", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        // When a patch is registered through changeQuickRedirect for this method, the patched body
        // runs in its place and the rest is skipped. Every guarded method here follows the same
        // pattern.
        if (PatchProxy.isSupport(new Object[]{bundle}, this, changeQuickRedirect, false, "693eb616c4f3ada1b6ee8730fc17aab6", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, changeQuickRedirect, false, "693eb616c4f3ada1b6ee8730fc17aab6", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(bundle);
        // Order matters here. The extras must be read before loadRiderTraces uses orderId, and
        // initMap must assign mapView before mapView.onCreate is called on it.
        readIntentExtras();
        initMap();
        this.mapView.onCreate(bundle);
        // The load starts at once, so the map shows only the initial zoom until the response
        // arrives.
        loadRiderTraces();
    }

    private void readIntentExtras() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ad31751f2f9ff68d76c068ede5931e3d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ad31751f2f9ff68d76c068ede5931e3d", new Class[0], Void.TYPE);
            return;
        }
        Intent intent = getIntent();
        this.orderId = intent.getLongExtra("extra_order_id", -1L);
        this.poiLatitude = intent.getDoubleExtra("extra_poi_latitude", 0.0d);
        this.poiLongitude = intent.getDoubleExtra("extra_poi_longitude", 0.0d);
        this.shippingLatitude = intent.getDoubleExtra("extra_shipping_address_latitude", 0.0d);
        this.shippingLongitude = intent.getDoubleExtra("extra_shipping_poi_longitude", 0.0d);
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4a3bfd79284fa84d5cf7a35e2ffee2b0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4a3bfd79284fa84d5cf7a35e2ffee2b0", new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // Each callback is forwarded after the matching super call.
        this.mapView.onResume();
    }

    @Override
    @NonNull
    public String getPageCid() {
        return "c_b9tr2k5";
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "239e4165d38bfdae1c596a9e6801df97", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "239e4165d38bfdae1c596a9e6801df97", new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        this.mapView.onPause();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a894fa4779c4f58f4ffb859c713bb7dc", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a894fa4779c4f58f4ffb859c713bb7dc", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        this.mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, changeQuickRedirect, false, "0948f828cab322e6503e7752df508155", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, changeQuickRedirect, false, "0948f828cab322e6503e7752df508155", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onSaveInstanceState(bundle);
        // The map view saves its state into the same bundle that a later onCreate passes back to
        // mapView.onCreate.
        this.mapView.onSaveInstanceState(bundle);
    }

    private void initMap() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "63767e108a99f69c7604f895e47f1775", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "63767e108a99f69c7604f895e47f1775", new Class[0], Void.TYPE);
            return;
        }
        this.mapView = (MapView) findViewById(TradeResources.Id.map_view);
        // On the first call map is always null, so it takes the view's map; the check keeps an
        // existing one otherwise.
        if (this.map == null) {
            this.map = this.mapView.getMap();
        }
        this.map.getUiSettings().setZoomControlsEnabled(true);
        // Zoom level 17 holds only until a successful load replaces the camera with bounds fitted
        // to all points.
        this.map.moveCamera(CameraUpdateFactory.zoomTo(17.0f));
    }

    @Override
    public void buildToolbar(TitleBar titleBar) {
        if (PatchProxy.isSupport(new Object[]{titleBar}, this, changeQuickRedirect, false, "3b7b07f094bc3bbfb19293f81db1c5fb", 4611686018427387904L, new Class[]{TitleBar.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{titleBar}, this, changeQuickRedirect, false, "3b7b07f094bc3bbfb19293f81db1c5fb", new Class[]{TitleBar.class}, Void.TYPE);
            return;
        }
        super.buildToolbar(titleBar);
        Button button = new Button(this);
        // -2 is WRAP_CONTENT, so the button sizes itself to its text in both dimensions.
        button.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        button.setText(TradeResources.StringRes.trade_order_rider_traces_refresh);
        button.setBackgroundColor(16777215);
        // Each tap starts a new request without cancelling any earlier one, and whichever response
        // arrives redraws the map.
        button.setOnClickListener(view -> onRefreshClick(view));
        titleBar.addRightView(button).setTitle(TradeResources.StringRes.trade_order_rider_traces_title).setBackEnabled(true);
    }

    private void onRefreshClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "1d80f533fd0b221cef7706b597c5114e", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "1d80f533fd0b221cef7706b597c5114e", new Class[]{View.class}, Void.TYPE);
        } else {
            loadRiderTraces();
        }
    }

    @Override
    public View createContentView() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "03765bf2645d2d791de9407965830535", 4611686018427387904L, new Class[0], View.class) ? (View) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "03765bf2645d2d791de9407965830535", new Class[0], View.class) : getLayoutInflater().inflate(TradeResources.Layout2.trade_activity_order_detail_rider_traces, null);
    }

    public void loadRiderTraces() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4b0c16854044d5da3cee925779a8fce0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4b0c16854044d5da3cee925779a8fce0", new Class[0], Void.TYPE);
        } else {
            // State 0 is set before the request and state 1 after either outcome, so success and
            // failure end in the same state.
            setContentState(0);
            // Callbacks are moved to the main thread because they change views and draw on the
            // map.
            ApiClient.getInstance().getService(OrderService.class).getOrderDeliveryInfo(this.orderId).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetworkCallback<OrderDeliveryInfo, ResponseError>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(OrderDeliveryInfo orderDeliveryInfo) {
                    if (PatchProxy.isSupport(new Object[]{orderDeliveryInfo}, this, changeQuickRedirect, false, "12763ca1c5837b6b547abbe99d1f8e41", 4611686018427387904L, new Class[]{OrderDeliveryInfo.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{orderDeliveryInfo}, this, changeQuickRedirect, false, "12763ca1c5837b6b547abbe99d1f8e41", new Class[]{OrderDeliveryInfo.class}, Void.TYPE);
                    } else if (orderDeliveryInfo == null || CollectionUtils.isEmpty(orderDeliveryInfo.riderTraces)) {
                        onFailure((NetworkResponse) null);
                    } else {
                        // Drawing happens before the state change, so the map is already updated
                        // when state 1 is set.
                        OrderDetailRiderTracesActivity.this.drawRiderTraces(orderDeliveryInfo);
                        OrderDetailRiderTracesActivity.this.setContentState(1);
                    }
                }

                @Override
                public void onFailure(@NonNull NetworkResponse networkResponse) {
                    if (PatchProxy.isSupport(new Object[]{networkResponse}, this, changeQuickRedirect, false, "52c044db0ee842d573feb4d0daec0dee", 4611686018427387904L, new Class[]{NetworkResponse.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{networkResponse}, this, changeQuickRedirect, false, "52c044db0ee842d573feb4d0daec0dee", new Class[]{NetworkResponse.class}, Void.TYPE);
                    } else {
                        OrderDetailRiderTracesActivity.this.setContentState(1);
                    }
                }
            });
        }
    }

    private void drawRiderTraces(OrderDeliveryInfo orderDeliveryInfo) {
        if (PatchProxy.isSupport(new Object[]{orderDeliveryInfo}, this, changeQuickRedirect, false, "53a22c9a2192f6b0e9c7d88baff6b2a9", 4611686018427387904L, new Class[]{OrderDeliveryInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{orderDeliveryInfo}, this, changeQuickRedirect, false, "53a22c9a2192f6b0e9c7d88baff6b2a9", new Class[]{OrderDeliveryInfo.class}, Void.TYPE);
            return;
        }
        // The map is cleared first, so a refresh replaces the old markers and line instead of
        // stacking new ones on top.
        AMap map = this.mapView.getMap();
        map.clear();
        LatLng poiLatLng = new LatLng(this.poiLatitude, this.poiLongitude);
        // The anchor is a fraction of the icon size: 0.5, 0.87 sets the point near the bottom
        // centre of the icon on the store coordinate. The shipping marker below uses 0.5, 0.5 and
        // is centred instead.
        map.addMarker(new MarkerOptions().position(poiLatLng).anchor(0.5f, 0.87f).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), TradeResources.TradeDrawable.ic_order_detail_poi_address_marker))).visible(true));
        LatLng shippingLatLng = new LatLng(this.shippingLatitude, this.shippingLongitude);
        map.addMarker(new MarkerOptions().position(shippingLatLng).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), TradeResources.TradeDrawable.trade_ic_order_detail_shipping_address_marker))).visible(true));
        // The last trace is taken as the rider's current position. This relies on the list being
        // non-empty, which onSuccess checks before calling. With one trace the index is 0.
        RiderTrace riderTrace = orderDeliveryInfo.riderTraces.get(orderDeliveryInfo.riderTraces.size() - 1);
        map.addMarker(new MarkerOptions().position(new LatLng(riderTrace.latitude, riderTrace.longitude)).anchor(0.5f, 0.87f).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), TradeResources.TradeDrawable.trade_ic_order_detail_rider_address_marker))).visible(true));
        // The line starts at the store and then follows the traces in list order; the shipping
        // address is not on it. For example, three traces give a four-point line.
        List<LatLng> path = new ArrayList<>();
        path.add(poiLatLng);
        for (RiderTrace trace : orderDeliveryInfo.riderTraces) {
            path.add(new LatLng(trace.latitude, trace.longitude));
        }
        map.addPolyline(new PolylineOptions().addAll(path).setDottedLine(true).width(DensityUtils.dp2px(this, 2.0f)).color(ContextCompat.getColor(this, TradeResources.TradeColor.trade_colorBrandPrimary)));
        // The bounds cover the store, the shipping address and every trace. The camera therefore
        // fits all markers and the whole line, with 20dp of padding converted to pixels.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(poiLatLng);
        builder.include(shippingLatLng);
        for (RiderTrace trace : orderDeliveryInfo.riderTraces) {
            builder.include(new LatLng(trace.latitude, trace.longitude));
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), DensityUtils.dp2px(this, 20.0f)));
    }
}
