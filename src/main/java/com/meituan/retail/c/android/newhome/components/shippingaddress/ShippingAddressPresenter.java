/*
 * Holds the address chooser's data and rebuilds its rows from it. loadAddresses fetches the saved
 * addresses (none for a logged-out user) and sends the full list through setItems.
 * requestNearbyAddresses fetches places around a located point and sends the list again through
 * refreshItems, and expandAddresses and collapseAddresses change how many saved addresses show and
 * send it through updateItems. Every list comes from buildItems, so it reflects savedAddresses,
 * nearbyAddresses, expanded and failed as they are at that moment.
 */
package com.meituan.retail.c.android.newhome.components.shippingaddress;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.android.network.request.RequestHandle;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.network.callback.ResponseCallback;
import com.meituan.retail.c.android.newhome.model.shippingaddress.AddressList;
import com.meituan.retail.c.android.newhome.service.ServiceManager;
import com.meituan.retail.c.android.newhome.service.api.AddressService;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.AddressPoiResult;
import com.meituan.retail.c.android.poi.model.AddressRespV2;
import com.meituan.retail.c.android.poi.model.CityLocation;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.core.android.poi.network.IPoiService;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads what the address chooser lists: the user's saved addresses (the first three, or all once
 * unfolded, with the unfold row when there are more), then the places near where the user was
 * located. A failed load of the saved addresses leaves only the retry row.
 */
public class ShippingAddressPresenter {
    /**
     * How many saved addresses show while folded; when there are more than this, the ExpandItem
     * row is added.
     */
    static final int FOLDED_COUNT = 3;

    private final SearchAddressLoader.Callback view;
    /**
     * Replaced on each successful load or logged-out load; a failure leaves it as it was, though
     * it is then not shown.
     */
    private final List<ShippingAddress> savedAddresses = new ArrayList<>();
    private final List<Address> nearbyAddresses = new ArrayList<>();
    private boolean expanded;
    /**
     * True after a failed saved-address load; buildItems then returns only the retry row and drops
     * the nearby places too.
     */
    private boolean failed;
    private Address locatedAddress;
    /**
     * Built by setLocation; reload passes whether it exists.
     */
    private Address location;
    private String cityName;
    private Subscription addressRequest;
    private RequestHandle<ApiResponse<AddressList, ResponseError>> nearbyRequest;

    public ShippingAddressPresenter(Context context, SearchAddressLoader.Callback view) {
        this.view = view;
    }

    /**
     * Resets only the fold and failure state; loaded addresses and the location are kept, and no
     * list is sent.
     */
    public void init() {
        expanded = false;
        failed = false;
    }

    /** The address the home page showed when it opened the chooser (may be null). */
    public void setLocatedAddress(@Nullable Address locatedAddress) {
        this.locatedAddress = locatedAddress;
    }

    /** Where the user was located last, as an address (null before the first fix). */
    @Nullable
    public Address getLocation() {
        return location;
    }

    /**
     * Copies the coordinates and address text from the fix; the city name becomes the address's
     * name.
     */
    public void setLocation(@NonNull CityLocation located) {
        Address address = new Address();
        address.latitude = located.getLatitude();
        address.longitude = located.getLongitude();
        address.address = located.getAddress();
        address.name = located.getCityName();
        location = address;
    }

    /** The city the user chose for searching. */
    public void changeCity(String cityName) {
        this.cityName = cityName;
    }

    /** Loads the saved addresses (a logged-out user has none) and lists them with the places near. */
    public void loadAddresses(boolean located, boolean locatingEnabled) {
        // Drops a pending load first so an older reply cannot overwrite this one.
        cancelAddresses();
        // Logged out: no request is made, the saved addresses are emptied and any earlier failure
        // is cleared, so the list holds only the nearby places.
        if (!RetailAccountManager.getInstance().isLogin()) {
            savedAddresses.clear();
            failed = false;
            view.setItems(buildItems());
            return;
        }
        // Asks for the saved addresses with the current poi id as text, and observes the reply on
        // the main thread, where the view callbacks run.
        addressRequest = ServiceManager.getInstance().create(IPoiService.class)
                .getAddressListInfoByPoiIds(String.valueOf(PoiManager.getInstance().getPoiId()), 1, -1L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkCallback<AddressRespV2, ResponseError>() {
                    @Override
                    public void onSuccess(@Nullable AddressRespV2 data) {
                        savedAddresses.clear();
                        if (data != null && data.getAddressList() != null) {
                            // Null entries and entries without an address are skipped.
                            for (AddressPoiResult result : data.getAddressList()) {
                                if (result != null && result.getAddress() != null) {
                                    savedAddresses.add(result.getAddress());
                                }
                            }
                        }
                        failed = false;
                        view.setItems(buildItems());
                    }

                    @Override
                    public void onFailure(@NonNull NetworkResponse<ResponseError> response) {
                        // savedAddresses keeps its earlier contents, but buildItems shows only the
                        // retry row until a later load succeeds.
                        failed = true;
                        view.setItems(buildItems());
                    }
                });
    }

    /** Asks for the places near the located point and lists them under the saved addresses. */
    public void requestNearbyAddresses(@NonNull CityLocation located) {
        // Cancels the previous nearby request before starting one for the new point.
        if (nearbyRequest != null) {
            nearbyRequest.cancel();
        }
        nearbyRequest = ServiceManager.getInstance().create(AddressService.class)
                .getNearbyAddresses(located.getLatitude(), located.getLongitude());
        nearbyRequest.setCallback(new ResponseCallback<AddressList>() {
            @Override
            public void onResponse(@Nullable AddressList response) {
                // The reply replaces the nearby places; a null reply or a null list empties them.
                nearbyAddresses.clear();
                if (response != null && response.addressList != null) {
                    nearbyAddresses.addAll(response.addressList);
                }
                // Sent as refreshItems even if the saved addresses have not loaded yet; buildItems
                // then lists only the nearby places.
                view.refreshItems(buildItems());
            }
        }).start();
    }

    public void expandAddresses() {
        expanded = true;
        view.updateItems(buildItems());
    }

    public void collapseAddresses() {
        expanded = false;
        view.updateItems(buildItems());
    }

    /** Loads everything again, as the retry row asks. */
    public void reload() {
        // Repeats the saved-address load; the nearby places stay as they were loaded.
        loadAddresses(location != null, false);
    }

    /**
     * Cancels both requests and clears their handles.
     */
    public void destroy() {
        cancelAddresses();
        if (nearbyRequest != null) {
            nearbyRequest.cancel();
            nearbyRequest = null;
        }
    }

    private Items buildItems() {
        Items items = new Items();
        if (failed) {
            items.add(new RetryItem());
            return items;
        }
        // With 5 saved addresses, folded shows indexes 0 to 2 and expanded shows 0 to 4; with 2,
        // both show either way.
        int shown = expanded ? savedAddresses.size() : Math.min(FOLDED_COUNT, savedAddresses.size());
        items.addAll(savedAddresses.subList(0, shown));
        // Depends on the total, not on expanded, so the row stays after unfolding and can fold the
        // addresses again; exactly 3 saved addresses give no row.
        if (savedAddresses.size() > FOLDED_COUNT) {
            items.add(new ExpandItem());
        }
        // The nearby places always come after the saved ones and the expand row.
        items.addAll(nearbyAddresses);
        return items;
    }

    private void cancelAddresses() {
        if (addressRequest != null) {
            addressRequest.unsubscribe();
            addressRequest = null;
        }
    }
}
