/*
 * Shows the stores returned by the POI service on an embedded 2D map, together with their delivery
 * polygons and the user's cached location, and opens an external map app to navigate to a chosen
 * store. onCreate reads the title style and target store id from the activity intent and starts
 * the network request. onCreateView builds the map and draws whatever is already loaded. The
 * request callback replaces the store list and redraws. A marker tap builds a popup whose
 * navigation entry opens a lazily inflated chooser of installed map apps. Lifecycle callbacks are
 * forwarded to MapHelper, and onDestroy cancels any pending request.
 */
package com.meituan.retail.c.android.ui.shippingaddress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.meituan.retail.c.android.resources.ResourceIds;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.network.ApiError;
import com.meituan.retail.c.android.network.callback.ApiCallback;
import com.meituan.retail.c.android.poi.PoiHelper;
import com.meituan.retail.core.android.poi.location.LocationCache;
import com.meituan.retail.c.android.poi.beans.DispatchAreaVertex;
import com.meituan.retail.c.android.poi.beans.PoiInfo;
import com.meituan.retail.c.android.poi.beans.PoiInfoList;
import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.c.android.poi.api.PoiService;
import com.meituan.retail.c.android.ui.MapChooserHost;
import com.meituan.retail.c.android.ui.MapHelper;
import com.meituan.retail.client.android.utils.AppInfoUtils;
import com.meituan.retail.c.android.utils.LocationUtils;
import com.meituan.retail.android.network.call.PoiCall;
import com.meituan.retail.client.android.widget.ToastUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements MapChooserHost so the host can ask this fragment to close its map chooser through
 * hideMapChooser.
 */
public class StoreLocationFragment extends Fragment implements MapChooserHost {

    /**
     * Hot-patch hook checked at the top of every method: when PatchProxy.isSupport reports a
     * handler, accessDispatch runs it and the rest of the method body is skipped, returning the
     * dispatched value where the method has one.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Intent extra read as an Integer; only the value 1 sets titleStyleFlag, and any other value
     * or a missing extra clears it.
     */
    public static final String titleStyleKey = "TITLE_STYLE";
    /**
     * Intent extra read as a Long naming the store to preselect; a missing extra leaves poiId at
     * 0, which refreshMap treats as "select the first store".
     */
    public static final String poiIdKey = "POI_ID";
    /**
     * Package names checked with AppInfoUtils.isAppInstalled to decide whether each chooser entry
     * is shown; openBaiduMap repeats this package name inside its URI.
     */
    public static final String baiduMapPackage = "com.baidu.BaiduMap";
    public static final String gaodeMapPackage = "com.autonavi.minimap";

    /**
     * Stays null until onCreateView runs, so refreshMap and the lifecycle forwards check it before
     * use.
     */
    @Nullable
    private MapHelper mapHelper;
    private TextView titleView;
    /**
     * Null until the stub is first inflated in showMapChooser, after which the same view is reused
     * and only its visibility changes.
     */
    private View mapChooseDialog;
    /**
     * Store that the chooser entries navigate to; it is rewritten on each showMapChooser call, so
     * the listeners set up at the first inflation still target the latest store.
     */
    private PoiInfo chooserInfo;
    /**
     * When true, the toolbar title follows the tapped marker's title rather than the fixed
     * description string.
     */
    private boolean titleStyleFlag;
    private long poiId;
    private View locationHintView;
    private PoiCall poiRequest;
    /**
     * Filled only by a successful request; it starts empty, so the first refreshMap from
     * onCreateView may draw only the user marker.
     */
    private List<PoiInfo> poiInfos = new ArrayList<>(2);

