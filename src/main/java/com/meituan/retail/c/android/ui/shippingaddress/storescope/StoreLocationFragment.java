/*
 * Shows a map of stores and their delivery areas, along with the user's location. Android
 * lifecycle calls drive the setup in a fixed order. onCreate reads the intent into from and poiId.
 * onViewCreated builds the MapHelper. onActivityCreated binds the views and then starts the
 * presenter. The presenter answers through onStoreScopeLoaded, which clears the map and draws the
 * user marker, the store markers, the delivery polygons and the camera position. Each store marker
 * carries its PoiInfo, which the info-window adapter reads back to fill the popup. The popup's
 * navigation button opens a chooser of installed map apps, and the chooser passes the chosen poi
 * to the presenter.
 */
package com.meituan.retail.c.android.ui.shippingaddress.storescope;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.Polygon;
import com.meituan.retail.c.android.res.ResourceIds;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.newhome.components.shippingaddress.storescope.StoreLocationContract;
import com.meituan.retail.c.android.newhome.components.shippingaddress.storescope.StoreLocationPresenter;
import com.meituan.retail.c.android.newhome.components.shippingaddress.storescope.StoreScopeData;
import com.meituan.retail.c.android.ui.BackHandleFragment;
import com.meituan.retail.c.android.ui.MapHelper;
import com.meituan.retail.c.android.utils.ApiUtils;
import com.meituan.retail.c.android.utils.LocationUtils;
import com.meituan.retail.c.android.widget.dialog.AlertDialogBuilder;
import com.meituan.retail.client.android.utils.CartAddClickListener;
import com.meituan.retail.client.android.utils.LocationSettingsUtils;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

/**
 * 门店配送范围地图页
 */
