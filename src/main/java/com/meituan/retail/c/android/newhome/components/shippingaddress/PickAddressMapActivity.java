/*
 * Lets the user choose a shipping address on a map and returns it to the caller through setResult.
 * On start it reads an optional starting address and the needFdc flag from the intent, asks for
 * the current city location, fetches a POI list whose delivery regions are drawn as polygons, and
 * loads a city list. Each time the map camera stops moving, it requests the addresses near the map
 * centre and shows them in a list. Picking one from that list or from the AddressSearchPresenter
 * fragment finishes the screen, but only if the address has isDispatch equal to 1. The locator,
 * poiRequest and addressRequest handles are each cancelled before they are replaced and again in
 * onDestroy. Every method first asks PatchProxy whether to route the call to
 * PatchProxy.accessDispatch, in which case its own body is skipped.
 */
package com.meituan.retail.c.android.newhome.components.shippingaddress;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolygonOptions;
import com.meituan.retail.android.network.request.RequestHandle;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.network.callback.ResponseCallback;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.newhome.model.shippingaddress.AddressList;
import com.meituan.retail.c.android.newhome.model.shippingaddress.CityItem;
import com.meituan.retail.c.android.newhome.model.shippingaddress.CityList;
import com.meituan.retail.c.android.newhome.service.ServiceManager;
import com.meituan.retail.c.android.newhome.service.api.AddressService;
import com.meituan.retail.c.android.poi.Poi;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.api.PoiService;
import com.meituan.retail.c.android.poi.location.LocationError;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.CityLocation;
import com.meituan.retail.c.android.poi.model.DispatchAreaVertex;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiInfoList;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.ui.base.TitleBar;
import com.meituan.retail.client.android.utils.CartAddClickListener;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.LocationSettingsUtils;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The activity is its own click, camera-change, nearby-item, search-pick, search-state and
 * location listener, so all of those callbacks arrive on this one object.
 */
