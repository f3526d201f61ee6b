/*
 * Pairs a stored response string (JSON key "data") with a time value (key "time"), so a cached
 * result is kept together with when it was stored; getPoiResponse returns the raw string unparsed.
 */
package com.meituan.retail.c.android.poi.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

public class CachePoi implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("data")
    public String poiResponse;
    @SerializedName("time")
    public long cacheTime;

    public CachePoi() {
    }

    @Override
    public final String toString() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        // Prints cacheTime before the quoted poiResponse; a null response prints as
        // poiResponse='null'.
        return PatchProxy.isSupport(objArr, this, redirect, 5942344) ? (String) PatchProxy.accessDispatch(objArr, this, redirect, 5942344) : "CachePoi{cacheTime=" + this.cacheTime + ", poiResponse='" + this.poiResponse + "'}";
    }

    public final String getPoiResponse() {
        return this.poiResponse;
    }
}