    public StoreLocationFragment() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "db8f7f7c34054ed742066adae2954df7", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "db8f7f7c34054ed742066adae2954df7", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "6af229ba620e6f4df3f69175a6816b89", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "6af229ba620e6f4df3f69175a6816b89", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // With no extras at all, poiId keeps its default of 0.
        if (getActivity().getIntent().getExtras() == null) {
            titleStyleFlag = false;
        } else {
            Object o = getActivity().getIntent().getExtras().get(StoreLocationFragment.titleStyleKey);
            if (o == null) {
                titleStyleFlag = false;
            } else {
                // A non-Integer extra here would fail the cast, so callers must put an int under
                // titleStyleKey.
                titleStyleFlag = (Integer) o == 1;
            }

            Object id = getActivity().getIntent().getExtras().get(StoreLocationFragment.poiIdKey);
            if (id == null) {
                poiId = 0;
            } else {
                poiId = (Long) id;
            }
        }

        // Starts loading before any view exists; if the response arrives first, refreshMap returns
        // early because mapHelper is null, and onCreateView later draws the stored list.
        requestPois();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, "7cbc9ee2180c6b3f0b0e2947f5478af9", 4611686018427387904L, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, "7cbc9ee2180c6b3f0b0e2947f5478af9", new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }

        final View view = inflater.inflate(ResourceIds.LayoutRes.fragment_store_location, container, false);
        // Assigned before mapHelper, so whenever refreshMap gets past its null check,
        // locationHintView is already set.
        locationHintView = view.findViewById(ResourceIds.id.location_hint);
        mapHelper = new MapHelper(view);
        // The adapter is installed before the map receives its saved state and before any marker
        // is added, so every popup goes through infoWindowAdapter.
        mapHelper.map.setInfoWindowAdapter(infoWindowAdapter);
        mapHelper.onCreate(savedInstanceState);
        mapHelper.map.setOnMapClickListener(new com.amap.api.maps2d.AMap.OnMapClickListener() {
            @Override
            public void onMapClick(com.amap.api.maps2d.model.LatLng latLng) {
                if (PatchProxy.isSupport(new Object[]{latLng}, this, patchRedirect, false, "3d8418891e395916758435c0e732ea13", 4611686018427387904L, new Class[]{com.amap.api.maps2d.model.LatLng.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{latLng}, this, patchRedirect, false, "3d8418891e395916758435c0e732ea13", new Class[]{com.amap.api.maps2d.model.LatLng.class}, Void.TYPE);
                    return;
                }
                // Tapping empty map closes every open popup among the markers currently on screen.
                List<com.amap.api.maps2d.model.Marker> markers = mapHelper.map.getMapScreenMarkers();
                for (com.amap.api.maps2d.model.Marker m : markers) {
                    m.hideInfoWindow();
                }
            }
        });
        // Draws the user marker and whatever stores are already in poiInfos; a later successful
        // response draws again.
        refreshMap();

        return view;
    }

    /**
     * Builds the popup for a tapped marker. Markers without a PoiInfo attached get an empty
     * address line, and their navigation entry does nothing.
     */
    private com.amap.api.maps2d.AMap.InfoWindowAdapter infoWindowAdapter = new com.amap.api.maps2d.AMap.InfoWindowAdapter() {
        // Returns a full custom window, so AMap does not fall back to getInfoContents, which
        // returns null here.
        @Override
        public View getInfoWindow(final com.amap.api.maps2d.model.Marker marker) {
            if (PatchProxy.isSupport(new Object[]{marker}, this, patchRedirect, false, "38c8483b2dc4b8a1d2a83c380b82db13", 4611686018427387904L, new Class[]{com.amap.api.maps2d.model.Marker.class}, View.class)) {
                return (View) PatchProxy.accessDispatch(new Object[]{marker}, this, patchRedirect, false, "38c8483b2dc4b8a1d2a83c380b82db13", new Class[]{com.amap.api.maps2d.model.Marker.class}, View.class);
            }

            PoiInfo tmpInfo = null;
            if (marker.getObject() != null) {
                tmpInfo = (PoiInfo) marker.getObject();
            }
            // Copied into a final local so the click listener below can capture it; the marker
            // object is a PoiInfo only for store markers, and the user-location marker has none.
            final PoiInfo clickedInfo = tmpInfo;
            // The fragment root is passed only so the inflated layout gets matching layout params;
            // attachToRoot is false, so the popup is not added to it.
            View layout = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes.view_store_location_popup, (ViewGroup) getView(), false);
            TextView nameView = (TextView) layout.findViewById(ResourceIds.id.store_location_name);
            nameView.setText(marker.getTitle());
            if (titleStyleFlag) {
                // Uses titleView found by initTitle, which runs from onActivityCreated, after the
                // view exists.
                titleView.setText(marker.getTitle());
            }
            TextView desc = (TextView) layout.findViewById(ResourceIds.id.desc);
            if (clickedInfo != null) {
                desc.setText(clickedInfo.address);
            }
            View navGroup = layout.findViewById(ResourceIds.id.navi);
            navGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, "1b0c6667a6bea2aeeabd891bd2fd0f24", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, "1b0c6667a6bea2aeeabd891bd2fd0f24", new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    // Tapping navigation on the user-location popup does nothing, because no store
                    // is attached to that marker.
                    if (clickedInfo == null) {
                        return;
                    }
                    showMapChooser(clickedInfo);
                }
            });
            return layout;
        }

        @Override
        public View getInfoContents(com.amap.api.maps2d.model.Marker marker) {
            return null;
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "a2de3cb0de96e9761e05037c96a72e28", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "a2de3cb0de96e9761e05037c96a72e28", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // Runs here instead of in onCreateView because the title view is looked up from getView(),
        // which is only set after onCreateView returns.
        initTitle(getView());
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "4af17f6d6243c10a4ef1e5917b4de688", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "4af17f6d6243c10a4ef1e5917b4de688", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // The view may never have been created, in which case there is no map to release.
        if (mapHelper != null) {
            mapHelper.onDestroy();
        }
        // Drops any pending store request so its callback is not tied to this destroyed fragment.
        cancelPoiRequest();
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "9188d3383f25b530323c7e4e3ba83503", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "9188d3383f25b530323c7e4e3ba83503", new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        if (mapHelper != null) {
            mapHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "b782c9565b410b3c8fdc76663900f610", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "b782c9565b410b3c8fdc76663900f610", new Class[0], Void.TYPE);
            return;
        }

        super.onPause();
        if (mapHelper != null) {
            mapHelper.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (PatchProxy.isSupport(new Object[]{outState}, this, patchRedirect, false, "838e25b4a42e98a7fcc5b6db8c0361c0", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{outState}, this, patchRedirect, false, "838e25b4a42e98a7fcc5b6db8c0361c0", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onSaveInstanceState(outState);
        if (mapHelper != null) {
            mapHelper.onSaveInstanceState(outState);
        }
    }

    private void initTitle(View rootView) {
        if (PatchProxy.isSupport(new Object[]{rootView}, this, patchRedirect, false, "154f9c9e7c3605d9cc5448e5751991f2", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{rootView}, this, patchRedirect, false, "154f9c9e7c3605d9cc5448e5751991f2", new Class[]{View.class}, Void.TYPE);
            return;
        }

        titleView = (TextView) rootView.findViewById(ResourceIds.id.tv_title_toolbar);
        // With titleStyleFlag set, the title is left as is until a marker popup overwrites it; the
        // lookup can return null if the layout has no toolbar title.
        if (!titleStyleFlag && titleView != null) {
            titleView.setText(ResourceIds.string.shopping_address_poi_desc);

        }
    }

    private void cancelPoiRequest() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "6b28478af8b42df360a10509d450ce2d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "6b28478af8b42df360a10509d450ce2d", new Class[0], Void.TYPE);
            return;
        }

        // Clearing the field after cancel makes repeated calls, for example from requestPois and
        // then onDestroy, harmless.
        if (poiRequest != null) {
            poiRequest.cancel();
            poiRequest = null;
        }
    }

    private void requestPois() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "70d56038b32509ae1458334a6c8be817", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "70d56038b32509ae1458334a6c8be817", new Class[0], Void.TYPE);
            return;
        }

        // Only one request is kept in flight; a new call supersedes the previous one.
        cancelPoiRequest();
        poiRequest = PoiHelper.instance()
                .retrofit()
                .create(PoiService.class)
                .fetchPois(-1, 1, true)
                .enqueue(new ApiCallback<PoiInfoList, ApiResponse>() {
                    @Override
                    public void onSuccess(@Nullable PoiInfoList poiInfoList) {
                        if (PatchProxy.isSupport(new Object[]{poiInfoList}, this, patchRedirect, false, "87390df503bfecef030c8f6a3559f5bc", 4611686018427387904L, new Class[]{PoiInfoList.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{poiInfoList}, this, patchRedirect, false, "87390df503bfecef030c8f6a3559f5bc", new Class[]{PoiInfoList.class}, Void.TYPE);
                            return;
                        }

                        // A null body is reported through the same failure path, so the user sees
                        // the default error toast and the old list stays.
                        if (poiInfoList == null) {
                            onFailure(ApiError.defaultError());
                            return;
                        }
                        // The list is replaced, not merged, so stores missing from the latest
                        // response are dropped from poiInfos.
                        poiInfos.clear();
                        poiInfos.addAll(poiInfoList.getPoiInfoList());
                        refreshMap();
                    }

                    @Override
                    public void onFailure(@NonNull ApiError<ApiResponse> error) {
                        if (PatchProxy.isSupport(new Object[]{error}, this, patchRedirect, false, "442c2be8e963abb2feeefa2d1a04c430", 4611686018427387904L, new Class[]{ApiError.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{error}, this, patchRedirect, false, "442c2be8e963abb2feeefa2d1a04c430", new Class[]{ApiError.class}, Void.TYPE);
                            return;
                        }

                        // A failure only shows a toast; poiInfos and the map keep their previous
                        // contents.
                        ToastUtils.show(error.getMessage());
                    }
                });
        // The call object is stored before execute so cancelPoiRequest can reach it while it is
        // pending.
        poiRequest.execute();
    }

    private void refreshMap() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "8dfa37789e9f08b4beb47e0445df1f92", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "8dfa37789e9f08b4beb47e0445df1f92", new Class[0], Void.TYPE);
            return;
        }

        if (mapHelper == null) {
            return;
        }

        // Reads the last cached fix without requesting a new one; with no cache there is no user
        // marker and the user cannot be inside any region.
        RetailLocation userLocation = LocationCache.getInstance().getLocation();
        com.amap.api.maps2d.model.LatLng userPoint = null;
        if (userLocation != null) {
            userPoint = new com.amap.api.maps2d.model.LatLng(userLocation.getLatitude(), userLocation.getLongitude());
            mapHelper.addMarker(userLocation.getLatitude(), userLocation.getLongitude(), ResourceIds.drawable.user_location_marker);
        }

        // Becomes true once the user point falls inside any delivery polygon of any store, and
        // later polygons are then not tested.
        boolean hasLocate = false;
        PoiInfo selector = null;
        for (int i = 0; i < poiInfos.size(); i++) {
            PoiInfo poiPoint = poiInfos.get(i);
            boolean isSelected;
            // With poiId 0 and three stores, only index 0 is selected; with poiId 42 and the
            // second store having id 42, that store is selected; with no match, nothing is
            // selected and the camera does not move.
            if (poiId == 0) {
                isSelected = i == 0;
            } else {
                isSelected = poiPoint.poiId == poiId;
            }

            // 初始化poi Marker
            com.amap.api.maps2d.model.Marker marker = mapHelper.addMarker(poiPoint.latitude, poiPoint.longitude, ResourceIds.drawable.skin_ic_poi_location_marker);
            marker.setTitle(poiPoint.poiName);
            // The attached PoiInfo is what getInfoWindow reads back to fill the address and enable
            // navigation.
            marker.setObject(poiPoint);
            if (isSelected) {
                marker.showInfoWindow();
                // If several stores match, the last one becomes the camera target.
                selector = poiPoint;
            }

            // 初始化围栏
            for (List<DispatchAreaVertex> vertexList : poiPoint.getDeliveryRegion()) {
                List<com.amap.api.maps2d.model.LatLng> points = toLatLngList(vertexList);
                com.amap.api.maps2d.model.Polygon polygon = mapHelper.addPolygon(points, ResourceIds.color.skin_theme_color, ResourceIds.color.skin_address_delivery_polygon_fill_color);
                // Example: with stores A and B and the user inside B's second polygon, hasLocate
                // is false after A and true after B.
                if (userPoint != null && !hasLocate && polygon.contains(userPoint)) {
                    hasLocate = true;
                }
            }
        }

        //判断是否显示当前定位不在配送范围的提示
        if (LocationUtils.isLocationEnabled(getContext()) && !hasLocate) {
            // The hint also shows when location is enabled but no cached fix exists, because
            // hasLocate then stays false.
            locationHintView.setVisibility(View.VISIBLE);
        } else {
            locationHintView.setVisibility(View.GONE);
        }

        // Centers on the selected store rather than on the user.
        if (selector != null) {
            mapHelper.moveCamera(selector.latitude, selector.longitude);
        }
    }

    /**
     * Keeps vertex order, so the polygon is drawn in the order the service lists the vertices; an
     * empty list gives an empty point list.
     */
    private static List<com.amap.api.maps2d.model.LatLng> toLatLngList(List<DispatchAreaVertex> vertexList) {
        if (PatchProxy.isSupport(new Object[]{vertexList}, null, patchRedirect, true, "f05e91d02de4e443795b6cd770fe0054", 4611686018427387904L, new Class[]{List.class}, List.class)) {
            return (List<com.amap.api.maps2d.model.LatLng>) PatchProxy.accessDispatch(new Object[]{vertexList}, null, patchRedirect, true, "f05e91d02de4e443795b6cd770fe0054", new Class[]{List.class}, List.class);
        }

        List<com.amap.api.maps2d.model.LatLng> points = new ArrayList<>(vertexList.size());
        for (DispatchAreaVertex vertex : vertexList) {
            points.add(vertex.toLatLng());
        }
        return points;
    }

    private void showMapChooser(final PoiInfo info) {
        if (PatchProxy.isSupport(new Object[]{info}, this, patchRedirect, false, "0a0d03a74193a2ed58106b764b862734", 4611686018427387904L, new Class[]{PoiInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{info}, this, patchRedirect, false, "0a0d03a74193a2ed58106b764b862734", new Class[]{PoiInfo.class}, Void.TYPE);
            return;
        }

        // Navigation is refused while location services are off, before checking for map apps.
        if (!LocationUtils.isLocationEnabled(getContext())) {
            ToastUtils.show(getString(ResourceIds.string.located_failed_tip));
            return;
        }

        // Continues when at least one of the two map apps is installed; with neither, only a toast
        // appears.
        if (!AppInfoUtils.isAppInstalled(getContext(), baiduMapPackage) && !AppInfoUtils.isAppInstalled(getContext(), gaodeMapPackage)) {
            ToastUtils.show(getString(ResourceIds.string.map_app_uninstall_tip));
            return;
        }
        chooserInfo = info;
        // After its first inflate a ViewStub removes itself from the hierarchy, so this lookup
        // returns null on later calls and the else branch just shows the existing dialog again.
        ViewStub stub = (ViewStub) getView().findViewById(ResourceIds.id.map_choose_dialog_stub);
        if (stub != null) {
            mapChooseDialog = stub.inflate();
            // Entry visibility and listeners are set only at this first inflation, from the apps
            // installed at that moment.
            if (AppInfoUtils.isAppInstalled(getContext(), baiduMapPackage)) {
                mapChooseDialog.findViewById(ResourceIds.id.baidu_map_entrance).setVisibility(View.VISIBLE);
                mapChooseDialog.findViewById(ResourceIds.id.baidu_map_entrance).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "69cc08cd478e94afafdb70836295d38f", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "69cc08cd478e94afafdb70836295d38f", new Class[]{View.class}, Void.TYPE);
                            return;
                        }
                        // Reads the field rather than the info parameter so a reused dialog opens
                        // the most recently chosen store.
                        openBaiduMap(getContext(), chooserInfo);
                    }
                });
            } else {
                mapChooseDialog.findViewById(ResourceIds.id.baidu_map_entrance).setVisibility(View.GONE);
            }

            if (AppInfoUtils.isAppInstalled(getContext(), gaodeMapPackage)) {
                mapChooseDialog.findViewById(ResourceIds.id.gaode_map_entrance).setVisibility(View.VISIBLE);
                mapChooseDialog.findViewById(ResourceIds.id.gaode_map_entrance).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "f4d2f8684b3e8295f88742d308dd6a2b", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "f4d2f8684b3e8295f88742d308dd6a2b", new Class[]{View.class}, Void.TYPE);
                            return;
                        }
                        openAmap(getContext(), chooserInfo);
                    }
                });
            } else {
                mapChooseDialog.findViewById(ResourceIds.id.gaode_map_entrance).setVisibility(View.GONE);
            }

            // A tap on the dialog's own area, outside the entry views, hides it; the view is kept
            // for reuse.
            mapChooseDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, "cd2e112ee4842b888b6026434d0a7b94", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, "cd2e112ee4842b888b6026434d0a7b94", new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    mapChooseDialog.setVisibility(View.GONE);
                }
            });
        } else if (mapChooseDialog != null) {
            mapChooseDialog.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean hideMapChooser() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "4493d2a93bb9f2fddd343ce30b4d325d", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "4493d2a93bb9f2fddd343ce30b4d325d", new Class[0], Boolean.TYPE);
        }

        // Returns true only when it actually hid a visible chooser, so the caller knows whether
        // the event was used.
        if (mapChooseDialog != null && mapChooseDialog.getVisibility() != View.GONE) {
            mapChooseDialog.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Static so other screens can start AMap navigation for any PoiInfo with a Context.
     */
    public static void openAmap(Context context, PoiInfo info) {
        if (PatchProxy.isSupport(new Object[]{context, info}, null, patchRedirect, true, "3dc587a3f1bac18c9063511121ec6c05", 4611686018427387904L, new Class[]{Context.class, PoiInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, info}, null, patchRedirect, true, "3dc587a3f1bac18c9063511121ec6c05", new Class[]{Context.class, PoiInfo.class}, Void.TYPE);
            return;
        }

        try {
            double[] latlng = new double[]{
                    info.latitude,
                    info.longitude
            };
            // The coordinates are appended with Java's default double formatting, so latitude 31.2
            // and longitude 121.5 give "&lat=31.2&lon=121.5&dev=0".
            context.startActivity(Intent.getIntent(
                    "androidamap://navi?" +
                            "sourceApplication=" + context.getResources().getString(ResourceIds.string.app_name) +
                            "&poiname=我的目的地" +
                            "&lat=" + latlng[0] +
                            "&lon=" + latlng[1] +
                            "&dev=0"
            ));
        } catch (URISyntaxException e) {
            // A malformed URI is only logged, and no activity is started.
            e.printStackTrace();
        }
    }

    /**
     * Builds an intent: URI whose fragment names the bdapp scheme and the target package, which
     * Intent.getIntent turns into an intent aimed at that app.
     */
    public static void openBaiduMap(Context context, PoiInfo info) {
        if (PatchProxy.isSupport(new Object[]{context, info}, null, patchRedirect, true, "d7856092b60f13152b78b13407eb0915", 4611686018427387904L, new Class[]{Context.class, PoiInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, info}, null, patchRedirect, true, "d7856092b60f13152b78b13407eb0915", new Class[]{Context.class, PoiInfo.class}, Void.TYPE);
            return;
        }

        try {
            double[] latlng = new double[]{info.latitude, info.longitude};
            // Example: latitude 31.2 and longitude 121.5 produce "destination=latlng:31.2,121.5"
            // with driving mode and an empty region.
            context.startActivity(Intent.getIntent(
                    "intent://map/direction?" +
                            "destination=latlng:" + latlng[0] + "," + latlng[1] +
                            "|name:" + "我的目的地" +
                            "&mode=driving&region=&" +
                            "src=" + context.getResources().getString(ResourceIds.string.app_name) + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"
            ));

        } catch (URISyntaxException e) {
            // A parse failure is only logged, and navigation does not start.
            e.printStackTrace();
        }
    }

}