public class StoreLocationFragment extends Fragment implements View.OnClickListener, BackHandleFragment,
        StoreLocationContract.View {
    /**
     * Every method in this class first passes this field to PatchProxy.isSupport. When that
     * reports a redirect, accessDispatch runs in place of the method body and the body is skipped.
     * The anonymous classes below each declare their own field of the same name for the same
     * check.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * onRequestPermissionsResult matches the literal 17, not this constant, so both must keep the
     * same value.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 17;

    /**
     * showMapChooser checks these two package names with ApiUtils.isAppInstalled but spells them
     * out as literals, so editing a constant alone changes nothing there.
     */
    public static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
    public static final String AMAP_PACKAGE = "com.autonavi.minimap";

    /**
     * initArguments and the info-window adapter compare against the literal strings "FROM",
     * "HOME", "MINE" and "POI_ID", so these constants and those literals must stay in step.
     */
    public static final String EXTRA_FROM = "FROM";
    public static final String FROM_HOME = "HOME";
    public static final String FROM_MINE = "MINE";
    public static final String EXTRA_POI_ID = "POI_ID";

    /**
     * Null until onViewCreated runs. The lifecycle forwards and onStoreScopeLoaded check for null
     * before they touch the map.
     */
    @Nullable
    private MapHelper storeMapController;

    private View locationHint;
    private View relocateView;
    /**
     * Stays null until the chooser ViewStub is first inflated. onBackPressed and the later
     * showMapChooser calls rely on that null to tell whether the chooser exists yet.
     */
    private View mapChooseView;
    /**
     * Holds the poi from the latest showMapChooser call. The map-app entrance listeners read this
     * field when clicked, not the poi from when they were created.
     */
    private PoiInfo chooserPoi;
    private TextView titleView;

    private StoreLocationPresenter presenter;

    /**
     * After initArguments, from is always either "HOME" or "MINE". poiId is assigned only in the
     * "MINE" case and otherwise keeps its default of 0.
     */
    private String from;
    private long poiId;

    /**
     * The constructor builds the info-window adapter. The field it fills is declared further down
     * without an initializer, so this assignment is the only value it gets.
     */
    public StoreLocationFragment() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "205972614447643e8075ac12622ecb60", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "205972614447643e8075ac12622ecb60", new Class[0], Void.TYPE);
            return;
        }
        this.infoWindowAdapter = new AMap.InfoWindowAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // com.amap.api.maps2d.AMap.InfoWindowAdapter
            public View getInfoWindow(Marker marker) {
                View windowView;
                if (PatchProxy.isSupport(new Object[]{marker}, this, changeQuickRedirect, false, "dd85df7016891b35c7900bbedec1e67e", 4611686018427387904L, new Class[]{Marker.class}, View.class)) {
                    return (View) PatchProxy.accessDispatch(new Object[]{marker}, this, changeQuickRedirect, false, "dd85df7016891b35c7900bbedec1e67e", new Class[]{Marker.class}, View.class);
                }
                // applyMarkers stores a PoiInfo as each store marker's object. A marker with no
                // object, such as the user-location marker from applyLocation, yields null here,
                // and the description text stays unset.
                final PoiInfo poi = marker.getObject() != null ? (PoiInfo) marker.getObject() : null;
                // The fragment's root view is passed only as the parent for layout params. The
                // popup is not attached to it because attachToRoot is false.
                windowView = LayoutInflater.from(StoreLocationFragment.this.getContext()).inflate(ResourceIds.GoodsLayoutIds.view_store_location_popup, (ViewGroup) StoreLocationFragment.this.getView(), false);
                ((TextView) windowView.findViewById(ResourceIds.IdRes2.store_location_name)).setText(marker.getTitle());
                // When the page was opened from "MINE", each time an info window is built the
                // toolbar title switches to that marker's title.
                if ("MINE".equals(StoreLocationFragment.this.from)) {
                    StoreLocationFragment.this.titleView.setText(marker.getTitle());
                }
                TextView descView = (TextView) windowView.findViewById(ResourceIds.IdRes2.desc);
                if (poi != null) {
                    descView.setText(poi.address);
                }
                // The navigation button captures the poi of the marker this window belongs to.
                // showMapChooser then copies it into chooserPoi for the map-app entrances.
                windowView.findViewById(ResourceIds.IdRes2.navi).setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // android.view.View.OnClickListener
                    public void onClick(View view) {
                        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "e9c43f380b08db91a5971f269c2030c6", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "e9c43f380b08db91a5971f269c2030c6", new Class[]{View.class}, Void.TYPE);
                        } else {
                            StoreLocationFragment.this.showMapChooser(poi);
                        }
                    }
                });
                return windowView;
            }

            @Override // com.amap.api.maps2d.AMap.InfoWindowAdapter
            public View getInfoContents(Marker marker) {
                // Because getInfoWindow always returns a full view, these contents are not asked
                // for, and null is returned.
                return null;
            }
        };
    }

    @Override // android.support.v4.app.Fragment
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "eb7873ec509acc8d94e7dd5847d5ca5d", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "eb7873ec509acc8d94e7dd5847d5ca5d", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // Arguments come from the host activity's intent, not from fragment arguments, so the
        // fragment depends on the activity that starts it.
        initArguments();
    }

    private void initArguments() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1a8e76de13b234cef7f8dfc6f7c7a076", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1a8e76de13b234cef7f8dfc6f7c7a076", new Class[0], Void.TYPE);
            return;
        }
        // Example: with no extras at all, from becomes "HOME". With extras where FROM is "HOME",
        // it stays "HOME". With extras where FROM is missing or has any other value, such as null,
        // it becomes "MINE".
        if (getActivity().getIntent().getExtras() == null) {
            this.from = "HOME";
        } else {
            this.from = getActivity().getIntent().getStringExtra("FROM");
            if ("HOME".equals(this.from)) {
                this.from = "HOME";
            } else {
                this.from = "MINE";
            }
        }
        if ("MINE".equals(this.from)) {
            // Bundle.getLong returns 0 when POI_ID is absent, so a "MINE" launch without that
            // extra loads with a poiId of 0.
            Long poiIdExtra = (Long) getActivity().getIntent().getExtras().getLong("POI_ID");
            if (poiIdExtra == null) {
                this.poiId = 0L;
            } else {
                this.poiId = poiIdExtra.longValue();
            }
        }
    }

    @Override // android.support.v4.app.Fragment
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, "46cd4c6c234b73436480a90f94fc0f50", 4611686018427387904L, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, "46cd4c6c234b73436480a90f94fc0f50", new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        return inflater.inflate(ResourceIds.GoodsLayoutIds.fragment_store_location, container, false);
    }

    @Override // android.support.v4.app.Fragment
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, "822634af5591c3baf6eefd917f090add", 4611686018427387904L, new Class[]{View.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, "822634af5591c3baf6eefd917f090add", new Class[]{View.class, Bundle.class}, Void.TYPE);
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // The map controller is created here, before onActivityCreated starts the presenter, so
        // presenter callbacks find storeMapController already set.
        setupMapController(view, savedInstanceState);
    }

    @Override // android.support.v4.app.Fragment
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "c3d05516faad36ec39008c134eb6deed", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "c3d05516faad36ec39008c134eb6deed", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // initViews runs before initPresenter so that locationHint and titleView are bound before
        // any presenter callback reaches applyPolygons or the info-window adapter.
        initViews();
        initPresenter();
    }

    private void initPresenter() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a88f1b81c6ee94ab5490e0797552cc14", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a88f1b81c6ee94ab5490e0797552cc14", new Class[0], Void.TYPE);
            return;
        }
        this.presenter = new StoreLocationPresenter();
        // The view is attached before loadStoreScope so the result of the load can be delivered
        // back to onStoreScopeLoaded.
        this.presenter.attachView(this);
        // The load is keyed by the entry source and poiId read in initArguments. For a "HOME"
        // launch poiId is still 0.
        this.presenter.loadStoreScope(this.from, this.poiId);
    }

    private void setupMapController(View view, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, "0cb33b983dcc0c36afac55c6e750dc9e", 4611686018427387904L, new Class[]{View.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, "0cb33b983dcc0c36afac55c6e750dc9e", new Class[]{View.class, Bundle.class}, Void.TYPE);
            return;
        }
        // The adapter is installed right after construction, so every marker later shown with
        // showInfoWindow uses the custom popup built in the constructor.
        this.storeMapController = new MapHelper(view);
        this.storeMapController.aMap.setInfoWindowAdapter(this.infoWindowAdapter);
        // The saved state is forwarded so the map view can restore itself. The same controller
        // later receives onResume, onPause, onSaveInstanceState and onDestroy from this fragment.
        this.storeMapController.onCreate(savedInstanceState);
        this.storeMapController.aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // com.amap.api.maps2d.AMap.OnMapClickListener
            public void onMapClick(LatLng latLng) {
                if (PatchProxy.isSupport(new Object[]{latLng}, this, changeQuickRedirect, false, "3626ee181b0fcd7cd53102d6f3793568", 4611686018427387904L, new Class[]{LatLng.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{latLng}, this, changeQuickRedirect, false, "3626ee181b0fcd7cd53102d6f3793568", new Class[]{LatLng.class}, Void.TYPE);
                } else {
                    // Tapping the map hides every open info window
                    for (Marker marker : StoreLocationFragment.this.storeMapController.aMap.getMapScreenMarkers()) {
                        marker.hideInfoWindow();
                    }
                }
            }
        });
    }

    @Override // android.support.v4.app.Fragment
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8e7b9c1d967d6c901350ce38a29a0f8e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8e7b9c1d967d6c901350ce38a29a0f8e", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // The null guard covers a fragment whose view was never created, which leaves the map
        // controller unset.
        if (this.storeMapController != null) {
            this.storeMapController.onDestroy();
        }
        // Detaching stops the presenter from calling back into a destroyed fragment.
        this.presenter.detachView();
    }

    @Override // android.support.v4.app.Fragment
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b46968c5bba5294cac13b1c45ee07d27", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b46968c5bba5294cac13b1c45ee07d27", new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        if (this.storeMapController != null) {
            // The map controller follows the fragment's resume and pause so the embedded map view
            // pauses and resumes with the page.
            this.storeMapController.onResume();
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fd7e5f175ff9ab67179d0de8021eafc5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fd7e5f175ff9ab67179d0de8021eafc5", new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        if (this.storeMapController != null) {
            this.storeMapController.onPause();
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (PatchProxy.isSupport(new Object[]{outState}, this, changeQuickRedirect, false, "40b843b67606118ab7851de1c2a48be7", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{outState}, this, changeQuickRedirect, false, "40b843b67606118ab7851de1c2a48be7", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onSaveInstanceState(outState);
        if (this.storeMapController != null) {
            // The map's own state is written into the same bundle that comes back to
            // setupMapController through onCreate.
            this.storeMapController.onSaveInstanceState(outState);
        }
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c22449cb6970798afa790756482e4af9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c22449cb6970798afa790756482e4af9", new Class[0], Void.TYPE);
            return;
        }
        this.locationHint = getView().findViewById(ResourceIds.IdRes2.location_hint);
        this.relocateView = getView().findViewById(ResourceIds.IdRes2.iv_re_locate);
        // The relocate click is wrapped in CartAddClickListener around this fragment. onClick below
        // reacts only when the view is relocateView.
        this.relocateView.setOnClickListener(new CartAddClickListener(this));
        this.titleView = (TextView) getView().findViewById(ResourceIds.IdRes2.tv_title_toolbar);
        this.titleView.setText(ResourceIds.GoodsStrings.shopping_address_poi_desc);
        // The same location-service check is repeated later, in showMapChooser and applyPolygons.
        // Here it only decides whether to show the prompt when the page opens.
        if (!LocationUtils.isLocationServiceEnabled(getContext())) {
            showLocationServiceDialog();
        }
    }

    private void showLocationServiceDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2fbd0e0588e486116133ff9306348862", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2fbd0e0588e486116133ff9306348862", new Class[0], Void.TYPE);
            return;
        }
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getActivity());
        // The negative button has a null listener, so it only dismisses the dialog. The positive
        // button goes to openLocationSettings through a method reference.
        dialogBuilder.setTitle(ResourceIds.GoodsStrings.shopping_address_title_location_service_disabled).setMessage(ResourceIds.GoodsStrings.shopping_address_open_location_service_msg).setNegativeButton(ResourceIds.GoodsStrings.shopping_address_txt_close, null).setPositiveButton(ResourceIds.GoodsStrings.shopping_address_txt_open_setting, this::openLocationSettings);
        Dialog dialog = dialogBuilder.create();
        // A tap outside the dialog also dismisses it, which behaves like the close button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void openLocationSettings(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, "44bb9e6efb4a8e9f3a168c0abe50b8b6", 4611686018427387904L, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, "44bb9e6efb4a8e9f3a168c0abe50b8b6", new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
        } else {
            // The button index is not checked, because only the positive button is wired to this
            // method.
            LocationSettingsUtils.openLocationSettings(getContext());
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, "2f5feed25d1a8738e7312b0b923fb3cc", 4611686018427387904L, new Class[]{Integer.TYPE, String[].class, int[].class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, "2f5feed25d1a8738e7312b0b923fb3cc", new Class[]{Integer.TYPE, String[].class, int[].class}, Void.TYPE);
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 17 is handled. Any other request code falls through to the default
        // case and does nothing.
        switch (requestCode) {
            case 17:
                // An empty results array, such as from an interrupted request, is treated as a
                // denial. A value of 0 is PackageManager.PERMISSION_GRANTED for the first
                // permission requested. On a grant the presenter locates again. On a denial
                // nothing happens.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    this.presenter.requestLocation();
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void showMapChooser(PoiInfo poi) {
        if (PatchProxy.isSupport(new Object[]{poi}, this, changeQuickRedirect, false, "83b477f467f2811da92421275b8b816a", 4611686018427387904L, new Class[]{PoiInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{poi}, this, changeQuickRedirect, false, "83b477f467f2811da92421275b8b816a", new Class[]{PoiInfo.class}, Void.TYPE);
        } else if (!LocationUtils.isLocationServiceEnabled(getContext())) {
            ToastUtils2.show(getString(ResourceIds.GoodsStrings.located_failed_tip));
        } else if (!ApiUtils.isAppInstalled(getContext(), "com.baidu.BaiduMap") && !ApiUtils.isAppInstalled(getContext(), "com.autonavi.minimap")) {
            ToastUtils2.show(getString(ResourceIds.GoodsStrings.map_app_uninstall_tip));
        } else {
            // A ViewStub can be found only until it is first inflated, because inflation replaces
            // it in the tree. So this branch runs once: the per-app entries and click listeners
            // are set up on the first call. Every later call lands in the else branch and makes
            // the already inflated chooser visible again. The listeners read the poi of the latest call.
            this.chooserPoi = poi;
            ViewStub viewStub = (ViewStub) getView().findViewById(ResourceIds.IdRes2.map_choose_dialog_stub);
            if (viewStub != null) {
                this.mapChooseView = viewStub.inflate();
                // Each entrance is shown and given a listener only if its app is installed.
                // Example: with only the Baidu app present, the Baidu entrance is visible and the
                // other is GONE.
                if (ApiUtils.isAppInstalled(getContext(), "com.baidu.BaiduMap")) {
                    this.mapChooseView.findViewById(ResourceIds.IdRes2.baidu_map_entrance).setVisibility(View.VISIBLE);
                    this.mapChooseView.findViewById(ResourceIds.IdRes2.baidu_map_entrance).setOnClickListener(new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "435bf3dedf1a9abc530a63eeea9a0cbd", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "435bf3dedf1a9abc530a63eeea9a0cbd", new Class[]{View.class}, Void.TYPE);
                            } else {
                                // This reads chooserPoi at click time, so after the chooser is
                                // reopened from another marker it opens that marker's poi.
                                StoreLocationFragment.this.presenter.openBaiduMap(StoreLocationFragment.this.getContext(), StoreLocationFragment.this.chooserPoi);
                            }
                        }
                    });
                } else {
                    this.mapChooseView.findViewById(ResourceIds.IdRes2.baidu_map_entrance).setVisibility(View.GONE);
                }
                if (ApiUtils.isAppInstalled(getContext(), "com.autonavi.minimap")) {
                    this.mapChooseView.findViewById(ResourceIds.IdRes2.gaode_map_entrance).setVisibility(View.VISIBLE);
                    this.mapChooseView.findViewById(ResourceIds.IdRes2.gaode_map_entrance).setOnClickListener(new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "c099a8ac3bf47bfeacace442e488b85a", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "c099a8ac3bf47bfeacace442e488b85a", new Class[]{View.class}, Void.TYPE);
                            } else {
                                StoreLocationFragment.this.presenter.openGaodeMap(StoreLocationFragment.this.getContext(), StoreLocationFragment.this.chooserPoi);
                            }
                        }
                    });
                } else {
                    this.mapChooseView.findViewById(ResourceIds.IdRes2.gaode_map_entrance).setVisibility(View.GONE);
                }
                // A tap on the chooser's own backdrop hides it. Because it is hidden and not
                // removed, later calls can show it again.
                this.mapChooseView.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // android.view.View.OnClickListener
                    public void onClick(View view) {
                        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "1fb32804aabeea350b76c40dd63e3834", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "1fb32804aabeea350b76c40dd63e3834", new Class[]{View.class}, Void.TYPE);
                        } else {
                            StoreLocationFragment.this.mapChooseView.setVisibility(View.GONE);
                        }
                    }
                });
            } else if (this.mapChooseView != null) {
                this.mapChooseView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override // com.meituan.retail.c.android.ui.BackHandleFragment
    public boolean onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d334d38d236ec93541b9c54ba08d33fe", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d334d38d236ec93541b9c54ba08d33fe", new Class[0], Boolean.TYPE)).booleanValue();
        } else if (this.mapChooseView != null && this.mapChooseView.getVisibility() != View.GONE) {
            this.mapChooseView.setVisibility(View.GONE);
            return true;
        } else {
            return false;
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "d56afab32223a4247e6a9ec6b3e21c59", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "d56afab32223a4247e6a9ec6b3e21c59", new Class[]{View.class}, Void.TYPE);
        } else if (v == this.relocateView) {
            this.presenter.requestLocation();
        }
    }

    @Override // com.meituan.retail.c.android.newhome.components.shippingaddress.storescope.StoreLocationContract.View
    public void onStoreScopeLoaded(StoreScopeData data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, "950906a8291bd9444a0d59dfd99a7dae", 4611686018427387904L, new Class[]{StoreScopeData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, "950906a8291bd9444a0d59dfd99a7dae", new Class[]{StoreScopeData.class}, Void.TYPE);
        } else if (this.storeMapController != null) {
            // Clearing first makes each load replace the earlier drawing instead of stacking
            // markers and polygons. The order below draws the user marker, the store markers, then
            // the polygons, and finally moves the camera.
            this.storeMapController.clear();
            applyLocation(data);
            applyMarkers(data);
            applyPolygons(data);
            applyCenter(data);
        }
    }

    private void applyLocation(StoreScopeData data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, "144c0b68570eef239b1195c22f810dd6", 4611686018427387904L, new Class[]{StoreScopeData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, "144c0b68570eef239b1195c22f810dd6", new Class[]{StoreScopeData.class}, Void.TYPE);
        } else if (data.getUserLocation() != null) {
            this.storeMapController.addMarker(data.getUserLocation(), ResourceIds.DrawableRes2.skin_ic_map_location);
        }
    }

    private void applyMarkers(StoreScopeData data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, "6034ef8669b0f291f17cd71a8ad2e5d3", 4611686018427387904L, new Class[]{StoreScopeData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, "6034ef8669b0f291f17cd71a8ad2e5d3", new Class[]{StoreScopeData.class}, Void.TYPE);
            return;
        }
        // Each PoiMarker becomes one map marker. Its title and PoiInfo object are what the
        // info-window adapter reads back when a popup is built.
        for (StoreScopeData.PoiMarker storeItem : data.getPoiMarkers()) {
            Marker storeMarker = this.storeMapController.addMarker(storeItem.position, ResourceIds.DrawableRes2.skin_ic_poi_location_marker);
            storeMarker.setTitle(storeItem.title);
            storeMarker.setObject(storeItem.poi);
            // showInfoWindow builds the popup right away through the adapter. For a "MINE" launch,
            // this also sets the toolbar title to the marker's title.
            if (storeItem.showInfo) {
                storeMarker.showInfoWindow();
            }
        }
    }

    private AMap.InfoWindowAdapter infoWindowAdapter;

    private void applyPolygons(StoreScopeData data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, "2d88d63ff16557cb928f751a33f309dd", 4611686018427387904L, new Class[]{StoreScopeData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, "2d88d63ff16557cb928f751a33f309dd", new Class[]{StoreScopeData.class}, Void.TYPE);
            return;
        }
        // The flag starts true when there is no user location. It also becomes true once any drawn
        // polygon contains the user location. Each polygon in getDeliveryAreas is drawn whatever
        // the flag's value.
        boolean isOutOfScope = data.getUserLocation() == null;
        for (List<LatLng> p : data.getDeliveryAreas()) {
            Polygon polygon = this.storeMapController.addPolygon(p, ResourceIds.ColorRes2.skin_theme_color, ResourceIds.ColorRes2.skin_address_delivery_polygon_fill_color);
            if (data.getUserLocation() != null && !isOutOfScope && polygon.contains(data.getUserLocation())) {
                isOutOfScope = true;
            }
        }
        // Example: with location service on and a user location inside no polygon, the flag stays
        // false and the hint is shown. If the user location lies inside a polygon, or there is
        // none, or location service is off, the hint is hidden.
        if (LocationUtils.isLocationServiceEnabled(getContext()) && !isOutOfScope) {
            this.locationHint.setVisibility(View.VISIBLE);
        } else {
            this.locationHint.setVisibility(View.GONE);
        }
    }

    private void applyCenter(StoreScopeData data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, "ee2810eccf2e2734ad062b162796722c", 4611686018427387904L, new Class[]{StoreScopeData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, "ee2810eccf2e2734ad062b162796722c", new Class[]{StoreScopeData.class}, Void.TYPE);
        } else if ("HOME".equals(this.from)) {
            if (data.getUserLocation() != null) {
                this.storeMapController.moveCamera(data.getUserLocation());
            } else if (data.getStoreLocation() != null) {
                this.storeMapController.moveCamera(data.getStoreLocation());
            }
        } else if (data.getStoreLocation() != null) {
            this.storeMapController.moveCamera(data.getStoreLocation());
        }
    }
}
