/*
 * Fetches the stores near the user's last known location and turns them into map data for the
 * attached view. loadStoreScope remembers the page source and store id, cancels any request still
 * running, and asks PoiService for the list: by city and coordinates when a location exists,
 * without them otherwise. toScope converts the response, and the result reaches the view only if
 * one is still attached. requestLocation reruns the load with the remembered arguments, so before
 * any loadStoreScope it loads with a null source and id 0. The two navigation methods each build a
 * map-app URI and start it as an intent.
 */
package com.meituan.retail.c.android.newhome.components.shippingaddress.storescope;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amap.api.maps2d.model.LatLng;
import com.meituan.retail.android.network.request.RequestHandle;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.network.callback.ResponseCallback;
import com.meituan.retail.c.android.poi.PoiLocationManager;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.api.PoiService;
import com.meituan.retail.c.android.poi.model.DispatchAreaVertex;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiInfoList;
import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.v.android.R;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the store map: the stores serving the user's last located place (PoiService) with their
 * delivery areas. "MINE" opens on the store of the given id, "HOME" on the current store; the
 * navigation buttons hand the store on to the Baidu or Gaode map app.
 */
public class StoreLocationPresenter {
    /**
     * Null between detachView and the next attachView; the response callback checks it, so a
     * response that arrives after detaching is dropped.
     */
    private StoreLocationContract.View view;
    /**
     * The request in flight, kept so that a new load or detachView can cancel it; a new load
     * cancels the old one first, so one request is active at a time.
     */
    private RequestHandle request;
    private String pageSource;
    private long poiId;

    public void attachView(StoreLocationContract.View view) {
        this.view = view;
    }

    public void detachView() {
        cancelRequest();
        view = null;
    }

    public void loadStoreScope(String pageSource, long poiId) {
        this.pageSource = pageSource;
        this.poiId = poiId;
        // Cancelling before starting keeps an earlier request from delivering its list after this
        // one and replacing it on the map.
        cancelRequest();
        // Read once and captured as final, so the callback builds the user marker from the same
        // place the request was made with.
        final RetailLocation location = PoiLocationManager.getInstance().getLocation();
        PoiService service = PoiManager.getInstance().getRetrofit().create(PoiService.class);
        // Without a location only the argument 1 is sent; with one, the city id and coordinates
        // are sent with it.
        request = (location == null ? service.getPoiList(1)
                : service.getPoiList(location.cityId, 1, location.getLatitude(), location.getLongitude()))
                .withCallback(new ResponseCallback() {
                    @Override
                    public void onResponse(@Nullable Object response) {
                        // A null response or a detached view drops the result, and the view keeps
                        // what it already shows.
                        if (view != null && response != null) {
                            view.onStoreScopeLoaded(toScope((PoiInfoList) response, location));
                        }
                    }

                    @Override
                    public void onError(@NonNull NetworkResponse response) {
                        // Errors only show the server's message as a toast; the view is not
                        // called, so the map stays as it was.
                        ToastUtils2.show(response.getMessage());
                    }
                });
        request.start();
    }

    /** Loads again from the place located last, after the user asks to relocate. */
    public void requestLocation() {
        loadStoreScope(pageSource, poiId);
    }

    private StoreScopeData toScope(PoiInfoList list, @Nullable RetailLocation location) {
        // For "MINE" the id passed in marks the store whose info window opens; for any other
        // source, including "HOME" or null, the current store is marked.
        long shownPoiId = "MINE".equals(pageSource) ? poiId : PoiManager.getInstance().getPoiId();
        List<StoreScopeData.PoiMarker> markers = new ArrayList<>();
        List<List<LatLng>> areas = new ArrayList<>();
        LatLng storeLocation = null;
        for (PoiInfo poi : list.getPoiInfoList()) {
            StoreScopeData.PoiMarker marker = new StoreScopeData.PoiMarker(poi, poi.poiId == shownPoiId);
            markers.add(marker);
            // The camera target is the marked store if it is in the list, otherwise the first
            // store. For example, stores 5, 7 and 9 with marked id 7 give store 7's position, and
            // with marked id 3 they give store 5's. With no stores it stays null.
            if (marker.showInfo || storeLocation == null) {
                storeLocation = marker.position;
            }
            // Each ring of vertices becomes its own polygon, and all stores' rings go into one
            // flat list, so a polygon no longer records which store it came from.
            if (poi.deliveryRegion != null) {
                for (List<DispatchAreaVertex> ring : poi.deliveryRegion) {
                    List<LatLng> points = new ArrayList<>();
                    for (DispatchAreaVertex vertex : ring) {
                        points.add(vertex.toLatLng());
                    }
                    areas.add(points);
                }
            }
        }
        // Without a location the user point is null, which StoreScopeData accepts.
        LatLng user = location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
        return new StoreScopeData(user, storeLocation, markers, areas);
    }

    /**
     * The destination carries the store's coordinates and URL-encoded name, driving mode, and the
     * app name as the source.
     */
    public void openBaiduMap(Context context, PoiInfo poiInfo) {
        open(context, "intent://map/direction?destination=latlng:" + poiInfo.latitude + "," + poiInfo.longitude
                + "|name:" + Uri.encode(poiInfo.poiName) + "&mode=driving&region=&src=" + context.getString(R.string.app_name)
                + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
    }

    public void openGaodeMap(Context context, PoiInfo poiInfo) {
        open(context, "androidamap://navi?sourceApplication=" + context.getString(R.string.app_name)
                + "&poiname=" + Uri.encode(poiInfo.poiName) + "&lat=" + poiInfo.latitude + "&lon=" + poiInfo.longitude + "&dev=0");
    }

    /**
     * Intent.getIntent parses the URI string into an intent, and a URI it cannot parse is only
     * logged.
     */
    private static void open(Context context, String uri) {
        try {
            context.startActivity(Intent.getIntent(uri));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * The handle is nulled after cancelling, so a second call does nothing.
     */
    private void cancelRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
}
