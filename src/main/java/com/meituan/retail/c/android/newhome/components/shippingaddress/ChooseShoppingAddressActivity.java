/*
 * Lets the user pick a delivery address and returns it to the launching screen through setResult,
 * under "extra_chosen_address" for an Address or "extra_chosen_poi" for a PoiInfo. onCreate builds
 * the views, creates the list presenter, registers for login and adds the search fragment. It then
 * starts loading: if the presenter already has a location the saved addresses load at once,
 * otherwise a city location is requested and onLocated or onLocationFailed resumes the flow
 * through onLocationUpdated. The presenter pushes rows back through setItems, insertItems,
 * removeItems, refreshItems and updateItems, which all mutate the one items list that the
 * MultiTypeAdapter was given. Row clicks, search picks, the map picker and the address editor all
 * end in finishWithAddress or finishWithPoi. The locating flag and locationRequest tie a pending
 * location request to the tip bar shown when it completes.
 */
package com.meituan.retail.c.android.newhome.components.shippingaddress;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.c.android.mine.address.EditShippingAddressActivity;
import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.c.android.newhome.model.shippingaddress.CityItem;
import com.meituan.retail.c.android.poi.Poi;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.cache.PoiCache;
import com.meituan.retail.c.android.poi.selection.PoiSelectionHolder;
import com.meituan.retail.c.android.poi.location.LocationError;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.CityLocation;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.commerce.android.report.ReportUtils;
import com.meituan.retail.c.android.ui.ShellActivity;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.ui.base.TitleBar;
import com.meituan.retail.client.android.utils.OnClickListenerWrapper;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.client.android.utils.LocationSettingsUtils;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.MemoryLeakUtils;
import com.meituan.retail.c.android.utils.NetworkUtils;
import com.meituan.retail.client.android.utils.PushConfig;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.retail.c.android.widget.ClearEditText;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.c.android.widget.dialog.AlertDialogBuilder;
import com.meituan.retail.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.android.widget.statuslayout.OnRetryListener;
import com.meituan.retail.android.widget.statuslayout.StatusLayoutConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Besides extending BaseActivity, the screen is its own click and touch handler for the search bar
 * and city switcher, its own login listener, the receiver of picks and close requests from the
 * search fragment, and the Poi.PoiListener that location results arrive on. Each listener method
 * forwards to the helpers further down.
 */
public class ChooseShoppingAddressActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, IAccountManager.OnLoginSuccessListener, AddressSearchPresenter.OnAddressPickedListener, AddressSearchPresenter.OnSearchCloseListener, SearchAddressLoader.Callback, Poi.PoiListener {
    /**
     * Read by the PatchProxy.isSupport check that opens each method; when that check passes, the
     * call goes to PatchProxy.accessDispatch and the rest of the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Assigned to this activity in initViews and used as the argument to PushConfig.getInstance.
     */
    private Context context;
    private TextView locatedAddressText;
    private TextView storeLocationText;
    private View tipLayout;
    /**
     * Comes from the "extra_located_address" intent extra and may be null. onActivityResult
     * replaces it with a newly saved address. Its status and shippingAddressTip decide which
     * branch updateLocationTip takes.
     */
    private Address locatedAddress;
    /**
     * Stays false unless the launcher supplied "extra_reachable_address". When true it sends
     * updateLocationTip into the out-of-area branch that also shows the store-location link.
     */
    private boolean reachable;
    private LinearLayout searchLayout;
    private ClearEditText searchEditText;
    private RotateAnimation rotateAnimation;
    private ImageView locateIcon;
    private TextView locateText;
    /**
     * Created in initViews and added to the ll_search_address container in initSearchFragment.
     * After that it is only shown or hidden, always together with a change to searchLayout's
     * visibility.
     */
    private AddressSearchPresenter searchFragment;
    private TextView changeCityText;
    private ImageView changeCityIcon;
    /**
     * The transaction begun and committed in initSearchFragment. Every later show and hide call
     * for the search fragment goes through this same stored object.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Together with cityId, this is set only by applyLocation from a successful location result.
     * showCityPicker offers it as the preselected city.
     */
    private String cityName;
    private long cityId;
    private ShippingAddressPresenter addressPresenter;
    private StatusFrameLayout statusLayout;
    private MultiTypeAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initViews. The list methods below mutate
     * it in place rather than replacing it, so the adapter keeps seeing the current rows.
     */
    private Items items;
    /**
     * Starts true, meaning the next click on the expand row will expand. For example, the first
     * click calls expandAddresses and switches the row to the "close" text with an up arrow; the
     * flag then becomes false, so the second click collapses the list.
     */
    private boolean addressesExpanded;
    /**
     * Set when "add address" is tapped while logged out. onLogin consumes it to open the editor
     * once login succeeds, then clears it.
     */
    private boolean pendingAddAddress;
    /**
     * True while a location request started from this screen is outstanding. updateLocationTip
     * uses it to choose the relocation success or timeout tip, then resets it to false.
     */
    private boolean locating;
    private RetryItemBinder.OnRetryClickListener retryCallback;
    /**
     * Holds at most one pending request. cancelLocationRequest cancels it and sets it to null
     * before each new request, when a result arrives, and in onDestroy.
     */
    private Poi.LocationRequest locationRequest;

