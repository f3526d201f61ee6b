/*
 * Holds a delivery address as sent and received in JSON, with Gson mapping keys such as address,
 * addressId, addressPerson and mobile onto differently named fields. The constructor fills most
 * strings with "", sets id and deliveryType to -1 and isDispatch to 1, and those values remain
 * wherever a key is missing. fromAddress and toAddress convert to and from Address through eight
 * shared fields. getAddressId turns a null address into -1, the same value an address with no
 * assigned id carries.
 */
package com.meituan.retail.c.android.poi.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;

public class ShippingAddress implements Serializable {
    /**
     * Part of the Java serialization form; changing it makes instances serialized earlier fail to
     * deserialize with InvalidClassException.
     */
    public static final long serialVersionUID = 2;
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("address")
    public String addressName;
    @SerializedName("addressId")
    public long id;
    @SerializedName("houseNumber")
    public String houseNumber;
    /**
     * isNeedLogin, isNoneAddress, deliveryType and noneAddress carry no SerializedName, so under
     * Gson's default naming their Java field names serve as JSON keys.
     */
    public boolean isNeedLogin;
    public boolean isNoneAddress;
    @SerializedName("addressPerson")
    public String consigneeName;
    @SerializedName("gender")
    public int consigneeGender;
    public int deliveryType;
    public String noneAddress;
    @SerializedName("isDefault")
    public boolean isDefault;
    @SerializedName("mobile")
    public String phoneNumber;
    @SerializedName("poiIds")
    public List<Long> poiIds;
    @SerializedName("isDispatch")
    public int isDispatch;
    @SerializedName("addressTag")
    public String addressTag;
    @SerializedName("longitude")
    public double longitude;
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("userId")
    public long userId;
    /** The stores (comma separated) whose stock reaches this address, as saving it answers. */
    @SerializedName("stockPois")
    public String stockPois;

    /**
     * Gson uses this no-argument constructor, so JSON lacking a key leaves that field at the value
     * set here. poiIds, stockPois, userId, the coordinates and consigneeGender get no value here
     * and stay null or 0.
     */
    public ShippingAddress() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = ShippingAddress.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 8102182)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 8102182);
            return;
        }
        this.id = -1;
        this.addressName = "";
        this.houseNumber = "";
        this.consigneeName = "";
        this.phoneNumber = "";
        this.isDefault = false;
        this.isDispatch = 1;
        this.addressTag = "";
        this.noneAddress = "";
        this.isNoneAddress = false;
        this.isNeedLogin = false;
        this.deliveryType = -1;
    }

    public static ShippingAddress fromAddress(Address address) {
        Object[] objArr = {address};
        ChangeQuickRedirect changeQuickRedirect = ShippingAddress.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 10617889)) {
            return (ShippingAddress) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 10617889);
        }
        // A null address throws NullPointerException at the first field read. Fields that Address
        // does not supply, such as consigneeName, phoneNumber, poiIds and isDispatch, keep the
        // constructor values "", "", null and 1.
        ShippingAddress shippingAddress = new ShippingAddress();
        shippingAddress.id = address.id;
        shippingAddress.addressName = address.name;
        shippingAddress.longitude = address.longitude;
        shippingAddress.latitude = address.latitude;
        shippingAddress.houseNumber = address.houseNumber;
        shippingAddress.addressTag = address.addressTag;
        shippingAddress.deliveryType = address.deliveryType;
        shippingAddress.isDefault = address.isDefault;
        return shippingAddress;
    }

    /**
     * The inverse of fromAddress: copies id, name, coordinates, house number, tag, delivery type
     * and default flag; the other Address fields keep their defaults.
     */
    public final Address toAddress() {
        Address address = new Address();
        address.id = this.id;
        address.name = this.addressName;
        address.longitude = this.longitude;
        address.latitude = this.latitude;
        address.houseNumber = this.houseNumber;
        address.addressTag = this.addressTag;
        address.deliveryType = this.deliveryType;
        address.isDefault = this.isDefault;
        return address;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this address.
     */
    public final List<Long> getPoiIds() {
        return poiIds;
    }

    public final void setStockPois(String stockPois) {
        this.stockPois = stockPois;
    }

    public static long getAddressId(ShippingAddress shippingAddress) {
        Object[] objArr = {shippingAddress};
        ChangeQuickRedirect changeQuickRedirect = ShippingAddress.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 7733896)) {
            return (Long) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 7733896);
        }
        // A null argument and an address whose id was never set both give -1, so the result cannot
        // tell them apart.
        return shippingAddress == null ? -1 : shippingAddress.id;
    }

    @Override
    public final String toString() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = ShippingAddress.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 2589278)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 2589278);
        }
        // Lists every field except stockPois; string fields are wrapped in single quotes, and
        // poiIds prints through List.toString, or as null.
        return "ShippingAddress{id=" + this.id + ", userId=" + this.userId + ", addressName='" + this.addressName + "', houseNumber='" + this.houseNumber + "', longitude=" + this.longitude + ", latitude=" + this.latitude + ", consigneeName='" + this.consigneeName + "', consigneeGender=" + this.consigneeGender + ", phoneNumber='" + this.phoneNumber + "', isDispatch=" + this.isDispatch + ", addressTag='" + this.addressTag + "', noneAddress='" + this.noneAddress + "', isNoneAddress=" + this.isNoneAddress + ", isNeedLogin=" + this.isNeedLogin + ", deliveryType=" + this.deliveryType + ", isDefault=" + this.isDefault + ", poiIds=" + this.poiIds + '}';
    }
}
