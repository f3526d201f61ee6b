/*
 * Serializable set of values that Gson writes under fixed keys: city id, latitude, longitude, user
 * id, store id, utm medium, a version string and an int array of page ids. Note that userId is
 * written under the lowercase key userid.
 */
package com.meituan.retail.c.android.goodsdetail.model.search;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class SearchTipsRequest implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("cityid")
    public long cityid;
    @SerializedName("lat")
    public double lat;
    @SerializedName("lng")
    public double lng;
    @SerializedName("userid")
    public long userId;
    @SerializedName("poiId")
    public long poiId;
    @SerializedName("utmMedium")
    public String utmMedium;
    @SerializedName("version")
    public String version;
    @SerializedName("pageid")
    public int pageid[];
}
