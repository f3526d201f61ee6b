/*
 * Shows a store's delivery scope on an AMap map and lets the user start navigation to a store in
 * an external map app. onCreate reads the launch intent into pageSource and poiId, onViewCreated
 * creates the map through MapViewHelper, and onActivityCreated binds the views and then asks
 * StoreLocationPresenter to load scope data, so each step depends on the one before it. The
 * presenter answers through onStoreScopeLoaded. That method clears the map and redraws the user
 * marker, store markers and delivery polygons, shows a hint when the user is outside every
 * polygon, and moves the camera. A marker's info window has a navigation button that opens a
 * chooser overlay inflated from a ViewStub, and a back press closes that overlay before the host
 * handles it.
 */
package com.meituan.retail.c.android.newhome.components.shippingaddress.storescope;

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
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.ui.BackHandleFragment;
import com.meituan.retail.c.android.ui.map.MapViewHelper;
import com.meituan.retail.client.android.utils.AppInfoUtils;
import com.meituan.retail.client.android.utils.CartAddClickListener;
import com.meituan.retail.client.android.utils.LocationSettingsUtils;
import com.meituan.retail.client.android.utils.NetworkUtils2;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.c.android.widget.dialog.AlertDialogBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

/**
 * Acts as the contract view that the presenter calls back into, as the back-press hook for the
 * host, and as the click listener for the re-locate button.
 */
public class StoreLocationFragment extends Fragment implements View.OnClickListener, StoreLocationContract.View, BackHandleFragment {
    /**
     * Every method first passes this field to PatchProxy.isSupport; when that returns true,
     * accessDispatch handles the call and the rest of the body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Stays null until onViewCreated. The lifecycle forwards and onStoreScopeLoaded check for
     * null, so calls that arrive before the view exists do nothing to the map.
     */
    @Nullable
    private MapViewHelper mapHelper;

    private StoreLocationPresenter presenter;

    /**
     * Built in the constructor so it already exists when initMap installs it on the map.
     */
    private AMap.InfoWindowAdapter infoWindowAdapter;

    private View locationHintView;

    private View reLocateView;

    /**
     * Null until the chooser ViewStub is first inflated. After that the same view is reused and
     * only its visibility changes.
     */
    private View chooseDialogView;

    /**
     * POI from the most recent showMapChooser call. The entrance listeners read it at click time,
     * not when they were created.
     */
    private PoiInfo chooserPoiInfo;

    private TextView titleView;

    /**
     * Always "HOME" or "MINE" after readIntentExtras. It chooses what the presenter loads, whether
     * marker titles replace the toolbar title, and where the camera goes.
     */
    private String pageSource;

    /**
     * Assigned only in MINE mode, so it stays 0 for HOME.
     */
    private long poiId;