    /**
     * Builds the adapter, the items list and every row callback here, because initViews registers
     * item binders with these callbacks and must find them already assigned.
     */
    public ChooseShoppingAddressActivity() {
        if (PatchProxy.isSupport(
                new Object[0], this, changeQuickRedirect, false, "83351b02028cfe657238cfcbbe9f18b5", 4611686018427387904L, new Class[0],
                void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "83351b02028cfe657238cfcbbe9f18b5", new Class[0],
                    void.class);
            return;
        }
        this.locating = false;
        this.adapter = new MultiTypeAdapter();
        this.items = new Items();
        this.addressesExpanded = true;
        this.pendingAddAddress = false;
        // Clicks on saved shipping-address rows go to selectShippingAddress.
        this.shippingAddressCallback = this::selectShippingAddress;
        // Handles the row that toggles how many saved addresses are shown. It asks the presenter
        // to change the rows, then relabels the toggle row itself.
        this.expandCallback = new ExpandItemBinder.OnExpandClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onExpandClick(ExpandItemBinder.ViewHolder holder) {
                if (PatchProxy.isSupport(new Object[]{holder}, this, changeQuickRedirect, false, "9378fb197aa249f564503a44b23c1313", 4611686018427387904L, new Class[]{ExpandItemBinder.ViewHolder.class}, void.class)) {
                    PatchProxy.accessDispatch(new Object[]{holder}, this, changeQuickRedirect, false, "9378fb197aa249f564503a44b23c1313", new Class[]{ExpandItemBinder.ViewHolder.class}, void.class);
                    return;
                }
                // The branch is chosen from the flag's value before it is inverted at the end, so
                // true leads to expanding and false to collapsing.
                if (addressesExpanded) {
                    addressPresenter.expandAddresses();
                    OrderStatusPusher.reportShowMoreClick();
                    holder.expandText.setText(getString(R.string.shopping_address_txt_close_addresses));
                    holder.arrowIcon.setImageResource(R.drawable.ic_shipping_address_arrow_up);
                } else {
                    addressPresenter.collapseAddresses();
                    holder.arrowIcon.setImageResource(R.drawable.ic_shipping_address_arrow_down);
                    holder.expandText.setText(getString(R.string.shopping_address_txt_loadmore_addresses));
                }
                addressesExpanded = !addressesExpanded;
                // A full redraw also rebinds the toggle row, so the text and arrow set above stay
                // on screen.
                adapter.notifyDataSetChanged();
            }
        };
        // Handles the three actions on the nearby-address section: choosing a nearby address,
        // locating again, and picking a point on a map.
        this.nearbyAddressCallback = new NearbyAddressItemBinder.OnNearbyAddressClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAddressClick(Address address) {
                if (PatchProxy.isSupport(new Object[]{address}, this, changeQuickRedirect, false, "2297154aa555dd3236cd325053a12a8e", 4611686018427387904L, new Class[]{Address.class}, void.class)) {
                    PatchProxy.accessDispatch(new Object[]{address}, this, changeQuickRedirect, false, "2297154aa555dd3236cd325053a12a8e", new Class[]{Address.class}, void.class);
                    return;
                }
                // The click is reported before the deliverability check, so taps on undeliverable
                // addresses are counted as well.
                OrderStatusPusher.reportNearbyAddressClick(address.isDispatch);
                // An isDispatch of 0 only shows a toast and keeps the screen open. Any other value
                // is treated as deliverable.
                if (address.isDispatch == 0) {
                    ToastUtils2.show(R.string.shopping_address_not_dispatchable);
                } else {
                    // Clears the cached shipping address, because the chosen place is built here
                    // from the nearby row and not taken from the saved list.
                    PoiCache.getInstance().clearShippingAddress();
                    ShippingAddress shippingAddress = new ShippingAddress();
                    shippingAddress.addressName = address.name;
                    shippingAddress.longitude = address.longitude;
                    shippingAddress.latitude = address.latitude;
                    // The address is given the fixed id -2 instead of the id of a saved address
                    // before it is converted and returned.
                    shippingAddress.id = -2;
                    finishWithAddress(shippingAddress.toAddress());
                }
            }

            @Override
            public void onLocateClick(NearbyAddressItemBinder.ViewHolder holder) {
                if (PatchProxy.isSupport(new Object[]{holder}, this, changeQuickRedirect, false, "2632d97c26c98c1084c324a65bbd22ac", 4611686018427387904L, new Class[]{NearbyAddressItemBinder.ViewHolder.class}, void.class)) {
                    PatchProxy.accessDispatch(new Object[]{holder}, this, changeQuickRedirect, false, "2632d97c26c98c1084c324a65bbd22ac", new Class[]{NearbyAddressItemBinder.ViewHolder.class}, void.class);
                    return;
                }
                // Keeps the row's views so that onLocationUpdated can stop the spinner and reset
                // the label when the result arrives. These fields stay null until the first locate
                // click.
                ChooseShoppingAddressActivity.this.locateIcon = holder.locateIcon;
                ChooseShoppingAddressActivity.this.locateText = holder.locateText;
                // Without fine or coarse location permission no request is made. The user only
                // sees the dialog that offers to open the settings.
                if (!hasLocationPermission()) {
                    Logger.log(ChooseShoppingAddressActivity.class.getSimpleName(), "nearbyAddress & onLocationClick() & permission=false");
                    showLocationServiceDialog();
                    return;
                }
                locateIcon.startAnimation(rotateAnimation);
                locateText.setText(getString(R.string.shopping_address_txt_locating_again));
                // Cancels any earlier request first, so only one result reaches onLocated or
                // onLocationFailed.
                cancelLocationRequest();
                locationRequest = PoiManager.getInstance().getLocationProvider().requestCityLocation(ChooseShoppingAddressActivity.this);
                locating = true;
            }

