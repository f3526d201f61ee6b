/*
 * Gson and Serializable model of a user's shipping address: place name, house number, tag,
 * consignee name, gender and phone, coordinates, dispatch flag and the POI ids that hold stock for
 * it. The constructor fills every string with "" and sets dispatchable, so new instances avoid
 * null text. Helper methods read this state: getAddressId maps a missing address or id to -1,
 * toAddress copies the id, coordinates and name into an Address, and getGenderString turns the
 * gender code into a localized label through ContextProvider's context.
 */
package com.meituan.retail.c.android.poi.beans;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.ContextProvider;
import com.meituan.retail.c.android.poi.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class ShippingAddress implements Serializable {
    /**
     * DISPATCHABLE and NOT_DISPATCHABLE are the values for isDispatch; FEMALE and MALE are the
     * values for consigneeGender, so the same number 1 means different things on the two fields.
     */
    public static final int DISPATCHABLE = 1;
    public static final int FEMALE = 1;
    public static final int MALE = 0;
    public static final int NOT_DISPATCHABLE = 0;
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;
    @SerializedName("address")
    public String addressName;
    @SerializedName("addressTag")
    public String addressTag;
    @SerializedName("addressPerson")
    public String consigneeName;
    @SerializedName("gender")
    public int consigneeGender;
    /**
     * isNeedLogin, isNoneAddress and noneAddress carry no SerializedName, so Gson matches them by
     * their Java field names.
     */
    public boolean isNeedLogin;
    public boolean isNoneAddress;
    @SerializedName("isDispatch")
    public int isDispatch;
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;
    @SerializedName("houseNumber")
    public String houseNumber;
    /**
     * Boxed so that a missing "addressId" stays null and can be told apart from an id of 0.
     */
    @SerializedName("addressId")
    public Integer id;
    public String noneAddress;
    @SerializedName("mobile")
    public String phoneNumber;
    @SerializedName("stockPois")
    private List<Long> stockPois;
    @SerializedName("userId")
    public long userId;

    /**
     * Returns -1 for both a null address and a null id, so callers can't tell the two cases apart;
     * an id of 42 gives 42.
     */
    public static int getAddressId(ShippingAddress shippingAddress) {
        if (PatchProxy.isSupport(new Object[]{shippingAddress}, null, changeQuickRedirect, true, "b480e39dcf6825689b6a506e8eb12dfc", 4611686018427387904L, new Class[]{ShippingAddress.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{shippingAddress}, null, changeQuickRedirect, true, "b480e39dcf6825689b6a506e8eb12dfc", new Class[]{ShippingAddress.class}, Integer.TYPE)).intValue();
        } else if (shippingAddress == null || shippingAddress.id == null) {
            return -1;
        } else {
            return shippingAddress.id.intValue();
        }
    }

    public ShippingAddress() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d989b1dfb61f89ed692cd940a39ee99e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d989b1dfb61f89ed692cd940a39ee99e", new Class[0], Void.TYPE);
            return;
        }
        // These defaults hold only for objects built through this constructor; JSON values that
        // Gson writes afterwards replace them, including an explicit null.
        this.addressName = "";
        this.houseNumber = "";
        this.consigneeName = "";
        this.phoneNumber = "";
        this.isDispatch = 1;
        this.addressTag = "";
        this.noneAddress = "";
        this.isNoneAddress = false;
        this.isNeedLogin = false;
    }

    @NonNull
    public List<Long> getStockPois() {
        // Outside the patched path the result is never null: a missing list becomes an immutable
        // empty list, while a set list is returned as the same reference.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d7b427477270ee7e17759c2b2bea1815", 4611686018427387904L, new Class[0], List.class) ? (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d7b427477270ee7e17759c2b2bea1815", new Class[0], List.class) : this.stockPois == null ? Collections.emptyList() : this.stockPois;
    }

    public void setStockPois(@Nullable List<Long> stockPois) {
        this.stockPois = stockPois;
    }

    @NonNull
    public Address toAddress() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b979fb8122050a67a34ec9d0bfedafb5", 4611686018427387904L, new Class[0], Address.class)) {
            return (Address) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b979fb8122050a67a34ec9d0bfedafb5", new Class[0], Address.class);
        }
        Address address = new Address();
        // A null id leaves Address.id at whatever the Address constructor gave it rather than -1.
        if (this.id != null) {
            address.id = this.id.intValue();
        }
        address.latitude = this.latitude;
        address.longitude = this.longitude;
        address.name = this.addressName;
        return address;
    }

    public String getGenderString() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c7199351e988ec00c975f69db8979bf1", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c7199351e988ec00c975f69db8979bf1", new Class[0], String.class);
        }
        // Codes other than 0 and 1, such as 2 or -1, fall through to the male label, the same as
        // 0.
        switch (this.consigneeGender) {
            case 0:
                return ContextProvider.getContext().getString(R.string.shipping_address_label_male_gender);
            case 1:
                return ContextProvider.getContext().getString(R.string.shipping_address_label_female_gender);
            default:
                return ContextProvider.getContext().getString(R.string.shipping_address_label_male_gender);
        }
    }
}