    /**
     * Android recreates fragments through a public no-argument constructor, so setup that needs no
     * arguments is done here.
     */
    public StoreLocationFragment() {
        super();
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f1c50b32b5ee50e4825147da88f47474", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f1c50b32b5ee50e4825147da88f47474", new Class[0], Void.TYPE);
            return;
        }
        // Builds the whole info window for a marker. The name comes from the marker title, and the
        // address comes from the PoiInfo that addPoiMarkers stored as the marker's object.
        // getInfoContents returns null, so getInfoWindow is the only part that supplies content.
        this.infoWindowAdapter = new AMap.InfoWindowAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // com.amap.api.maps2d.AMap.InfoWindowAdapter
            public View getInfoWindow(Marker marker) {
                View inflate;
                if (PatchProxy.isSupport(new Object[]{marker}, this, changeQuickRedirect, false, "219dd733d08d1f26c9cd67956b4cdaaa", 4611686018427387904L, new Class[]{Marker.class}, View.class)) {
                    return (View) PatchProxy.accessDispatch(new Object[]{marker}, this, changeQuickRedirect, false, "219dd733d08d1f26c9cd67956b4cdaaa", new Class[]{Marker.class}, View.class);
                }
                // A marker with no object, such as the user-location marker, gives a null poiInfo.
                // Its description then keeps the layout default, and the navigation button passes
                // null to showMapChooser.
                PoiInfo poiInfo = marker.getObject() != null ? (PoiInfo) marker.getObject() : null;
                // Inflated against the fragment's root with attachToRoot false, so layout params
                // resolve but the view goes to the map instead of being added to the hierarchy.
                View inflate2 = LayoutInflater.from(StoreLocationFragment.this.getContext()).inflate(NewHomeResources.layout.view_store_location_popup, (ViewGroup) StoreLocationFragment.this.getView(), false);
                ((TextView) inflate2.findViewById(NewHomeResources.id.store_location_name)).setText(marker.getTitle());
                // In MINE mode the toolbar title follows the marker whose window was built last,
                // replacing the default title that initViews sets.
                if ("MINE".equals(StoreLocationFragment.this.pageSource)) {
                    StoreLocationFragment.this.titleView.setText(marker.getTitle());
                }
                TextView textView = (TextView) inflate2.findViewById(NewHomeResources.id.desc);
                if (poiInfo != null) {
                    textView.setText(poiInfo.address);
                }
                inflate2.findViewById(NewHomeResources.id.navi).setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // android.view.View.OnClickListener
                    public void onClick(View view) {
                        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "8bbf0a628f411f6495674ad1c0149925", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "8bbf0a628f411f6495674ad1c0149925", new Class[]{View.class}, Void.TYPE);
                        } else {
                            // The POI captured when the window was built is the one handed to the
                            // chooser.
                            StoreLocationFragment.this.showMapChooser(poiInfo);
                        }
                    }
                });
                return inflate2;
            }

            @Override // com.amap.api.maps2d.AMap.InfoWindowAdapter
            public View getInfoContents(Marker marker) {
                return null;
            }
        };
    }

    @Override // android.support.v4.app.Fragment
    public void onCreate(@Nullable Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, changeQuickRedirect, false, "f9c88e64e38a8ac2e339e9aa75c8c0ed", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, changeQuickRedirect, false, "f9c88e64e38a8ac2e339e9aa75c8c0ed", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(bundle);
        // Runs before initPresenter in onActivityCreated, so pageSource and poiId are already set
        // when loadStoreScope reads them.
        readIntentExtras();
    }

    /**
     * Normalises the FROM extra. With no extras at all the source is HOME, and a FROM equal to
     * "HOME" also gives HOME. Any other value, including a missing FROM when other extras exist,
     * gives MINE. For example, an intent carrying only POI_ID=42 gives MINE with poiId 42.
     */
    private void readIntentExtras() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f81cde70a28767b71215e55c654b70e5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f81cde70a28767b71215e55c654b70e5", new Class[0], Void.TYPE);
            return;
        }
        if (getActivity().getIntent().getExtras() == null) {
            this.pageSource = "HOME";
        } else {
            this.pageSource = getActivity().getIntent().getStringExtra("FROM");
            if ("HOME".equals(this.pageSource)) {
                this.pageSource = "HOME";
            } else {
                this.pageSource = "MINE";
            }
        }
        // Extras are non-null here, because MINE is only chosen when extras exist.
        if ("MINE".equals(this.pageSource)) {
            // Bundle.getLong returns 0 for a missing key, so MINE without POI_ID loads with poiId
            // 0.
            Long poiIdExtra = Long.valueOf(getActivity().getIntent().getExtras().getLong("POI_ID"));
            if (poiIdExtra == null) {
                this.poiId = 0L;
            } else {
                this.poiId = poiIdExtra.longValue();
            }
        }
    }

    @Override // android.support.v4.app.Fragment
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View view;
        if (PatchProxy.isSupport(new Object[]{layoutInflater, viewGroup, bundle}, this, changeQuickRedirect, false, "7d1721721ea4b76a200d5527c99005c7", 4611686018427387904L, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            view = (View) PatchProxy.accessDispatch(new Object[]{layoutInflater, viewGroup, bundle}, this, changeQuickRedirect, false, "7d1721721ea4b76a200d5527c99005c7", new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        } else {
            // attachToRoot is false because the fragment manager adds the returned view itself.
            view = layoutInflater.inflate(NewHomeResources.layout.fragment_store_location, viewGroup, false);
        }
        return view;
    }

    @Override // android.support.v4.app.Fragment
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{view, bundle}, this, changeQuickRedirect, false, "bb985cf8576d02bd23cac3dc83087d88", 4611686018427387904L, new Class[]{View.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, bundle}, this, changeQuickRedirect, false, "bb985cf8576d02bd23cac3dc83087d88", new Class[]{View.class, Bundle.class}, Void.TYPE);
            return;
        }
        super.onViewCreated(view, bundle);
        // The map is created here because the root view that holds the map view now exists. The
        // bundle lets the map restore its saved state.
        initMap(view, bundle);
    }

    @Override // android.support.v4.app.Fragment
    public void onActivityCreated(@Nullable Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, changeQuickRedirect, false, "db46fe715ad15e61dc2fe08d245883e6", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, changeQuickRedirect, false, "db46fe715ad15e61dc2fe08d245883e6", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(bundle);
        // initViews runs before initPresenter so that locationHintView and titleView exist even if
        // the presenter answers during loadStoreScope.
        initViews();
        initPresenter();
    }

    private void initPresenter() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "83f5edd82297c867790dbb4858d8cf29", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "83f5edd82297c867790dbb4858d8cf29", new Class[0], Void.TYPE);
            return;
        }
        this.presenter = new StoreLocationPresenter();
        this.presenter.attachView(this);
        // The results come back through onStoreScopeLoaded.
        this.presenter.loadStoreScope(this.pageSource, this.poiId);
    }

    private void initMap(View view, Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{view, bundle}, this, changeQuickRedirect, false, "67f1a64b7e9c8f062e212acce7ab4b61", 4611686018427387904L, new Class[]{View.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, bundle}, this, changeQuickRedirect, false, "67f1a64b7e9c8f062e212acce7ab4b61", new Class[]{View.class, Bundle.class}, Void.TYPE);
            return;
        }
        // The info window adapter is installed before onCreate forwards the saved bundle to the
        // map view.
        this.mapHelper = new MapViewHelper(view);
        this.mapHelper.aMap.setInfoWindowAdapter(this.infoWindowAdapter);
        this.mapHelper.onCreate(bundle);
        // A tap on the map outside a marker hides the info windows of the markers currently on
        // screen, including windows opened automatically by addPoiMarkers.
        this.mapHelper.aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // com.amap.api.maps2d.AMap.OnMapClickListener
            public void onMapClick(LatLng latLng) {
                if (PatchProxy.isSupport(new Object[]{latLng}, this, changeQuickRedirect, false, "4733d6b9eb6d7d4e236f856818e0c34e", 4611686018427387904L, new Class[]{LatLng.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{latLng}, this, changeQuickRedirect, false, "4733d6b9eb6d7d4e236f856818e0c34e", new Class[]{LatLng.class}, Void.TYPE);
                    return;
                }
                List<Marker> mapScreenMarkers = StoreLocationFragment.this.mapHelper.aMap.getMapScreenMarkers();
                for (Marker marker : mapScreenMarkers) {
                    marker.hideInfoWindow();
                }
            }
        });
    }

    @Override // android.support.v4.app.Fragment
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "acb8fa26981012c46b53a8dfcc525960", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "acb8fa26981012c46b53a8dfcc525960", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // The AMap map view needs its owner's lifecycle calls forwarded, so destroy, resume, pause
        // and save-state are each passed on when the helper exists.
        if (this.mapHelper != null) {
            this.mapHelper.onDestroy();
        }
        this.presenter.detachView();
    }

    @Override // android.support.v4.app.Fragment
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d924bbdd991e1d455129c104f1144d78", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d924bbdd991e1d455129c104f1144d78", new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        if (this.mapHelper != null) {
            this.mapHelper.onResume();
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d7e44eb92e87f30e7426e51f68913969", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d7e44eb92e87f30e7426e51f68913969", new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        if (this.mapHelper != null) {
            this.mapHelper.onPause();
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, changeQuickRedirect, false, "c42d1d3dacfede95a4a3c97fa0dc1414", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, changeQuickRedirect, false, "c42d1d3dacfede95a4a3c97fa0dc1414", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onSaveInstanceState(bundle);
        if (this.mapHelper != null) {
            this.mapHelper.onSaveInstanceState(bundle);
        }
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8b1f12171484e450c8d5b3e4b119d279", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8b1f12171484e450c8d5b3e4b119d279", new Class[0], Void.TYPE);
            return;
        }
        // These views are looked up from getView(), which is set by the time onActivityCreated
        // runs.
        this.locationHintView = getView().findViewById(NewHomeResources.id.location_hint);
        this.reLocateView = getView().findViewById(NewHomeResources.id.iv_re_locate);
        // onClick in this class acts only when the clicked view is reLocateView.
        this.reLocateView.setOnClickListener(new CartAddClickListener(this));
        this.titleView = (TextView) getView().findViewById(NewHomeResources.id.tv_title_toolbar);
        // This is the default title; in MINE mode marker titles can replace it.
        this.titleView.setText(NewHomeResources.string.shopping_address_poi_desc);
        // Prompts once during view setup when location is unavailable. drawDeliveryArea separately
        // hides the hint in that same state.
        if (!NetworkUtils2.isLocationAvailable(getContext())) {
            showLocationServiceDialog();
        }
    }

    private void showLocationServiceDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3da730c509ed1382efd00ac9c12bd51c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3da730c509ed1382efd00ac9c12bd51c", new Class[0], Void.TYPE);
            return;
        }
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(getActivity());
        // Only the positive button has a listener; it goes to onLocationDialogConfirmed.
        alertDialogBuilder.setTitle(NewHomeResources.string.shopping_address_title_location_service_disabled).setMessage(NewHomeResources.string.shopping_address_open_location_service_msg).setNegativeButton(NewHomeResources.string.shopping_address_txt_close, null).setPositiveButton(NewHomeResources.string.shopping_address_txt_open_setting, this::onLocationDialogConfirmed);
        Dialog create = alertDialogBuilder.create();
        // The prompt can also be dismissed by tapping outside it.
        create.setCanceledOnTouchOutside(true);
        create.show();
    }

    private void onLocationDialogConfirmed(DialogInterface dialogInterface, int i) {
        if (PatchProxy.isSupport(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false, "0f48bf621ef5abf534960269fa7e1a47", 4611686018427387904L, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false, "0f48bf621ef5abf534960269fa7e1a47", new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
        } else {
            // Opens the system location settings. On return, nothing reloads here; the user can
            // tap re-locate.
            LocationSettingsUtils.openLocationSettings(getContext());
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onRequestPermissionsResult(int i, @NonNull String[] strArr, @NonNull int[] iArr) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i), strArr, iArr}, this, changeQuickRedirect, false, "dc8d43e836cc180f4833ce199b3f5b71", 4611686018427387904L, new Class[]{Integer.TYPE, String[].class, int[].class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i), strArr, iArr}, this, changeQuickRedirect, false, "dc8d43e836cc180f4833ce199b3f5b71", new Class[]{Integer.TYPE, String[].class, int[].class}, Void.TYPE);
            return;
        }
        super.onRequestPermissionsResult(i, strArr, iArr);
        // Only request code 17 is handled. When the first result is granted (value 0,
        // PackageManager.PERMISSION_GRANTED), the presenter requests location again. A denial or
        // an empty result array does nothing.
        switch (i) {
            case 17:
                if (iArr.length > 0 && iArr[0] == 0) {
                    this.presenter.requestLocation();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Has three outcomes. If location is unavailable, it shows a toast. If neither of the two map
     * packages is installed, it shows another toast. Otherwise it records poiInfo and shows the
     * chooser, either by inflating the stub the first time or by revealing the overlay that was
     * already inflated.
     */
    private void showMapChooser(final PoiInfo poiInfo) {
        if (PatchProxy.isSupport(new Object[]{poiInfo}, this, changeQuickRedirect, false, "2948ab82afd94ba3a11dd269c9c8950e", 4611686018427387904L, new Class[]{PoiInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{poiInfo}, this, changeQuickRedirect, false, "2948ab82afd94ba3a11dd269c9c8950e", new Class[]{PoiInfo.class}, Void.TYPE);
        } else if (!NetworkUtils2.isLocationAvailable(getContext())) {
            ToastUtils2.show(getString(NewHomeResources.string.located_failed_tip));
        } else if (AppInfoUtils.isAppInstalled(getContext(), "com.baidu.BaiduMap") || AppInfoUtils.isAppInstalled(getContext(), "com.autonavi.minimap")) {
            this.chooserPoiInfo = poiInfo;
            // ViewStub.inflate removes the stub from the hierarchy, so this lookup returns null on
            // every call after the first.
            ViewStub viewStub = (ViewStub) getView().findViewById(NewHomeResources.id.map_choose_dialog_stub);
            if (viewStub != null) {
                // The entrance listeners read the poiInfo of the latest call, so later calls
                // reuse them unchanged.
                this.chooseDialogView = viewStub.inflate();
                // Which entrances appear is decided only at first inflation; later calls do not
                // check installed apps again.
                if (AppInfoUtils.isAppInstalled(getContext(), "com.baidu.BaiduMap")) {
                    this.chooseDialogView.findViewById(NewHomeResources.id.baidu_map_entrance).setVisibility(View.VISIBLE);
                    this.chooseDialogView.findViewById(NewHomeResources.id.baidu_map_entrance).setOnClickListener(new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "c0f31922b255ca2f6727133b1a36d209", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "c0f31922b255ca2f6727133b1a36d209", new Class[]{View.class}, Void.TYPE);
                            } else {
                                StoreLocationFragment.this.presenter.openBaiduMap(StoreLocationFragment.this.getContext(), StoreLocationFragment.this.chooserPoiInfo);
                            }
                        }
                    });
                } else {
                    this.chooseDialogView.findViewById(NewHomeResources.id.baidu_map_entrance).setVisibility(View.GONE);
                }
                if (AppInfoUtils.isAppInstalled(getContext(), "com.autonavi.minimap")) {
                    this.chooseDialogView.findViewById(NewHomeResources.id.gaode_map_entrance).setVisibility(View.VISIBLE);
                    this.chooseDialogView.findViewById(NewHomeResources.id.gaode_map_entrance).setOnClickListener(new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "9de3e48a3ab507d07ccf57f40dc0739d", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "9de3e48a3ab507d07ccf57f40dc0739d", new Class[]{View.class}, Void.TYPE);
                            } else {
                                StoreLocationFragment.this.presenter.openGaodeMap(StoreLocationFragment.this.getContext(), StoreLocationFragment.this.chooserPoiInfo);
                            }
                        }
                    });
                } else {
                    this.chooseDialogView.findViewById(NewHomeResources.id.gaode_map_entrance).setVisibility(View.GONE);
                }
                // Tapping the overlay background hides it. It stays inflated so it can be reused.
                this.chooseDialogView.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // android.view.View.OnClickListener
                    public void onClick(View view) {
                        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "45b97e359b216cb48d510480bca773c6", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "45b97e359b216cb48d510480bca773c6", new Class[]{View.class}, Void.TYPE);
                        } else {
                            StoreLocationFragment.this.chooseDialogView.setVisibility(View.GONE);
                        }
                    }
                });
            } else if (this.chooseDialogView != null) {
                this.chooseDialogView.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtils2.show(getString(NewHomeResources.string.map_app_uninstall_tip));
        }
    }

    @Override // com.meituan.retail.c.android.ui.BackHandleFragment
    public boolean onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "439d957cdb652e0fa9163a62d7e4b370", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "439d957cdb652e0fa9163a62d7e4b370", new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Returns true only when it consumes the back press by hiding a visible chooser. Returning
        // false leaves the back press to the host.
        if (this.chooseDialogView == null || this.chooseDialogView.getVisibility() == View.GONE) {
            return false;
        }
        this.chooseDialogView.setVisibility(View.GONE);
        return true;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "57e80a9baf2a02230786f13cb0710b96", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "57e80a9baf2a02230786f13cb0710b96", new Class[]{View.class}, Void.TYPE);
        } else if (view == this.reLocateView) {
            this.presenter.requestLocation();
        }
    }

    @Override // com.meituan.retail.c.android.newhome.components.shippingaddress.storescope.StoreLocationContract.View
    public void onStoreScopeLoaded(StoreScopeData storeScopeData) {
        if (PatchProxy.isSupport(new Object[]{storeScopeData}, this, changeQuickRedirect, false, "0a6721a22a78b54b7139d7a88fc6f123", 4611686018427387904L, new Class[]{StoreScopeData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{storeScopeData}, this, changeQuickRedirect, false, "0a6721a22a78b54b7139d7a88fc6f123", new Class[]{StoreScopeData.class}, Void.TYPE);
        } else if (this.mapHelper != null) {
            this.mapHelper.clear();
            showUserLocation(storeScopeData);
            addPoiMarkers(storeScopeData);
            drawDeliveryArea(storeScopeData);
            centerOnTarget(storeScopeData);
        }
    }

    private void showUserLocation(StoreScopeData storeScopeData) {
        if (PatchProxy.isSupport(new Object[]{storeScopeData}, this, changeQuickRedirect, false, "9760ba5c7f987c7a83d738a8b5d37626", 4611686018427387904L, new Class[]{StoreScopeData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{storeScopeData}, this, changeQuickRedirect, false, "9760ba5c7f987c7a83d738a8b5d37626", new Class[]{StoreScopeData.class}, Void.TYPE);
        } else if (storeScopeData.getUserLocation() != null) {
            this.mapHelper.addMarker(storeScopeData.getUserLocation(), NewHomeResources.drawable.skin_ic_map_location);
        }
    }

    private void addPoiMarkers(StoreScopeData storeScopeData) {
        if (PatchProxy.isSupport(new Object[]{storeScopeData}, this, changeQuickRedirect, false, "f356d27c99bf3f027859d26e41bbdb6b", 4611686018427387904L, new Class[]{StoreScopeData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{storeScopeData}, this, changeQuickRedirect, false, "f356d27c99bf3f027859d26e41bbdb6b", new Class[]{StoreScopeData.class}, Void.TYPE);
            return;
        }
        // Only POIs whose realType is 0 get a marker; the others are skipped.
        for (StoreScopeData.PoiMarker poiMarker : storeScopeData.getPoiMarkers()) {
            if (poiMarker.poi.realType == 0) {
                Marker addMarker = this.mapHelper.addMarker(poiMarker.position, NewHomeResources.drawable.skin_ic_poi_location_marker);
                addMarker.setTitle(poiMarker.title);
                // Storing the POI on the marker lets the info window adapter show its address and
                // pass it to the chooser.
                addMarker.setObject(poiMarker.poi);
                // showInfo lets the data open a marker's window without a tap.
                if (poiMarker.showInfo) {
                    addMarker.showInfoWindow();
                }
            }
        }
    }

    private void drawDeliveryArea(StoreScopeData storeScopeData) {
        if (PatchProxy.isSupport(new Object[]{storeScopeData}, this, changeQuickRedirect, false, "f88ffccce8e01ab402f0bdb6861c0a50", 4611686018427387904L, new Class[]{StoreScopeData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{storeScopeData}, this, changeQuickRedirect, false, "f88ffccce8e01ab402f0bdb6861c0a50", new Class[]{StoreScopeData.class}, Void.TYPE);
            return;
        }
        // true when the user location is unknown or lies inside one of the delivery polygons
        boolean withinDeliveryArea = storeScopeData.getUserLocation() == null;
        // Every area is drawn. The user location is tested against each polygon until one contains
        // it. Example with two areas and the user inside the second: the flag starts false, the
        // first polygon leaves it false, the second sets it true, and the hint is hidden. If the
        // user is outside both, the flag stays false and the hint shows.
        for (List<LatLng> list : storeScopeData.getDeliveryAreas()) {
            Polygon drawPolygon = this.mapHelper.drawPolygon(list, NewHomeResources.color.skin_theme_color, NewHomeResources.color.skin_address_delivery_polygon_fill_color);
            withinDeliveryArea = (storeScopeData.getUserLocation() == null || withinDeliveryArea || !drawPolygon.contains(storeScopeData.getUserLocation())) ? withinDeliveryArea : true;
        }
        // The hint is also hidden when location is unavailable, because then the user position
        // cannot be relied on.
        if (!NetworkUtils2.isLocationAvailable(getContext()) || withinDeliveryArea) {
            this.locationHintView.setVisibility(View.GONE);
        } else {
            this.locationHintView.setVisibility(View.VISIBLE);
        }
    }

    private void centerOnTarget(StoreScopeData storeScopeData) {
        if (PatchProxy.isSupport(new Object[]{storeScopeData}, this, changeQuickRedirect, false, "4bb628680a866a8a4d6dbfde92486766", 4611686018427387904L, new Class[]{StoreScopeData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{storeScopeData}, this, changeQuickRedirect, false, "4bb628680a866a8a4d6dbfde92486766", new Class[]{StoreScopeData.class}, Void.TYPE);
        } else if ("HOME".equals(this.pageSource)) {
            if (storeScopeData.getUserLocation() != null) {
                this.mapHelper.moveCamera(storeScopeData.getUserLocation());
            } else if (storeScopeData.getStoreLocation() != null) {
                this.mapHelper.moveCamera(storeScopeData.getStoreLocation());
            }
        } else if (storeScopeData.getStoreLocation() != null) {
            this.mapHelper.moveCamera(storeScopeData.getStoreLocation());
        }
    }
}
