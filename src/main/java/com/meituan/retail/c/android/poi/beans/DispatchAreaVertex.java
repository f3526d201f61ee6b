/*
 * Holds one latitude and longitude pair that Gson reads, serves as the element type of PoiInfo's
 * delivery regions, and converts into an AMap LatLng.
 */
package com.meituan.retail.c.android.poi.beans;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

public class DispatchAreaVertex implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;

    /**
     * A patched call replaces this empty constructor body, and either way both coordinates start
     * at 0.0.
     */
    public DispatchAreaVertex() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "221a3c48b944c62262f0d13dec055a00", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "221a3c48b944c62262f0d13dec055a00", new Class[0], Void.TYPE);
        }
    }

    /**
     * Builds a new LatLng on each call and passes latitude first, as LatLng expects. Edits made to
     * this vertex after the call do not show up in the returned object.
     */
    public LatLng toLatLng() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ee87b9fdf4c1fff9d727b21292409cd3", 4611686018427387904L, new Class[0], LatLng.class)) {
            return (LatLng) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ee87b9fdf4c1fff9d727b21292409cd3", new Class[0], LatLng.class);
        }
        return new LatLng(this.latitude, this.longitude);
    }
}
