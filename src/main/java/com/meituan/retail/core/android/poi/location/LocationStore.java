/*
 * Process-wide holder of the current Address, the current ShippingAddress and a valid flag, plus
 * two listener registries. getInstance returns one instance, created lazily through a holder
 * class. Its constructor clears valid and registers, with the account manager, a LogoutListener
 * built on this store. The getters, setters and reset touch the fields directly, with no locking
 * or notification, and getShippingAddressName derives a display string from the current shipping
 * address.
 */
package com.meituan.retail.core.android.poi.location;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

/**
 * 地址，配送地址存储
 */
public final class LocationStore {
    public static ChangeQuickRedirect changeQuickRedirect;
    public boolean valid;
    public Address address;
    public ShippingAddress shippingAddress;

    /**
     * Has no methods; registered listeners are only stored in locationListeners.
     */
    public interface LocationListener2 {
    }

    public ArrayList addressListeners;
    public ArrayList locationListeners;
    /**
     * Also has no methods; instances are only stored in addressListeners.
     */
    public interface AddressListener{
    }

    /**
     * A null listener returns before the list is created. Duplicates are rejected by equals
     * through contains, so registering one listener twice stores it once.
     */
    public final void addLocationListener(LocationListener2 l) {
        Object[] objArr = {l};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (!PatchProxy.isSupport(objArr, this, redirect, 3274793)) {
            if (l != null) {
                if (this.locationListeners == null) {
                    this.locationListeners = new ArrayList();
                }
                if (!this.locationListeners.contains(l)) {
                    this.locationListeners.add(l);
                    return;
                }
                return;
            }
            return;
        }
        PatchProxy.accessDispatch(objArr, this, redirect, 3274793);
    }

    public final void addAddressListener(@Nullable AddressListener l) {
        Object[] objArr = {l};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (!PatchProxy.isSupport(objArr, this, redirect, 11619477)) {
            // Unlike addLocationListener, this creates the list even when l is null, and only
            // afterwards rejects the null.
            if (this.addressListeners == null) {
                this.addressListeners = new ArrayList();
            }
            if (l != null && !this.addressListeners.contains(l)) {
                this.addressListeners.add(l);
                return;
            }
            return;
        }
        PatchProxy.accessDispatch(objArr, this, redirect, 11619477);
    }

    public static final class LocationStoreHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static final LocationStore instance = new LocationStore();
    }

    public static LocationStore getInstance() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, redirect, 2404149)) {
            return (LocationStore) PatchProxy.accessDispatch(objArr, null, redirect, 2404149);
        }
        return LocationStoreHolder.instance;
    }

    public LocationStore() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (!PatchProxy.isSupport(objArr, this, redirect, 12001703)) {
            this.valid = false;
            try {
                // If the account manager cannot be obtained or registration throws, the stack
                // trace is printed and the store is still constructed, just without the logout
                // hook.
                AppInitManager.requireAccountManager().addOnLogoutListener(new LogoutListener(this));
            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
            return;
        }
        PatchProxy.accessDispatch(objArr, this, redirect, 12001703);
    }

    @Nullable
    public final Address getAddress() {
        return this.address;
    }

    @Nullable
    public final ShippingAddress getShippingAddress() {
        return this.shippingAddress;
    }

    public final boolean isValid() {
        return this.valid;
    }

    public final void reset() {
        // Only clears the flag; address and shippingAddress are kept.
        this.valid = false;
    }

    public final void setAddress(@Nullable Address address) {
        this.address = address;
    }

    public final void setShippingAddress(@Nullable ShippingAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public final String getShippingAddressName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 2928700)) {
            return (String) PatchProxy.accessDispatch(objArr, this, redirect, 2928700);
        }
        ShippingAddress current = this.shippingAddress;
        // Returns addressName followed directly by houseNumber with no separator: "Park Road 8"
        // and "Unit 3" give "Park Road 8Unit 3". A null houseNumber adds nothing, and a null
        // shipping address or an empty addressName gives "".
        if (current != null && !TextUtils.isEmpty(current.addressName)) {
            StringBuilder sb = new StringBuilder();
            sb.append(current.addressName);
            sb.append(current.houseNumber != null ? current.houseNumber : "");
            return sb.toString();
        }
        return "";
    }
}