            @Override
            public void onPickOnMapClick() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0ce27f61e2a9ea3734c90549a1171490", 4611686018427387904L, new Class[0], void.class)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0ce27f61e2a9ea3734c90549a1171490", new Class[0], void.class);
                } else {
                    // Request code 1 matches the branch in onActivityResult that reads
                    // "extra_pick_address_result". The picker is given the presenter's current
                    // location, which may be null if none has arrived yet.
                    PickAddressMapActivity.start(ChooseShoppingAddressActivity.this, addressPresenter.getLocation(), true, 1);
                }
            }
        };
        // Clicks on POI rows go to onPoiClicked, which returns the POI itself rather than an
        // Address.
        this.poiCallback = this::onPoiClicked;
        this.retryCallback = new RetryItemBinder.OnRetryClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onRetryClick() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1b8d8eaedfaded390ab6bbfbbf381f9e", 4611686018427387904L, new Class[0], void.class)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1b8d8eaedfaded390ab6bbfbbf381f9e", new Class[0], void.class);
                    return;
                }
                // The in-list retry row goes straight to the presenter. The full-page error retry
                // goes through refreshAddress instead, which also checks connectivity and may
                // request a location.
                addressPresenter.reload();
            }
        };
        this.cityChangeListener = new AddressSearchPresenter.OnCityChangedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCityChanged(String cityName) {
                if (PatchProxy.isSupport(new Object[]{cityName}, this, changeQuickRedirect, false, "fb6a37cdd64024e3e687b64a602225bb", 4611686018427387904L, new Class[]{String.class}, void.class)) {
                    PatchProxy.accessDispatch(new Object[]{cityName}, this, changeQuickRedirect, false, "fb6a37cdd64024e3e687b64a602225bb", new Class[]{String.class}, void.class);
                    return;
                }
                // An empty name leaves the label unchanged, because setChangeCityText ignores it.
                // The presenter is still told about the change in any case.
                setChangeCityText(cityName);
                changeCityIcon.setImageResource(R.drawable.ic_change_city_down);
                addressPresenter.changeCity(cityName);
                // Switches the open overlay from the city list back to address search, now for the
                // newly chosen city.
                searchLayout.setVisibility(View.VISIBLE);
                fragmentTransaction.show(searchFragment);
                searchFragment.showSearchAddress();
            }
        };
    }

    public int getTitleBarColorRes() {
        // Gives the toolbar the same background color that setupTitleBar applies to it directly.
        return R.color.colorTitleBarBg;
    }

    /**
     * This field and the four below are assigned in the constructor and only read in initViews,
     * when the binders and the search fragment are wired up.
     */
    private ShippingAddressItemBinder.OnShippingAddressClickListener shippingAddressCallback;
    private ExpandItemBinder.OnExpandClickListener expandCallback;
    private NearbyAddressItemBinder.OnNearbyAddressClickListener nearbyAddressCallback;
    private PoiInfoItemBinder.OnPoiClickListener poiCallback;
    private AddressSearchPresenter.OnCityChangedListener cityChangeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "be1228294d3ff33bc036fa6ded453ee4", 4611686018427387904L, new Class[]{Bundle.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "be1228294d3ff33bc036fa6ded453ee4", new Class[]{Bundle.class}, void.class);
            return;
        }
        // The steps below must run in this order. initViews reads the intent extras and creates
        // searchFragment, initPresenter needs locatedAddress, initSearchFragment needs the
        // fragment, and initLocation needs both the presenter and the tip views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_shopping_address);
        initViews();
        initPresenter();
        registerLoginListener();
        initSearchFragment();
        initLocation();
    }

    private void initPresenter() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b112fd4f1996a27df40bedef069ec32f", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b112fd4f1996a27df40bedef069ec32f", new Class[0], void.class);
            return;
        }
        // The activity is passed to the presenter as both arguments, which is how it reaches the
        // list methods near the end of this file.
        addressPresenter = new ShippingAddressPresenter(this, this);
        addressPresenter.init();
        // Hands over the address from the intent, which may be null, so the presenter starts from
        // what the launching screen located.
        addressPresenter.setLocatedAddress(this.locatedAddress);
    }

    private void initSearchFragment() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b475fe9a8120c68ab58de95162f8a9be", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b475fe9a8120c68ab58de95162f8a9be", new Class[0], void.class);
            return;
        }
        // Begins and commits the transaction that adds the fragment. The object is kept so that
        // show and hide calls elsewhere can reach the fragment.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.ll_search_address, searchFragment)
                .commit();
    }

    private void initLocation() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "cadcf874f4a8e8ec4895359dcedddf8b", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "cadcf874f4a8e8ec4895359dcedddf8b", new Class[0], void.class);
            return;
        }
        // The first tip is drawn without the settings dialog and without the timeout text. Both
        // flags only become true after a location result.
        updateLocationTip(false, false);
        refreshAddress();
    }

    private void refreshAddress() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9ae68979fcf38686c357c1264b442a7e", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9ae68979fcf38686c357c1264b442a7e", new Class[0], void.class);
            return;
        }
        // When offline, the city label reads "locate failed", the error page with a retry button
        // is shown, and nothing is loaded or requested.
        if (!NetworkUtils.isConnected()) {
            showLocateFailure();
            return;
        }
        statusLayout.showLoading();
        // A location the presenter already holds lets the address list load at once. Without one,
        // a city location is requested and loading resumes in applyLocation or showLocateFailed.
        if (addressPresenter.getLocation() != null) {
            // isLocatingEnabled always returns false, so false is always what is passed here.
            addressPresenter.loadAddresses(false, isLocatingEnabled());
        } else {
            // Set before the request so that updateLocationTip later picks the relocation success
            // or timeout tip.
            locating = true;
            cancelLocationRequest();
            locationRequest = PoiManager.getInstance().getLocationProvider().requestCityLocation(this);
        }
        // This line is reached only if the first connectivity check passed. So it normally keeps
        // the visibility chosen by updateLocationTip, and hides the bar only when offline.
        tipLayout.setVisibility(NetworkUtils.isConnected() ? tipLayout.getVisibility() : View.GONE);
    }

    @Override
    public void setupTitleBar(TitleBar titleBar) {
        if (PatchProxy.isSupport(new Object[]{titleBar}, this, changeQuickRedirect, false, "75ce9acdb5af7629f0162539fbb01e25", 4611686018427387904L, new Class[]{TitleBar.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{titleBar}, this, changeQuickRedirect, false, "75ce9acdb5af7629f0162539fbb01e25", new Class[]{TitleBar.class}, void.class);
            return;
        }
        // The toolbar color is set directly as well as through getTitleBarColorRes.
        titleBar.setTitle(R.string.shopping_address_title_choose_address).setBackEnabled(true);
        ((Toolbar) findViewById(R.id.toolbar)).setBackgroundColor(ContextCompat.getColor(this, R.color.colorTitleBarBg));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (PatchProxy.isSupport(new Object[]{menu}, this, changeQuickRedirect, false, "36169860a31129faba01b425d96efbe8", 4611686018427387904L, new Class[]{Menu.class}, boolean.class)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{menu}, this, changeQuickRedirect, false, "36169860a31129faba01b425d96efbe8", new Class[]{Menu.class}, boolean.class);
        }
        // This is the only item added, so index 0 refers to it.
        menu.add(R.string.shipping_address_add_address);
        menu.getItem(0).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, "5df2423a9e9cc3af83abb4f2903a4462", 4611686018427387904L, new Class[]{MenuItem.class}, boolean.class)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, "5df2423a9e9cc3af83abb4f2903a4462", new Class[]{MenuItem.class}, boolean.class);
        }
        // A logged-in user goes straight to the editor with request code 0. Otherwise login starts
        // and the flag makes onLogin open the editor afterwards.
        if (RetailAccountManager.getInstance().isLogin()) {
            OrderStatusPusher.reportAddAddressClick();
            startActivityForResult(new Intent(this, EditShippingAddressActivity.class), 0);
        } else {
            RetailAccountManager.getInstance().login();
            pendingAddAddress = true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void registerLoginListener() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c76ab1d4bba2c446846ab514145fd510", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c76ab1d4bba2c446846ab514145fd510", new Class[0], void.class);
        } else {
            // The listener is removed again in onDestroy.
            RetailAccountManager.getInstance().addOnLoginSuccessListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "33eccd4afe3a82d1a70dda368ea9b7d9", 4611686018427387906L, new Class[]{View.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "33eccd4afe3a82d1a70dda368ea9b7d9", new Class[]{View.class}, void.class);
            return;
        }
        // Dispatches by view id. The city label, the city icon and their container all open the
        // city picker; the container's click arrives through OnClickListenerWrapper.
        int viewId = v.getId();
        if (viewId == R.id.tv_cancel) {
            hideSearch();
        } else if (viewId == R.id.iv_change_city || viewId == R.id.tv_change_city || viewId == R.id.ll_change_city) {
            showCityPicker();
        } else if (viewId == R.id.iv_search_address || viewId == R.id.et_search_address_keyword) {
            // Only the search icon reaches this branch by click. The keyword field is handled in
            // onTouch, which consumes the touch.
            searchLayout.setVisibility(View.VISIBLE);
            fragmentTransaction.show(searchFragment);
            searchFragment.showSearchAddress();
        }
    }

    private void showCityPicker() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ff8c5176277f48653c58fcba1cc30cc5", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ff8c5176277f48653c58fcba1cc30cc5", new Class[0], void.class);
            return;
        }
        // The overlay is shown before the city list is filled.
        searchLayout.setVisibility(View.VISIBLE);
        fragmentTransaction.show(searchFragment);
        CityItem cityItem = new CityItem();
        cityItem.canLocation = hasLocationPermission();
        // The current city is offered as the located city only when location permission is held
        // and a city name is known. Otherwise null is passed, for example before any location has
        // succeeded.
        if (cityItem.canLocation && !StringUtils.isEmpty(cityName)) {
            cityItem.cityId = cityId;
            cityItem.cityName = cityName;
        } else {
            cityItem = null;
        }
        searchFragment.showCityList(cityItem);
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        if (PatchProxy.isSupport(new Object[]{v, event}, this, changeQuickRedirect, false, "79adcc4069a077394b319beb75960236", 4611686018427387904L, new Class[]{View.class, MotionEvent.class}, boolean.class)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{v, event}, this, changeQuickRedirect, false, "79adcc4069a077394b319beb75960236", new Class[]{View.class, MotionEvent.class}, boolean.class);
        }
        int viewId = v.getId();
        // Any touch on the keyword field opens the search overlay instead. Returning true consumes
        // the event, so the field itself does not handle that touch.
        if (viewId == R.id.et_search_address_keyword) {
            OrderStatusPusher.reportSearchClick();
            searchLayout.setVisibility(View.VISIBLE);
            fragmentTransaction.show(searchFragment);
            searchFragment.showSearchAddress();
            return true;
        }
        return false;
    }

    private void showLocationServiceDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a85c0a45879f172d8fcffedfcda1ab87", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a85c0a45879f172d8fcffedfcda1ab87", new Class[0], void.class);
            return;
        }
        // The negative button has no listener, so it only dismisses the dialog. The positive
        // button goes to onSettingsClicked.
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.shopping_address_title_location_service_disabled)
                .setMessage(R.string.shopping_address_open_location_service_msg)
                .setNegativeButton(R.string.shopping_address_txt_close, null)
                .setPositiveButton(R.string.shopping_address_txt_open_setting, this::onSettingsClicked);
        Dialog dialog = builder.create();
        // The dialog can also be dismissed by tapping outside it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void onSettingsClicked(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, "473f57085a818fbdd5713c05a431c57e", 4611686018427387904L, new Class[]{DialogInterface.class, Integer.TYPE}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, "473f57085a818fbdd5713c05a431c57e", new Class[]{DialogInterface.class, Integer.TYPE}, void.class);
        } else {
            // The dialog and the button index are not used; the button only opens the location
            // settings.
            LocationSettingsUtils.openSettings(this);
        }
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "35f5736bd32c6fb4449ac61c39a5130e", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "35f5736bd32c6fb4449ac61c39a5130e", new Class[0], void.class);
            return;
        }
        context = this;
        // The cast requires the rotate_infinite resource to be a rotate animation. The same
        // instance is started on whichever locate icon a nearby row supplies.
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotate_infinite);

        locatedAddressText = (TextView) findViewById(R.id.tv_located_address);
        storeLocationText = (TextView) findViewById(R.id.tv_store_location);
        tipLayout = findViewById(R.id.ll_tip_and_store_location);
        // The store-location link is only made visible by the reachable branch of
        // updateLocationTip.
        storeLocationText.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "59b76caad6517452c439d761e696fce8", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "59b76caad6517452c439d761e696fce8", new Class[]{View.class}, Void.TYPE);
                    return;
                }
                ReportUtils.report("b_chaoshi_zn9g2jas_mc");
                new ShellActivity.IntentBuilder()
                        .putExtra("key_content_view_id", R.layout.activity_store_location)
                        .putExtra("FROM", "HOME")
                        .start(v.getContext());
            }
        });
        // Reads the extras written by start. Either may be absent when the screen is launched
        // another way.
        locatedAddress = (Address) getIntent().getSerializableExtra("extra_located_address");
        if (getIntent().hasExtra("extra_reachable_address")) {
            // Unboxes the extra, so the value must be a Boolean. start always writes one.
            reachable = (Boolean) getIntent().getSerializableExtra("extra_reachable_address");
        }

        statusLayout = (StatusFrameLayout) findViewById(R.id.sfl_shipping_address_list);
        // The status layout switches between the address list, a loading view and a network-error
        // page. The error page's retry button calls onRetryClick and therefore refreshAddress.
        StatusLayoutConfig statusLayoutConfig = StatusLayoutConfig.builder(this)
                .contentLayoutId(R.layout.view_choose_shopping_address_shipping_address_list)
                .loadingLayoutId(R.layout.view_loading)
                .errorLayoutId(R.layout.include_net_request_failed)
                .retryViewId(R.id.btn_net_request_retry)
                .retryListener((OnRetryListener) this::onRetryClick)
                .build();
        statusLayout.setStatusLayoutConfig(statusLayoutConfig);

        RecyclerView rvShippingAddresses = (RecyclerView) findViewById(R.id.rv_shipping_address);
        rvShippingAddresses.setLayoutManager(new LinearLayoutManager(this));
        // Each row object's class picks its binder. Plain Address objects are drawn as nearby
        // addresses, and saved addresses are ShippingAddress objects.
        adapter.register(RetryItem.class, new RetryItemBinder(retryCallback));
        adapter.register(ShippingAddress.class, new ShippingAddressItemBinder(shippingAddressCallback));
        adapter.register(ExpandItem.class, new ExpandItemBinder(expandCallback));
        adapter.register(Address.class, new NearbyAddressItemBinder(nearbyAddressCallback));
        adapter.register(PoiInfo.class, new PoiInfoItemBinder(poiCallback));
        // Shares the items list with the adapter. Later updates change this list and then notify
        // the adapter.
        adapter.setItems(items);
        rvShippingAddresses.setAdapter(adapter);

        findViewById(R.id.iv_search_address).setOnClickListener(this);
        searchEditText = (ClearEditText) findViewById(R.id.et_search_address_keyword);
        // A touch listener is used instead of a click listener, so the overlay opens on the first
        // touch, before the field takes focus.
        searchEditText.setOnTouchListener(this);

        ((TextView) findViewById(R.id.tv_cancel)).setOnClickListener(this);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search_address);
        changeCityText = (TextView) findViewById(R.id.tv_change_city);
        changeCityText.setOnClickListener(this);
        changeCityIcon = (ImageView) findViewById(R.id.iv_change_city);
        changeCityIcon.setOnClickListener(this);
        findViewById(R.id.ll_change_city).setOnClickListener(new OnClickListenerWrapper(this));
        // The fragment is created and its listeners attached here, but it is only added to the
        // layout in initSearchFragment.
        searchFragment = AddressSearchPresenter.newInstance();
        searchFragment.setOnSearchCloseListener((AddressSearchPresenter.OnSearchCloseListener) this);
        searchFragment.setOnAddressPickedListener((AddressSearchPresenter.OnAddressPickedListener) this);
        searchFragment.setOnCityChangedListener(cityChangeListener);
    }

    private void onRetryClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "a77b7b370499c1e88d653e2f97f0945d", 4611686018427387904L, new Class[]{View.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "a77b7b370499c1e88d653e2f97f0945d", new Class[]{View.class}, void.class);
        } else {
            // The full-page retry repeats the whole start-up load, including the connectivity
            // check and a possible location request.
            refreshAddress();
        }
    }

    /**
     * Chooses the tip bar's content from the first case that matches: offline, no location
     * permission, reachable out of area, located address with a tip, no known city location,
     * relocation just finished, or else hidden. For example, with permission held, reachable true
     * and a located address whose status is 0, the bar shows the out-of-area text with the
     * store-location link.
     */
    private void updateLocationTip(boolean isSetting, boolean isTimeOut) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isSetting ? (byte)1 : (byte)0), new Byte(isTimeOut ? (byte)1 : (byte)0)}, this, changeQuickRedirect, false, "336e67ed48e1c0869777668db23ae448", 4611686018427387904L, new Class[]{Boolean.TYPE, Boolean.TYPE}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isSetting ? (byte)1 : (byte)0), new Byte(isTimeOut ? (byte)1 : (byte)0)}, this, changeQuickRedirect, false, "336e67ed48e1c0869777668db23ae448", new Class[]{Boolean.TYPE, Boolean.TYPE}, void.class);
            return;
        }
        // The stored tip address id is cleared on every call. It is set again only by the branches
        // that show a located address's tip.
        PushConfig.getInstance(context).clearTipAddressId();
        storeLocationText.setVisibility(View.GONE);
        if (!NetworkUtils.isConnected()) {
            tipLayout.setVisibility(View.GONE);
        } else if (!hasLocationPermission()) {
            tipLayout.setVisibility(View.VISIBLE);
            // Without permission, a logged-in user whose located address has a tip and a status
            // other than 1 still sees that tip in green. Everyone else gets the generic
            // locating-error text.
            if (RetailAccountManager.getInstance().isLogin() && (locatedAddress != null) && !TextUtils.isEmpty(locatedAddress.shippingAddressTip) && locatedAddress.status != 1) {
                showLocatingTip(locatedAddress.shippingAddressTip);
                PushConfig.getInstance(context).setTipAddressId(locatedAddress.id);
            } else {
                locatedAddressText.setText(R.string.shipping_address_locating_error_tip);
                setTipStyle(1);
            }
            // applyLocation and showLocateFailed pass true, so the settings dialog appears after a
            // location attempt. initLocation passes false.
            if (isSetting) {
                showLocationServiceDialog();
            }
        } else if (reachable && (locatedAddress != null) && locatedAddress.status != 1) {
            tipLayout.setVisibility(View.VISIBLE);
            ReportUtils.report("b_chaoshi_zn9g2jas_mv");
            setTipStyle(1);
            storeLocationText.setVisibility(View.VISIBLE);
            locatedAddressText.setText(R.string.shipping_address_locating_out_of_area_tip);
        } else if ((locatedAddress != null) && !TextUtils.isEmpty(locatedAddress.shippingAddressTip) && locatedAddress.status != 1) {
            tipLayout.setVisibility(View.VISIBLE);
            // Unlike the no-permission branch, the text goes through getAddressTip, which may
            // format it and add the house number.
            showLocatingTip(getAddressTip(locatedAddress));
            PushConfig.getInstance(context).setTipAddressId(locatedAddress.id);
        } else if (PoiSelectionHolder.getInstance().getCityLocation() == null) {
            tipLayout.setVisibility(View.VISIBLE);
            setTipStyle(1);
            locatedAddressText.setText(R.string.shipping_address_locating_net_error);
        } else if (locating) {
            // showLocateFailed passes a timeout of true and gets the error text. applyLocation
            // passes false and gets the green relocated message.
            if (isTimeOut) {
                tipLayout.setVisibility(View.VISIBLE);
                setTipStyle(1);
                locatedAddressText.setText(getString(R.string.shipping_address_locating_net_error));
            } else {
                tipLayout.setVisibility(View.VISIBLE);
                setTipStyle(2);
                locatedAddressText.setText(getString(R.string.shipping_address_relocate_suc_tip));
            }
            // Cleared so that the relocation result is shown only once. A later call with locating
            // false falls through to hiding the bar.
            locating = false;
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * For status 0 the tip is placed into the home_shipping_address_tip format and any house
     * number is appended. Other statuses return the raw tip. For example, tip "Park Rd" with house
     * number "5" gives the formatted Park Rd text followed by "5".
     */
    private String getAddressTip(Address address) {
        if (PatchProxy.isSupport(new Object[]{address}, this, changeQuickRedirect, false, "0c165ff4352a706a30a6088a53d6dd81", 4611686018427387904L, new Class[]{Address.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{address}, this, changeQuickRedirect, false, "0c165ff4352a706a30a6088a53d6dd81", new Class[]{Address.class}, String.class);
        }
        String tip;
        if (address.status == 0) {
            tip = getString(R.string.home_shipping_address_tip, address.shippingAddressTip);
            if (!TextUtils.isEmpty(address.houseNumber)) {
                tip += address.houseNumber;
            }
        } else {
            tip = address.shippingAddressTip;
        }
        return tip;
    }

    private void setChangeCityText(String cityName) {
        if (PatchProxy.isSupport(new Object[]{cityName}, this, changeQuickRedirect, false, "9c1a359adcc35fa84413c08987b0b1bf", 4611686018427387904L, new Class[]{String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{cityName}, this, changeQuickRedirect, false, "9c1a359adcc35fa84413c08987b0b1bf", new Class[]{String.class}, void.class);
            return;
        }
        // An empty or null name leaves the current label in place, so a failed lookup never blanks
        // it.
        if (!TextUtils.isEmpty(cityName)) {
            changeCityText.setText(cityName);
        }
    }

    // 1: error style, 2: success style
    private void setTipStyle(int style) {
        if (PatchProxy.isSupport(new Object[]{new Integer(style)}, this, changeQuickRedirect, false, "1ceb1a89b919c1d1e3dbb7cb5ff458ee", 4611686018427387904L, new Class[]{Integer.TYPE}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(style)}, this, changeQuickRedirect, false, "1ceb1a89b919c1d1e3dbb7cb5ff458ee", new Class[]{Integer.TYPE}, void.class);
            return;
        }
        // Any other style value leaves the bar unchanged.
        switch (style) {
            case 1:
                tipLayout.setBackgroundColor(getResources().getColor(R.color.skin_error_tips_select_address_background_color));
                locatedAddressText.setTextColor(getResources().getColor(R.color.skin_error_tips_select_address_font_color));
                locatedAddressText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_address_error_tips_select_address), null, null, null);
                // The 4dp gap between the error icon and the text is converted to pixels for the
                // screen density.
                locatedAddressText.setCompoundDrawablePadding(DensityUtils.dp2px(this, 4.0f));
                break;
            case 2:
                tipLayout.setBackgroundColor(getResources().getColor(R.color.skin_theme_tips_background_color));
                locatedAddressText.setTextColor(getResources().getColor(R.color.skin_text_color_green));
                // The success style removes the error icon.
                locatedAddressText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void showLocatingTip(String locatingText) {
        if (PatchProxy.isSupport(new Object[]{locatingText}, this, changeQuickRedirect, false, "da64ec355ee16baa40d4361332e57638", 4611686018427387904L, new Class[]{String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{locatingText}, this, changeQuickRedirect, false, "da64ec355ee16baa40d4361332e57638", new Class[]{String.class}, void.class);
            return;
        }
        // Empty text changes nothing, so the bar keeps its previous text and style.
        if (!TextUtils.isEmpty(locatingText)) {
            setTipStyle(2);
            locatedAddressText.setText(locatingText);
        }
    }


    public void onLocated(@NonNull CityLocation result) {
        if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, "99bb1beea15e59c63dd551fef5028ee1", 4611686018427387904L, new Class[]{CityLocation.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, "99bb1beea15e59c63dd551fef5028ee1", new Class[]{CityLocation.class}, void.class);
            return;
        }
        // Successful locations from the provider come in here; the work is done in
        // onLocationUpdated.
        onLocationUpdated(result);
    }

    @Override
    public void onPoiSelected(@NonNull Object result) {
        // The result is cast to CityLocation, so any other type delivered here throws
        // ClassCastException.
        onLocated((CityLocation) result);
    }

    @Override
    public void onLocationFailed(@NonNull LocationError error){
        if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, "d9dfb12f0efd20001534da606143cd47", 4611686018427387904L, new Class[]{LocationError.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, "d9dfb12f0efd20001534da606143cd47", new Class[]{LocationError.class}, void.class);
            return;
        }
        // A failure is passed on as a null location, which onLocationUpdated sends to
        // showLocateFailed.
        onLocationUpdated(null);
    }

    public void onLocationUpdated(CityLocation result){
        if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, "8c58874b86db2230f2983d0ab0aa71e7", 4611686018427387904L, new Class[]{CityLocation.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, "8c58874b86db2230f2983d0ab0aa71e7", new Class[]{CityLocation.class}, void.class);
            return;
        }
        // The spinner is stopped and the label reset only if a nearby-row locate click has
        // captured those views. A request started from refreshAddress has none.
        if (locateIcon != null && locateText != null) {
            locateText.setText(getString(R.string.shopping_address_txt_locate_again));
            locateIcon.clearAnimation();
        }
        // The request has finished, so dropping the handle keeps a later cancelLocationRequest
        // from cancelling something already completed.
        cancelLocationRequest();
        if (result != null) {
            applyLocation(result);
        } else {
            showLocateFailed();
        }
        // Passes the search fragment whatever the label now shows: the resolved city name after
        // success, "locate failed" after failure, or the older text when the name was empty.
        searchFragment.setCityName(changeCityText.getText().toString());
    }

    private void applyLocation(@NonNull CityLocation result) {
        if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, "fb94ab97fe5fbfd7680030f147531f8d", 4611686018427387904L, new Class[]{CityLocation.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, "fb94ab97fe5fbfd7680030f147531f8d", new Class[]{CityLocation.class}, void.class);
            return;
        }
        Logger.log(ChooseShoppingAddressActivity.class.getSimpleName(), "onLocationSuccess" + "&cityName=" + result.getCityName() + "&cityId=" + result.getCityId());
        // The label uses the name from the configured city list when one matches, but cityId and
        // cityName keep the raw values from the result.
        setChangeCityText(resolveCityName(result));
        cityId = result.getCityId();
        cityName = result.getCityName();
        // The location is stored first so that the nearby request and the address load that follow
        // can use it.
        addressPresenter.setLocation(result);
        addressPresenter.requestNearbyAddresses(result);
        // This successful path passes true as the first argument, where the failure path and
        // refreshAddress pass false.
        addressPresenter.loadAddresses(true, isLocatingEnabled());
        // Passing false for the timeout shows the relocated tip when locating is set, and the
        // dialog request only matters if permission is missing.
        updateLocationTip(true, false);
    }

    private String resolveCityName(CityLocation result) {
        if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, "4cd517aa926fcfa02bb424f9b6023f6d", 4611686018427387904L, new Class[]{CityLocation.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, "4cd517aa926fcfa02bb424f9b6023f6d", new Class[]{CityLocation.class}, String.class);
        }
        // Looks up PoiManager's current city id, not the result's id, in the configured city list.
        // An empty list, an id of 0 or no match falls back to the result's own name. For example,
        // a list holding city 10 named "A" gives "A" when that id is 10, and the result's name
        // when it is 11.
        List<CityItem> cityItems = PushConfig.getInstance(this).getCityList();
        long locateCityId = PoiManager.getInstance().getCityId();
        if (CollectionUtils.isEmpty(cityItems) || locateCityId == 0){
            return result.getCityName();
        }
        for (CityItem i : cityItems){
            if (i.cityId == locateCityId){
                return i.cityName;
            }
        }
        return result.getCityName();
    }

    private void showLocateFailed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8de762ef9a42969f3d57adfd8f30c369", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8de762ef9a42969f3d57adfd8f30c369", new Class[0], void.class);
            return;
        }
        // The label shows "locate failed", the failure is reported, and the saved addresses still
        // load without a location.
        setChangeCityText(getString(R.string.shopping_address_label_locate_failed));
        ReportUtils.report("b_N3Mbn");
        addressPresenter.loadAddresses(false, isLocatingEnabled());
        // The timeout flag selects the network-error text if a relocation was pending.
        updateLocationTip(true, true);
    }

    private boolean hasLocationPermission() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c738f84be13a292605f07350888e3e86", 4611686018427387904L, new Class[0], boolean.class)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c738f84be13a292605f07350888e3e86", new Class[0], boolean.class);
        }
        this.onRestart();
        // Either permission is enough: fine or coarse location alone makes this return true.
        boolean permitFine = LocationSettingsUtils.hasPermissions((Context) this,
                new String[]{"android.permission.ACCESS_FINE_LOCATION"});
        boolean permitCoarse = LocationSettingsUtils.hasPermissions((Context) this,
                new String[]{"android.permission.ACCESS_COARSE_LOCATION"});
        return permitFine || permitCoarse;
    }

    @Override
    public void onAddressPicked(Address address) {
        if (PatchProxy.isSupport(new Object[]{address}, this, changeQuickRedirect, false, "a5beb0b6a2a1a0e69b8af02929f47d5f", 4611686018427387904L, new Class[]{Address.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{address}, this, changeQuickRedirect, false, "a5beb0b6a2a1a0e69b8af02929f47d5f", new Class[]{Address.class}, void.class);
            return;
        }
        // Only an isDispatch of exactly 1 is accepted; every other value shows the
        // not-dispatchable toast.
        if (address.isDispatch == 1) {
            finishWithAddress(address);
            // finish() only schedules closing, so the cache is still cleared after the result has
            // been set.
            PoiCache.getInstance().clearShippingAddress();
        } else {
            ToastUtils2.show(R.string.pick_address_msg_not_dispatchable);
        }
    }

    @Override
    public void hideSearch() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "be44cc5d59c8f46c4fb30d6b91fee4b3", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "be44cc5d59c8f46c4fb30d6b91fee4b3", new Class[0], void.class);
            return;
        }
        // The overlay is hidden through the stored transaction, the same way onBackPressed does
        // it.
        searchLayout.setVisibility(View.GONE);
        fragmentTransaction.hide(searchFragment);
    }

    private void finishWithAddress(@NonNull Address address) {
        if (PatchProxy.isSupport(new Object[]{address}, this, changeQuickRedirect, false, "2e84572bdc3780838c45dd74ba013854", 4611686018427387904L, new Class[]{Address.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{address}, this, changeQuickRedirect, false, "2e84572bdc3780838c45dd74ba013854", new Class[]{Address.class}, void.class);
            return;
        }
        Intent intent = new Intent();
        // The launching screen receives this under RESULT_OK with the request code it passed to
        // start.
        intent.putExtra("extra_chosen_address", address);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void finishWithPoi(PoiInfo address) {
        if (PatchProxy.isSupport(new Object[]{address}, this, changeQuickRedirect, false, "5c1c47bb7ac5889ef081d2800f2e4ee8", 4611686018427387904L, new Class[]{PoiInfo.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{address}, this, changeQuickRedirect, false, "5c1c47bb7ac5889ef081d2800f2e4ee8", new Class[]{PoiInfo.class}, void.class);
            return;
        }
        Intent intent = new Intent();
        // POI rows return under a different key, so the launching screen must check both
        // "extra_chosen_poi" and "extra_chosen_address".
        intent.putExtra("extra_chosen_poi", address);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    @NonNull
    public String getPageId() {
        return "c_v9bl8b4";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.isSupport(new Object[]{outState}, this, changeQuickRedirect, false, "043b0ebab6265bfb20a0b70f993b134f", 4611686018427387904L, new Class[]{Bundle.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{outState}, this, changeQuickRedirect, false, "043b0ebab6265bfb20a0b70f993b134f", new Class[]{Bundle.class}, void.class);
            return;
        }
        // Only the base behaviour runs; this screen adds no state of its own to the bundle.
        super.onSaveInstanceState(outState);
    }

    private void cancelLocationRequest() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "45dbc3cf18d26c546f4282417ee5b62a", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "45dbc3cf18d26c546f4282417ee5b62a", new Class[0], void.class);
            return;
        }
        // The null check makes repeated calls harmless, for example from onLocationUpdated and
        // then onDestroy.
        if (locationRequest != null) {
            locationRequest.cancel();
            locationRequest = null;
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "391b554af29cfe93823c8a296f357582", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "391b554af29cfe93823c8a296f357582", new Class[0], void.class);
            return;
        }
        super.onDestroy();
        // Cancelling here stops a late location result from arriving at a destroyed screen. The
        // login listener added in onCreate is removed as well.
        cancelLocationRequest();
        MemoryLeakUtils.fixLeak(this);
        addressPresenter.destroy();
        RetailAccountManager.getInstance().removeOnLoginSuccessListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, "f28b8a15817c775ee5aabce1ec76192a", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, "f28b8a15817c775ee5aabce1ec76192a", new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, void.class);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the address editor, opened from the menu or from onLogin. Request code
        // 1 is the map picker opened from the nearby section.
        switch (resultCode) {
            case RESULT_CANCELED:
                if (requestCode == 0) {
                    // The list is reloaded even when the editor was cancelled; other request codes
                    // are ignored.
                    refreshAddress();
                }
                break;
            case RESULT_OK:
                if (requestCode == 0) {
                    // The success toast is shown before the result data is checked. Null data then
                    // does nothing more, and a missing address only reloads the list.
                    ToastUtils2.show(this, R.string.shipping_address_save_address_success);
                    if (data != null) {
                        ShippingAddress shippingAddress = (ShippingAddress) data.getSerializableExtra("extra_shipping_address");
                        if (shippingAddress == null) {
                            refreshAddress();
                            break;
                        }
                        // The new address is cached, its id is stored as the tip address, and it
                        // replaces locatedAddress, so later updateLocationTip calls use it.
                        PoiCache.getInstance().setShippingAddress(shippingAddress, true);
                        PushConfig.getInstance(context).setTipAddressId(shippingAddress.id);
                        tipLayout.setVisibility(View.VISIBLE);
                        locatedAddress = shippingAddress.toAddress();
                        // The name is copied into the tip field because getAddressTip and
                        // updateLocationTip read shippingAddressTip.
                        locatedAddress.shippingAddressTip = locatedAddress.name;
                        showLocatingTip(getAddressTip(locatedAddress));
                        // Reloads the list so the newly saved address appears. This runs after the
                        // tip is drawn.
                        refreshAddress();
                    }
                } else if (requestCode == 1 && data != null) {
                    // Only an Address closes the screen; any other value, including null, leaves
                    // it open.
                    Serializable address = data.getSerializableExtra("extra_pick_address_result");
                    if (address instanceof Address) {
                        PoiCache.getInstance().clearShippingAddress();
                        finishWithAddress((Address) address);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "460e53ad63373294108df798ae1e4e83", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "460e53ad63373294108df798ae1e4e83", new Class[0], void.class);
            return;
        }
        // Back first closes the search overlay and only leaves the screen when the overlay is
        // already hidden.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            searchLayout.setVisibility(View.GONE);
            fragmentTransaction.hide(searchFragment);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setItems(Items items) {
        if (PatchProxy.isSupport(new Object[]{items}, this, changeQuickRedirect, false, "4a0fde411c7a0fa98eb54c5ae52cf93c", 4611686018427387904L, new Class[]{Items.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{items}, this, changeQuickRedirect, false, "4a0fde411c7a0fa98eb54c5ae52cf93c", new Class[]{Items.class}, void.class);
            return;
        }
        // The old rows are reported as removed before the new ones are added and the whole list is
        // redrawn. For example, with 5 old rows the adapter first gets notifyItemRangeRemoved(0,
        // 5).
        statusLayout.showContent();
        int count = this.items.size();
        this.items.clear();
        adapter.notifyItemRangeRemoved(0, count);
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void insertItems(Items items) {
        if (PatchProxy.isSupport(new Object[]{items}, this, changeQuickRedirect, false, "bf30ae29c98b61dd9255ac349f4961fb", 4611686018427387904L, new Class[]{Items.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{items}, this, changeQuickRedirect, false, "bf30ae29c98b61dd9255ac349f4961fb", new Class[]{Items.class}, void.class);
            return;
        }
        // The new rows are inserted after the first three. List.addAll at index 3 throws
        // IndexOutOfBoundsException if fewer than three rows are present.
        this.items.addAll(3, items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeItems(Items items) {
        if (PatchProxy.isSupport(new Object[]{items}, this, changeQuickRedirect, false, "ce7b656d111b0d68a9adf0583f3cc5f8", 4611686018427387904L, new Class[]{Items.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{items}, this, changeQuickRedirect, false, "ce7b656d111b0d68a9adf0583f3cc5f8", new Class[]{Items.class}, void.class);
            return;
        }
        // An empty batch is skipped without a redraw. removeAll drops every row equal to any row
        // in the batch.
        if (!CollectionUtils.isEmpty(items)) {
            this.items.removeAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshItems(Items items) {
        if (PatchProxy.isSupport(new Object[]{items}, this, changeQuickRedirect, false, "72576990b3c67a4dc348df8da053b96d", 4611686018427387904L, new Class[]{Items.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{items}, this, changeQuickRedirect, false, "72576990b3c67a4dc348df8da053b96d", new Class[]{Items.class}, void.class);
            return;
        }
        // Same sequence as setItems: show the content page, announce that the old rows were
        // removed, then add the new rows and redraw.
        statusLayout.showContent();
        int count = this.items.size();
        this.items.clear();
        adapter.notifyItemRangeRemoved(0, count);
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateItems(Items items) {
        if (PatchProxy.isSupport(new Object[]{items}, this, changeQuickRedirect, false, "84a654d1751c8e1dcaa923213b4a3e7a", 4611686018427387904L, new Class[]{Items.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{items}, this, changeQuickRedirect, false, "84a654d1751c8e1dcaa923213b4a3e7a", new Class[]{Items.class}, void.class);
            return;
        }
        // Same replace-all sequence as setItems and refreshItems.
        statusLayout.showContent();
        int count = this.items.size();
        this.items.clear();
        adapter.notifyItemRangeRemoved(0, count);
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLocateFailure() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8386ce2adbe90c3ee3f8bee21fdef902", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8386ce2adbe90c3ee3f8bee21fdef902", new Class[0], void.class);
            return;
        }
        // Replaces the list with the retry error page; its retry button goes back through
        // refreshAddress.
        setChangeCityText(getString(R.string.shopping_address_label_locate_failed));
        statusLayout.showRetryError();
    }

    private boolean isLocatingEnabled() {
        // Always false, so every loadAddresses call in this screen passes false for this argument.
        return false;
    }

    @Override
    public void onLogin(RetailAccount retailAccount) {
        if (PatchProxy.isSupport(new Object[]{retailAccount}, this, changeQuickRedirect, false, "b2ea94bdf28658f0f0b3a455aa7d9d50", 4611686018427387904L, new Class[]{RetailAccount.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{retailAccount}, this, changeQuickRedirect, false, "b2ea94bdf28658f0f0b3a455aa7d9d50", new Class[]{RetailAccount.class}, void.class);
            return;
        }
        Logger.log("retail_account", "onLogin " + this);
        // A deferred add-address request opens the editor and clears the flag. Any other login
        // reloads the list, since the saved addresses depend on the account.
        if (pendingAddAddress) {
            startActivityForResult(new Intent(this, EditShippingAddressActivity.class), 0);
            pendingAddAddress = false;
        } else {
            refreshAddress();
        }
    }

    public static void start(Activity activity, Address locatedAddress, boolean reachable, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{activity, locatedAddress, new Byte(reachable ? (byte)1 : (byte)0), new Integer(requestCode)}, null, changeQuickRedirect, true, "a33fafbbcf46da901dd949fd75f16df3", 4611686018427387904L, new Class[]{Activity.class, Address.class, Boolean.TYPE, Integer.TYPE}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{activity, locatedAddress, new Byte(reachable ? (byte)1 : (byte)0), new Integer(requestCode)}, null, changeQuickRedirect, true, "a33fafbbcf46da901dd949fd75f16df3", new Class[]{Activity.class, Address.class, Boolean.TYPE, Integer.TYPE}, void.class);
            return;
        }
        // A null activity is ignored. The two extras use the keys initViews reads, and the chosen
        // address comes back to the caller with the given requestCode.
        if (activity != null) {
            Intent intent = new Intent(activity, ChooseShoppingAddressActivity.class);
            intent.putExtra("extra_located_address", locatedAddress);
            intent.putExtra("extra_reachable_address", reachable);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private void onPoiClicked(PoiInfo poi){
        if (PatchProxy.isSupport(new Object[]{poi}, this, changeQuickRedirect, false, "53605ce2f0ae06531e6e748125c136a5", 4611686018427387904L, new Class[]{PoiInfo.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{poi}, this, changeQuickRedirect, false, "53605ce2f0ae06531e6e748125c136a5", new Class[]{PoiInfo.class}, void.class);
            return;
        }
        // Deliverable POIs close the screen with the POI. Others only show a toast.
        if (poi.canBeDelivered){
            finishWithPoi(poi);
        } else {
            ToastUtils2.show(R.string.shopping_address_not_dispatchable);
        }
    }

    private void selectShippingAddress(ShippingAddress item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, "0f18a52b65894a7efaf16507bfeb66ec", 4611686018427387904L, new Class[]{ShippingAddress.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, "0f18a52b65894a7efaf16507bfeb66ec", new Class[]{ShippingAddress.class}, void.class);
            return;
        }
        // The id is narrowed to int for the click report only; the cached address keeps its
        // original id.
        int id = (int) item.id;
        // position of the first shipping address in the list
        int index = 0;
        // Stays 0 if no ShippingAddress row exists.
        for (int i = 0; i < items.size(); i++){
            if (items.get(i) instanceof ShippingAddress){
                index = i;
                break;
            }
        }
        // Reports the tapped row's position counted from the first saved-address row. For example,
        // if the first saved row is at index 2 and the tapped one at index 4, the reported
        // position is 2. indexOf matches by equals and returns the first match.
        OrderStatusPusher.reportShippingAddressClick(items.indexOf(item) - index, id, item.isDispatch);

        // Undeliverable addresses are still reported above, but they are not cached and the screen
        // stays open.
        if (item.isDispatch == 0) {
            ToastUtils2.show(R.string.shopping_address_not_dispatchable);
            return;
        }
        // The selected saved address is cached before the screen returns it as an Address.
        PoiCache.getInstance().setShippingAddress(item);
        finishWithAddress(item.toAddress());
    }

}
