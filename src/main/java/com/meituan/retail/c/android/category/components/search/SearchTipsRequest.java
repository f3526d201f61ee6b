/*
 * Holds the city, coordinates, page ids, poi id, user id, utmMedium and version of one request as
 * Gson-named fields, serializable as a whole; only userId differs from its JSON key, userid.
 */
package com.meituan.retail.c.android.category.components.search;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchTipsRequest implements Serializable {
    @SerializedName("cityid")
    public long cityid;

    @SerializedName("lat")
    public double lat;

    @SerializedName("lng")
    public double lng;

    @SerializedName("pageid")
    public int[] pageid;

    @SerializedName("poiId")
    public long poiId;

    @SerializedName("userid")
    public long userId;

    @SerializedName("utmMedium")
    public String utmMedium;

    @SerializedName("version")
    public String version;

}
