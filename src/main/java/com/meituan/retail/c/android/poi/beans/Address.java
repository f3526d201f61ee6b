/*
 * Holds one address with a name, detail text, coordinates and a dispatch flag, read by Gson or
 * copied through the copy constructor. Both constructors first fill the string fields with empty
 * strings and set isDispatch and showType to 1. toString renders a compact Locale.US summary.
 */
package com.meituan.retail.c.android.poi.beans;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.Locale;

public class Address implements Serializable {
    public static final int DISPATCHABLE = 1;
    public static final int ID_DEFAULT = -2;
    public static final int ID_HOME_LOCATE = 0;
    public static final int ID_PROACTIVE_LOCATE = -1;
    public static final int NOT_DISPATCHABLE = 0;
    public static final int STATE_DEFAULT = 1;
    public static final int STATE_LOCATION = 0;
    public static final int STATE_MORE = 2;
    public static final int STATE_NONE = 3;
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;
    @SerializedName("address")
    public String detailName;
    /**
     * Expose with both flags false keeps id out of JSON only on a Gson built with
     * excludeFieldsWithoutExposeAnnotation. Any other Gson still reads and writes it.
     */
    @Expose(deserialize = false, serialize = false)
    public int id;
    @SerializedName("isDispatch")
    public int isDispatch;
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;
    @SerializedName("name")
    public String name;
    public int showType;
    public String shippingAddressTip;

    public Address() {
        // If PatchProxy reports a replacement, the return skips the defaults below, which leaves
        // the strings null and the ints at 0.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "bf4a0886d5cba27903a4083384863122", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "bf4a0886d5cba27903a4083384863122", new Class[0], Void.TYPE);
            return;
        }
        this.id = 0;
        this.name = "";
        this.detailName = "";
        this.isDispatch = 1;
        this.showType = 1;
        this.shippingAddressTip = "";
    }

    /**
     * A null address throws NullPointerException once address.id is read, which happens after the
     * PatchProxy check.
     */
    public Address(@NonNull Address address) {
        if (PatchProxy.isSupport(new Object[]{address}, this, changeQuickRedirect, false, "f2c907b9ab07c827f955e543e95fa429", 4611686018427387904L, new Class[]{Address.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{address}, this, changeQuickRedirect, false, "f2c907b9ab07c827f955e543e95fa429", new Class[]{Address.class}, Void.TYPE);
            return;
        }
        // The code below overwrites these defaults for every field except showType, which keeps 1.
        this.id = 0;
        this.name = "";
        this.detailName = "";
        this.isDispatch = 1;
        this.showType = 1;
        this.shippingAddressTip = "";
        this.id = address.id;
        this.name = address.name;
        this.shippingAddressTip = address.shippingAddressTip;
        this.detailName = address.detailName;
        this.latitude = address.latitude;
        this.longitude = address.longitude;
        this.isDispatch = address.isDispatch;
    }

    public String toString() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a7da4a815e35cc896247bc205b3e1ed8", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a7da4a815e35cc896247bc205b3e1ed8", new Class[0], String.class);
        }
        // Name and detailName print with no separator, so id 3, name Home, detail Room 5 and
        // isDispatch 1 give {id:3, name:HomeRoom 5, dispatch:1}. Locale.US keeps the digits in
        // ASCII on any device locale.
        return String.format(Locale.US, "{id:%d, name:%s%s, dispatch:%d}", new Object[]{Integer.valueOf(this.id), this.name, this.detailName, Integer.valueOf(this.isDispatch)});
    }
}