public class PickAddressMapActivity extends BaseActivity implements View.OnClickListener,
        AMap.OnCameraChangeListener, NearbyAddressAdapter.OnItemClickListener,
        AddressSearchPresenter.PickListener, AddressSearchPresenter.StateListener, Poi.PoiListener{
    private static final String TAG = PickAddressMapActivity.class.getSimpleName();
    /**
     * Passed to the PatchProxy guard at the top of each method in this class, both static and
     * instance.
     */
    public static ChangeQuickRedirect patchRedirect;
    private MapView mapView;
    private AMap aMap;
    private ImageView relocateIcon;
    private TextView cityNameView;
    private ImageView centerLocateIcon;
    private RecyclerView nearbyRecycler;
    /**
     * Handle of the pending city location request. cancelLocate cancels it and sets it to null,
     * and it does so on every result, so it is non-null only while a request is outstanding.
     */
    private Poi.LocationRequest locator;
    /**
     * Backing list of the NearbyAddressAdapter built in initViews. requestAddressesAt clears and
     * refills it in place, and onNearbyItemClick indexes it, so the field must never be reassigned
     * to a new list.
     */
    private List<Address> nearbyAddresses;
    private ImageView changeCityIcon;
    private LinearLayout searchLayout;
    private TextView locateFailedHint;
    /**
     * Optional starting address from the intent. When it is null, requestNearbyPois calls the
     * getPoiList overload that takes no coordinates.
     */
    private Address shippingAddress;
    /**
     * Last POI response. It is kept so that drawDeliveryRegions can redraw the polygons after
     * moveMapTo clears the map.
     */
    private PoiInfoList poiInfoList;
    /**
     * Read from the intent with false as the default, and passed unchanged to both getPoiList
     * overloads.
     */
    private boolean needFdc;
    /**
     * At most one POI request is in flight; cancelPoiRequest cancels and nulls it before a new one
     * is assigned and in onDestroy.
     */
    private RequestHandle<ApiResponse<PoiInfoList, ResponseError>> poiRequest;
    /**
     * At most one nearby-address request is in flight, so a slow response for an earlier camera
     * position cannot overwrite the list for a later one.
     */
    private RequestHandle<ApiResponse<AddressList, ResponseError>> addressRequest;
    /**
     * Created in initViews, attached in onCreate, and afterwards only shown or hidden inside the
     * ll_search_address container.
     */
    private AddressSearchPresenter searchPresenter;
    /**
     * Created once in onCreate to attach searchPresenter. Every later show or hide of
     * searchPresenter runs in its own committed transaction.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Built in the constructor. When the presenter reports a new city name, it shows that name,
     * resets the change-city icon to its down arrow, and closes the search panel.
     */
    private AddressSearchPresenter.SearchListener searchListener;

    // 为 true 时把当前城市插到城市列表首位
    private boolean includeAllCity;
    // 当前城市id
    private long cityId;
    /**
     * Last city name from a successful location. It stays null until one succeeds, and in that
     * case showCityPicker passes no current city.
     */
    private String cityName;
    /**
     * Created in onCreate after the location request has already been issued. showCityLocation
     * only reads it when includeAllCity is true.
     */
    private CityListAdapter cityAdapter;

    /**
     * The list must exist before initViews hands it to the adapter, and the listener must exist
     * before initViews passes it to the presenter, so both are built here.
     */
    public PickAddressMapActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "d110e87a21189547356464451fd7ef80", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "d110e87a21189547356464451fd7ef80", new Class[0], Void.TYPE);
        } else {
            nearbyAddresses = new ArrayList<>();
            searchListener = new AddressSearchPresenter.SearchListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onCityNameChanged(String cityName) {
                    if (PatchProxy.isSupport(new Object[]{cityName}, this, changeQuickRedirect, false, "18fe8f62d753aa8898fcd5183afc7a5c", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{cityName}, this, changeQuickRedirect, false, "18fe8f62d753aa8898fcd5183afc7a5c", new Class[]{String.class}, Void.TYPE);
                    } else {
                        // The name comes from the presenter, not from a location result, so
                        // cityName and cityId stay as they were.
                        cityNameView.setText(cityName);
                        changeCityIcon.setImageResource(NewHomeResources.drawable.ic_change_city_down);
                        hideSearch();
                    }
                }
            };
        }
    }

    /**
     * The extras use the same two keys that readIntentExtras reads. The picked address comes back
     * under extra_pick_address_result with RESULT_OK, tagged with requestCode. needFdc is boxed as
     * a Byte (1 for true, 0 for false) for the PatchProxy argument array.
     */
    public static void start(Activity activity, Address shippingAddress, boolean needFdc, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{activity, shippingAddress, new Byte(needFdc ? (byte) 1 : (byte) 0), new Integer(requestCode)}, null, patchRedirect, true, "1771e334be3b423e4e12e0f182440470", 4611686018427387904L, new Class[]{Activity.class, Address.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, shippingAddress, new Byte(needFdc ? (byte) 1 : (byte) 0), new Integer(requestCode)}, null, patchRedirect, true, "1771e334be3b423e4e12e0f182440470", new Class[]{Activity.class, Address.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(activity, PickAddressMapActivity.class);
        intent.putExtra("extra_shipping_address", shippingAddress);
        intent.putExtra("extra_poi_need_fdc", needFdc);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns the color resource id, not a resolved color. setupTitleBar resolves the same
     * resource through ContextCompat.
     */
    public int getToolbarBgColor() {
        return NewHomeResources.color.colorTitleBarBg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. readIntentExtras must run before requestNearbyPois, which reads
        // shippingAddress and needFdc. initViews must create searchPresenter before the
        // transaction adds it. initMap must set aMap before anything draws on it, and before the
        // location result can reach moveMapTo.
        if (!PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "c8dac2dbd414ca60da01ea1d21f9f376", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            super.onCreate(savedInstanceState);
            setContentView(NewHomeResources.layout.activity_pick_address_map);
            readIntentExtras();
            initViews();
            initMap();
            // MapView needs each activity lifecycle event forwarded by hand; onPause, onResume,
            // onSaveInstanceState and onDestroy below do the same.
            mapView.onCreate(savedInstanceState);
            locateCurrentPosition();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The presenter is added once here. Later code never adds it again; it only calls show
            // or hide.
            fragmentTransaction.add(NewHomeResources.id.ll_search_address, searchPresenter).commit();
            requestNearbyPois();
            cityAdapter = new CityListAdapter(this);
            loadCityList();
        } else {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "c8dac2dbd414ca60da01ea1d21f9f376", new Class[]{Bundle.class}, Void.TYPE);
        }
    }


    /**
     * Cancels any earlier request first, so only one location request is ever outstanding. This
     * activity is passed as the listener, so the result comes back through onCityLocation or
     * onCityLocationFailed.
     */
    private void locateCurrentPosition() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "2525a2a9c9f494cc70602bb6a1f6f25e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "2525a2a9c9f494cc70602bb6a1f6f25e", new Class[0], Void.TYPE);
        } else {
            cancelLocate();
            locator = PoiManager.getInstance().getLocationProvider().requestCityLocation(this);
        }
    }

    // 尝试从EXTRA中获取地址参数
    private void readIntentExtras() {
        // Both branches read the same keys with the same defaults. If there are no extras at all,
        // the else branch leaves shippingAddress null and needFdc false.
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "25c194e1ec3c621449bb0cc016cfdcca", 4611686018427387904L, new Class[0], Void.TYPE)) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                shippingAddress = (Address) bundle.getSerializable("extra_shipping_address");
                needFdc = bundle.getBoolean("extra_poi_need_fdc", false);
            } else {
                shippingAddress = (Address) getIntent().getSerializableExtra("extra_shipping_address");
                needFdc = getIntent().getBooleanExtra("extra_poi_need_fdc", false);
            }
        } else {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "25c194e1ec3c621449bb0cc016cfdcca", new Class[0], Void.TYPE);
        }
    }

    private void loadCityList() {
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "6239b19df1f8f4605e7ac50991a2a5d3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            // The response is observed on the main thread, and the subscription is bound to
            // ActivityEvent.STOP, so a response that arrives after onStop is dropped.
            ServiceManager.getInstance().create(AddressService.class).getCityList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.STOP))
                    .subscribe(new NetworkCallback<CityList, ResponseError>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onSuccess(CityList response) {
                            if (!PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, "a45817cdf5c3fb7273c92c7db069f618", 4611686018427387904L, new Class[]{CityList.class}, Void.TYPE)) {
                                // A null or empty city list leaves the adapter unchanged.
                                if (response != null && !CollectionUtils.isEmpty(response.cityList)) {
                                    cityAdapter.setCities(response.cityList);
                                }
                            } else {
                                PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, "a45817cdf5c3fb7273c92c7db069f618", new Class[]{CityList.class}, Void.TYPE);
                            }
                        }

                        // Failures are ignored; the adapter keeps whatever cities it already had.
                        @Override
                        public void onFailure(@NonNull NetworkResponse<ResponseError> errorResponse) {

                        }
                    });
        } else {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "6239b19df1f8f4605e7ac50991a2a5d3", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void setupTitleBar(TitleBar titleBar) {
        if (PatchProxy.isSupport(new Object[]{titleBar}, this, patchRedirect, false, "e5d50123f209bd7efc408f039b59521e", 4611686018427387904L, new Class[]{TitleBar.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{titleBar}, this, patchRedirect, false, "e5d50123f209bd7efc408f039b59521e", new Class[]{TitleBar.class}, Void.TYPE);
            return;
        }
        // Sets the title and the back button, then paints the toolbar with the resolved color
        // resource.
        titleBar.setTitle(NewHomeResources.string.shopping_address_title_choose_address)
                .setBackEnabled(true);
        ((Toolbar) findViewById(NewHomeResources.id.toolbar)).setBackgroundColor(ContextCompat.getColor(this, NewHomeResources.color.colorTitleBarBg));
    }

    @Override
    public void onClick(View view) {
        // Handles clicks from views registered in initViews. Any of the three change-city views
        // opens the city picker, and the search icon or keyword field opens the search panel.
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "1c7fdadced2910fbe9057463403be4a3", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "1c7fdadced2910fbe9057463403be4a3", new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = view.getId();
        if (id == NewHomeResources.id.tv_cancel) {
            finish();
        } else if (id == NewHomeResources.id.iv_change_city || id == NewHomeResources.id.ll_change_city || id == NewHomeResources.id.tv_change_city) {
            showCityPicker();
        } else if (id == NewHomeResources.id.iv_search_address || id == NewHomeResources.id.et_search_address_keyword) {
            // Opening search takes three steps: make the container visible, show the fragment in a
            // new committed transaction, then refresh the presenter.
            searchLayout.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().show(searchPresenter).commit();
            searchPresenter.refresh();
        } else if (id == NewHomeResources.id.iv_re_locate) {
            // Cancels any pending location request and starts a new one.
            locateCurrentPosition();
        }
    }

    /**
     * Opens the search panel in city-picking mode. A current-city item is passed only when
     * location permission is granted and a city name is known. For example, with permission
     * granted but no successful location so far, cityName is still null, so item becomes null and
     * the presenter gets no current city.
     */
    private void showCityPicker() {
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "29d1f94494f50728b5647f2273dad099", 4611686018427387904L, new Class[0], Void.TYPE)) {
            searchLayout.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().show(searchPresenter).commit();
            CityItem item = new CityItem();
            // isLocationPermissionGranted also calls onRestart on this activity before it checks
            // permissions.
            item.canLocation = isLocationPermissionGranted();
            if (item.canLocation && !StringUtils.isEmpty(cityName)) {
                // cityId and cityName come from the most recent successful showCityLocation.
                item.cityId = cityId;
                item.cityName = cityName;
            } else {
                item = null;
            }
            searchPresenter.setCity(item);
        } else {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "29d1f94494f50728b5647f2273dad099", new Class[0], Void.TYPE);
        }
    }

    private void initViews() {
        // Wires listeners and looks up views, then creates and configures searchPresenter.
        // onCreate adds the presenter right after this method returns.
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "e9a3477e342d758c4d0be9b8cd7bd15b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            findViewById(NewHomeResources.id.iv_search_address).setOnClickListener(this);
            // The listener returns true, so the keyword field's own touch handling never runs. It
            // reacts to every MotionEvent action, not only taps, so show and refresh run once for
            // each event of a gesture.
            findViewById(NewHomeResources.id.et_search_address_keyword).setOnTouchListener(new View.OnTouchListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (PatchProxy.isSupport(new Object[]{v, event}, this, changeQuickRedirect, false, "cf79f36d1bc6d04a826e9cc399f86180", 4611686018427387904L, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)) {
                        return ((Boolean) PatchProxy.accessDispatch(new Object[]{v, event}, this, changeQuickRedirect, false, "cf79f36d1bc6d04a826e9cc399f86180", new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)).booleanValue();
                    } else if (v.getId() == NewHomeResources.id.et_search_address_keyword) {
                        searchLayout.setVisibility(View.VISIBLE);
                        getSupportFragmentManager().beginTransaction().show(searchPresenter).commit();
                        searchPresenter.refresh();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            ((TextView) findViewById(NewHomeResources.id.tv_cancel)).setOnClickListener(this);

            searchLayout = (LinearLayout) findViewById(NewHomeResources.id.ll_search_address);
            cityNameView = (TextView) findViewById(NewHomeResources.id.tv_change_city);
            cityNameView.setOnClickListener(this);
            cityNameView.requestFocus();
            findViewById(NewHomeResources.id.ll_change_city).setOnClickListener(this);
            changeCityIcon = (ImageView) findViewById(NewHomeResources.id.iv_change_city);
            changeCityIcon.setOnClickListener(this);

            locateFailedHint = (TextView) findViewById(NewHomeResources.id.tv_locate_failed_hint);
            locateFailedHint.requestFocus();
            nearbyRecycler = (RecyclerView) findViewById(NewHomeResources.id.rv_nearby_address);
            nearbyRecycler.setLayoutManager(new LinearLayoutManager(this));
            // The adapter gets the nearbyAddresses list itself, so later in-place changes only
            // need notifyDataSetChanged.
            NearbyAddressAdapter adapter = new NearbyAddressAdapter(nearbyAddresses);
            adapter.setOnItemClickListener(this);
            nearbyRecycler.setAdapter(adapter);

            centerLocateIcon = (ImageView) findViewById(NewHomeResources.id.iv_center_location);
            relocateIcon = (ImageView) findViewById(NewHomeResources.id.iv_re_locate);
            // This click listener is wrapped in CartAddClickListener instead of being set directly
            // like the other views.
            relocateIcon.setOnClickListener(new CartAddClickListener(this));

            searchPresenter = AddressSearchPresenter.create();
            searchPresenter.setStateListener(this);
            searchPresenter.setPickListener(this);
            searchPresenter.setSearchListener(searchListener);
        } else {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "e9a3477e342d758c4d0be9b8cd7bd15b", new Class[0], Void.TYPE);
        }
    }

    /**
     * Safe to call when nothing is pending: it does nothing if poiRequest is null.
     */
    private void cancelPoiRequest() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "643710e084e7aba7807a65f31506086f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "643710e084e7aba7807a65f31506086f", new Class[0], Void.TYPE);
        } else if (poiRequest != null) {
            poiRequest.cancel();
            poiRequest = null;
        }
    }

    /**
     * Fetches the POI list once, from onCreate. Without a shipping address it calls the overload
     * that takes no coordinates; with one it passes that address's latitude and longitude.
     */
    private void requestNearbyPois() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "a435425b2e33fd519414189b68297962", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "a435425b2e33fd519414189b68297962", new Class[0], Void.TYPE);
            return;
        }
        Logger.debug("ddd", "needFdc = " + needFdc);
        cancelPoiRequest();
        if (shippingAddress == null) {
            poiRequest = PoiManager.getInstance().getRetrofit().create(PoiService.class)
                    .getPoiList(-1L, 1, needFdc);
        } else {
            poiRequest = PoiManager
                    .getInstance().getRetrofit().create(PoiService.class)
                    .getPoiList(-1L, 1, shippingAddress.latitude, shippingAddress.longitude, needFdc);
        }
        // A response, even a null one, replaces poiInfoList and draws its regions. Errors are
        // ignored, so no polygons appear.
        poiRequest.setCallback(new ResponseCallback<PoiInfoList>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(@Nullable PoiInfoList poiInfoList) {
                if (!PatchProxy.isSupport(new Object[]{poiInfoList}, this, changeQuickRedirect, false, "429c48693476af6d2f5bd984e993ed13", 4611686018427387904L, new Class[]{PoiInfoList.class}, Void.TYPE)) {
                    PickAddressMapActivity.this.poiInfoList = poiInfoList;
                    drawDeliveryRegions();
                } else {
                    PatchProxy.accessDispatch(new Object[]{poiInfoList}, this, changeQuickRedirect, false, "429c48693476af6d2f5bd984e993ed13", new Class[]{PoiInfoList.class}, Void.TYPE);
                }
            }

            @Override
            public void onError(@NonNull NetworkResponse error) {
            }
        }).start();
    }

    /**
     * Draws one polygon per area of each POI. For example, two POIs with three areas and one area
     * give four polygons. Null lists and null POIs at any level are skipped. It is called from the
     * POI response and from moveMapTo after the map is cleared.
     */
    private void drawDeliveryRegions() {
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "50427c2b057ce8130f5f25874c71b538", 4611686018427387904L, new Class[0], Void.TYPE)) {
            if (poiInfoList != null) {
                // This local variable shadows the field of the same name; it holds the inner list.
                final List<PoiInfo> poiInfoList = this.poiInfoList.poiInfoList;
                if (poiInfoList != null) {
                    for (PoiInfo poiInfo : poiInfoList) {
                        if (poiInfo != null) {
                            final List<List<DispatchAreaVertex>> deliveryRegion = poiInfo.deliveryRegion;
                            if (deliveryRegion != null) {
                                for (List<DispatchAreaVertex> area : deliveryRegion) {
                                    drawDeliveryPolygon(area);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "50427c2b057ce8130f5f25874c71b538", new Class[0], Void.TYPE);
        }
    }

    /**
     * An empty vertex list is skipped, so no degenerate polygon is added. Vertices are added in
     * list order, so that order sets the outline.
     */
    private void drawDeliveryPolygon(@NonNull List<DispatchAreaVertex> vertices) {
        if (PatchProxy.isSupport(new Object[]{vertices}, this, patchRedirect, false, "d3eb90ead2f534d5b84ce55c98ba5dd6", 4611686018427387904L, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{vertices}, this, patchRedirect, false, "d3eb90ead2f534d5b84ce55c98ba5dd6", new Class[]{List.class}, Void.TYPE);
        } else if (!CollectionUtils.isEmpty(vertices)) {
            int outerColor = NewHomeResources.color.skin_address_delivery_polygon_color;
            int innerColor = NewHomeResources.color.skin_address_delivery_polygon_fill_color;
            PolygonOptions polyOpts = new PolygonOptions();
            for (DispatchAreaVertex vertex : vertices) {
                polyOpts.add(vertex.toLatLng());
            }
            // The stroke width is 2, and both colors are resource ids resolved through
            // ContextCompat.
            polyOpts.strokeWidth(2)
                    .strokeColor(ContextCompat.getColor(this, outerColor))
                    .fillColor(ContextCompat.getColor(this, innerColor));
            aMap.addPolygon(polyOpts);
        }
    }

    /**
     * Both outcomes go through showCityLocation; a failure passes null.
     */
    @Override
    public void onCityLocation(@NonNull CityLocation location) {
        if (!PatchProxy.isSupport(new Object[]{location}, this, patchRedirect, false, "b868c753ffda0e07746391e18d26c4a8", 4611686018427387904L, new Class[]{CityLocation.class}, Void.TYPE)) {
            showCityLocation(location);
        } else {
            PatchProxy.accessDispatch(new Object[]{location}, this, patchRedirect, false, "b868c753ffda0e07746391e18d26c4a8", new Class[]{CityLocation.class}, Void.TYPE);
        }
    }

    @Override
    public void onCityLocationFailed(@NonNull LocationError error) {
        if (!PatchProxy.isSupport(new Object[]{error}, this, patchRedirect, false, "c3b7fb60c1dd3d5ee3f949c0b13479bf", 4611686018427387904L, new Class[]{LocationError.class}, Void.TYPE)) {
            showCityLocation(null);
        } else {
            PatchProxy.accessDispatch(new Object[]{error}, this, patchRedirect, false, "c3b7fb60c1dd3d5ee3f949c0b13479bf", new Class[]{LocationError.class}, Void.TYPE);
        }
    }

    /**
     * On success it records the city id and name, shows the nearby list, and moves the map to the
     * located point. On failure it shows the locate-failed state and leaves cityId and cityName as
     * they were. In both cases it then stops locating and sends the presenter whatever city text
     * is now shown, which after a failure is the locate-failed label.
     */
    public void showCityLocation(CityLocation location) {
        if (!PatchProxy.isSupport(new Object[]{location}, this, patchRedirect, false, "745cfacb59c97f40d45c66b5326b08c4", 4611686018427387904L, new Class[]{CityLocation.class}, Void.TYPE)) {
            if (location != null) {
                cityId = location.getCityId();
                cityName = location.getCityName();
                cityNameView.setText(cityName);
                if (searchPresenter != null && !TextUtils.isEmpty(location.getCityName())) {
                    searchPresenter.setCityName(cityName);
                }
                nearbyRecycler.setVisibility(View.VISIBLE);
                locateFailedHint.setVisibility(View.GONE);
                moveMapTo(location.getLatitude(), location.getLongitude());
            } else {
                showLocateFailed();
            }
            // The result has arrived, so the handle is cancelled and cleared. This also lets a
            // later locateCurrentPosition start fresh.
            cancelLocate();
            // 同步当前城市到列表展示
            String currentCity = cityNameView.getText().toString();
            searchPresenter.setCityName(currentCity);
            // When the flag is set and the adapter already holds cities, it puts an item at index
            // 0 that has only a name set. Each call inserts another item.
            if (includeAllCity && !CollectionUtils.isEmpty(cityAdapter.getCities())) {
                List<CityItem> cities = cityAdapter.getCities();
                CityItem item = new CityItem();
                item.cityName = currentCity;
                cities.add(0, item);
                cityAdapter.setCities(cities);
            }
        } else {
            PatchProxy.accessDispatch(new Object[]{location}, this, patchRedirect, false, "745cfacb59c97f40d45c66b5326b08c4", new Class[]{CityLocation.class}, Void.TYPE);
        }
    }

    /**
     * Returns true if either the fine or the coarse location permission is granted, and false only
     * when both are denied.
     */
    private boolean isLocationPermissionGranted() {
        boolean isLocationGranted = false;
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "75921763700a473c62f383aa58846209", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            // 先触发一次 onRestart 回调
            onRestart();
            // 定位权限
            boolean isOpenFineLocation = LocationSettingsUtils.isPermissionGranted(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
            // 定位权限
            boolean isOpenCoarseLocation = LocationSettingsUtils.isPermissionGranted(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
            Logger.debug(TAG, "isOpenFineLocation=" + isOpenFineLocation + "&isOpenCoarseLocation=" + isOpenCoarseLocation);
            if (isOpenFineLocation || isOpenCoarseLocation) {
                isLocationGranted = true;
            }
        } else {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "75921763700a473c62f383aa58846209", new Class[0], Boolean.TYPE)).booleanValue();
        }
        return isLocationGranted;
    }

    /**
     * Changes only the displayed text, the presenter's city name and visibility. cityId and
     * cityName keep any earlier successful values.
     */
    private void showLocateFailed() {
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "80995707fccc7fc68823e2b16450411d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            searchPresenter.setCityName(getString(NewHomeResources.string.shopping_address_label_locate_failed));
            cityNameView.setText(getString(NewHomeResources.string.shopping_address_label_locate_failed));
            nearbyRecycler.setVisibility(View.GONE);
            locateFailedHint.setVisibility(View.VISIBLE);
        } else {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "80995707fccc7fc68823e2b16450411d", new Class[0], Void.TYPE);
        }
    }

    /**
     * Used when no nearby addresses can be shown. Unlike showLocateFailed, it leaves the city text
     * alone.
     */
    private void hideNearbyList() {
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "4c52dadbd4b7765af045db1d109cd377", 4611686018427387904L, new Class[0], Void.TYPE)) {
            nearbyRecycler.setVisibility(View.GONE);
            locateFailedHint.setVisibility(View.VISIBLE);
        } else {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "4c52dadbd4b7765af045db1d109cd377", new Class[0], Void.TYPE);
        }
    }

    /**
     * aMap.clear removes the earlier marker and the polygons too, so the regions are redrawn from
     * the cached poiInfoList before the new marker is added. The 0.5, 0.5 anchor centres the icon
     * on the point. The camera then animates to zoom level 17.
     */
    private void moveMapTo(double latitude, double longitude) {
        if (PatchProxy.isSupport(new Object[]{new Double(latitude), new Double(longitude)}, this, patchRedirect, false, "da5b639bbeebe931ca99df351e343957", 4611686018427387904L, new Class[]{Double.TYPE, Double.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Double(latitude), new Double(longitude)}, this, patchRedirect, false, "da5b639bbeebe931ca99df351e343957", new Class[]{Double.TYPE, Double.TYPE}, Void.TYPE);
            return;
        }
        LatLng latlng = new LatLng(latitude, longitude);
        aMap.clear();
        drawDeliveryRegions();
        aMap.addMarker(new MarkerOptions()
                .position(latlng)
                .anchor(.5f, .5f)
                .icon(BitmapDescriptorFactory.fromResource(NewHomeResources.drawable.skin_ic_map_location))
                .visible(true));
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 17f));
    }

    /**
     * Any camera movement, including a user drag, cancels a pending location request. A drag made
     * before the location arrives therefore means onCityLocation never runs for that request.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (PatchProxy.isSupport(new Object[]{cameraPosition}, this, patchRedirect, false, "d71bf6c654e32177d3d9703698f591f4", 4611686018427387904L, new Class[]{CameraPosition.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{cameraPosition}, this, patchRedirect, false, "d71bf6c654e32177d3d9703698f591f4", new Class[]{CameraPosition.class}, Void.TYPE);
        } else {
            cancelLocate();
        }
    }

    /**
     * Runs once the camera stops. It bounces the centre pin and requests the addresses at the
     * camera target, which is the point under that pin.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (PatchProxy.isSupport(new Object[]{cameraPosition}, this, patchRedirect, false, "d5f8386878d86fba4de8e1c5d1286588", 4611686018427387904L, new Class[]{CameraPosition.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{cameraPosition}, this, patchRedirect, false, "d5f8386878d86fba4de8e1c5d1286588", new Class[]{CameraPosition.class}, Void.TYPE);
        } else {
            playJumpAnimation();
            requestAddressesAt(cameraPosition.target.latitude, cameraPosition.target.longitude);
        }
    }

    /**
     * Cancels the previous request so only the newest camera position fills the list.
     */
    private void requestAddressesAt(final double latitude, final double longitude) {
        if (PatchProxy.isSupport(new Object[]{new Double(latitude), new Double(longitude)}, this, patchRedirect, false, "b474585c1bf88d31c410893694cd1a14", 4611686018427387904L, new Class[]{Double.TYPE, Double.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Double(latitude), new Double(longitude)}, this, patchRedirect, false, "b474585c1bf88d31c410893694cd1a14", new Class[]{Double.TYPE, Double.TYPE}, Void.TYPE);
            return;
        }
        cancelAddressRequest();
        addressRequest = ServiceManager.getInstance().create(AddressService.class)
                .getNearbyAddresses(latitude, longitude)
                .setCallback(new ResponseCallback<AddressList>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onResponse(@Nullable AddressList addressList) {
                        if (!PatchProxy.isSupport(new Object[]{addressList}, this, changeQuickRedirect, false, "7c30270027bde8ad3d0dceba4c5e480b", 4611686018427387904L, new Class[]{AddressList.class}, Void.TYPE)) {
                            // A null response hides the list without clearing it, so the old items
                            // stay in the adapter while hidden.
                            if (addressList == null) {
                                hideNearbyList();
                                return;
                            }
                            // A non-null response always clears the list first. An empty result
                            // therefore ends up both cleared and hidden.
                            nearbyAddresses.clear();
                            if (!CollectionUtils.isEmpty(addressList.addressList)) {
                                nearbyAddresses.addAll(addressList.addressList);
                                nearbyRecycler.setVisibility(View.VISIBLE);
                                locateFailedHint.setVisibility(View.GONE);
                            } else {
                                hideNearbyList();
                            }
                            nearbyRecycler.getAdapter().notifyDataSetChanged();
                        } else {
                            PatchProxy.accessDispatch(new Object[]{addressList}, this, changeQuickRedirect, false, "7c30270027bde8ad3d0dceba4c5e480b", new Class[]{AddressList.class}, Void.TYPE);
                        }
                    }

                    @Override
                    public void onError(@NonNull NetworkResponse error) {
                        if (!PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, "e0d98f10e9ddec899872d25348b9e381", 4611686018427387904L, new Class[]{NetworkResponse.class}, Void.TYPE)) {
                            // An error only hides the list; it keeps its previous contents.
                            hideNearbyList();
                        } else {
                            PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, "e0d98f10e9ddec899872d25348b9e381", new Class[]{NetworkResponse.class}, Void.TYPE);
                        }
                    }
                });
        addressRequest.start();
    }

    /**
     * Does nothing if there is no pending request.
     */
    private void cancelAddressRequest() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "87684059568f96f7c5036b36f67682bc", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "87684059568f96f7c5036b36f67682bc", new Class[0], Void.TYPE);
        } else if (addressRequest != null) {
            addressRequest.cancel();
            addressRequest = null;
        }
    }

    @Override
    public void onNearbyItemClick(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, "4e8de39ef9c011677bf8540e033b97da", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, "4e8de39ef9c011677bf8540e033b97da", new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            // position indexes nearbyAddresses, the same list the adapter displays, so the two
            // must stay in step.
            selectAddress(nearbyAddresses.get(position));
        }
    }

    /**
     * Shared by list clicks and search picks. The id is set to -2 on the passed object whether or
     * not the address can be used. Only isDispatch equal to exactly 1 returns the address; any
     * other value shows a toast and keeps the screen open.
     */
    private void selectAddress(Address address) {
        if (!PatchProxy.isSupport(new Object[]{address}, this, patchRedirect, false, "ddbe2f63e115916950dfb79d87a9d2cc", 4611686018427387904L, new Class[]{Address.class}, Void.TYPE)) {
            address.id = -2;
            if (address.isDispatch == 1) {
                returnResult(address);
            } else {
                ToastUtils2.show(NewHomeResources.string.pick_address_msg_not_dispatchable);
            }
        } else {
            PatchProxy.accessDispatch(new Object[]{address}, this, patchRedirect, false, "ddbe2f63e115916950dfb79d87a9d2cc", new Class[]{Address.class}, Void.TYPE);
        }

    }

    /**
     * Puts the address under extra_pick_address_result, sets RESULT_OK and finishes, so the caller
     * gets it in its onActivityResult.
     */
    private void returnResult(@NonNull Address address) {
        if (!PatchProxy.isSupport(new Object[]{address}, this, patchRedirect, false, "e783558b3b0907999b0003782dbf8354", 4611686018427387904L, new Class[]{Address.class}, Void.TYPE)) {
            Intent data = new Intent();
            data.putExtra("extra_pick_address_result", address);
            setResult(RESULT_OK, data);
            finish();
        } else {
            PatchProxy.accessDispatch(new Object[]{address}, this, patchRedirect, false, "e783558b3b0907999b0003782dbf8354", new Class[]{Address.class}, Void.TYPE);
        }
    }


    /**
     * The cast needs jump_up to load as a TranslateAnimation; otherwise it throws
     * ClassCastException.
     */
    private void playJumpAnimation() {
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "24915be6910f7085dd7b39c9a0e94898", 4611686018427387904L, new Class[0], Void.TYPE)) {
            TranslateAnimation ta = (TranslateAnimation) AnimationUtils.loadAnimation(this, NewHomeResources.anim.jump_up);
            centerLocateIcon.startAnimation(ta);
        } else {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "24915be6910f7085dd7b39c9a0e94898", new Class[0], Void.TYPE);
        }
    }

    /**
     * Looks up the MapView and keeps its AMap. It turns off the zoom controls and registers this
     * activity for camera changes, which drives the nearby-address requests.
     */
    private void initMap() {
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "d93fc1e5bed72bb0e84ed298210353d4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            mapView = (MapView) findViewById(NewHomeResources.id.map);
            if (aMap == null) {
                aMap = mapView.getMap();
            }
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.setOnCameraChangeListener(this);
        } else {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "d93fc1e5bed72bb0e84ed298210353d4", new Class[0], Void.TYPE);
        }
    }

    /**
     * Does nothing if no location request is pending, so repeated calls are harmless.
     */
    private void cancelLocate() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "fc6463e695c1917276d19de60725cb41", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "fc6463e695c1917276d19de60725cb41", new Class[0], Void.TYPE);
        } else if (locator != null) {
            locator.cancel();
            locator = null;
        }
    }

    /**
     * Forwards destroy to the MapView, then releases the location handle and both network handles.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "37ab83792f8320255716111e36e479bc", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "37ab83792f8320255716111e36e479bc", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        mapView.onDestroy();
        cancelLocate();
        cancelPoiRequest();
        cancelAddressRequest();
    }

    /**
     * Pause and resume are forwarded to the MapView after the superclass call.
     */
    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "1fd7344a490ee135517cd4bc927c7ae6", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "1fd7344a490ee135517cd4bc927c7ae6", new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "ed8df7c05b9b72408094d1e7a7349d8c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "ed8df7c05b9b72408094d1e7a7349d8c", new Class[0], Void.TYPE);
        } else {
            super.onResume();
            mapView.onResume();
        }
    }

    /**
     * Lets the MapView save its own state into the same Bundle that onCreate later passes to
     * mapView.onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.isSupport(new Object[]{outState}, this, patchRedirect, false, "e00c660dd54e7d935e60fa23cbd44e5e", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{outState}, this, patchRedirect, false, "e00c660dd54e7d935e60fa23cbd44e5e", new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onSaveInstanceState(outState);
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Search picks go through the same dispatchability check as nearby-list clicks.
     */
    @Override
    public void onAddressPicked(Address address) {
        if (PatchProxy.isSupport(new Object[]{address}, this, patchRedirect, false, "c67569e57bbf692f6fc13909e8e9df1b", 4611686018427387904L, new Class[]{Address.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{address}, this, patchRedirect, false, "c67569e57bbf692f6fc13909e8e9df1b", new Class[]{Address.class}, Void.TYPE);
        } else {
            selectAddress(address);
        }
    }

    /**
     * Each call commits its own hide transaction. It is called from the search listener, from
     * onBackPressed and by the presenter as its state listener.
     */
    @Override
    public void hideSearch() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "cc5127b067e1aefcd159c58c1253c60f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "cc5127b067e1aefcd159c58c1253c60f", new Class[0], Void.TYPE);
        } else {
            searchLayout.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().hide(searchPresenter).commit();
        }
    }

    @NonNull
    @Override
    public String getPageId() {
        return "c_zvppu37";
    }

    /**
     * While the search panel is visible, back only closes the panel; otherwise it leaves the
     * screen normally.
     */
    @Override
    public void onBackPressed() {
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "dc8e213280d07ca290ece80f9b0fadf4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            if (searchLayout.getVisibility() == View.VISIBLE) {
                hideSearch();
            } else {
                super.onBackPressed();
            }
        } else {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "dc8e213280d07ca290ece80f9b0fadf4", new Class[0], Void.TYPE);
        }
    }
}
