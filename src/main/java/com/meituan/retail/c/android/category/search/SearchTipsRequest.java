/*
 * Gson-serialized request body for search tips, built from the user, store, city and coordinate
 * context.
 */
package com.meituan.retail.c.android.category.search;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchTipsRequest implements Serializable {
    @SerializedName(value = "version")
    public String version;

    /**
     * Serialized as a JSON array under "pageid"; a null array is omitted by default Gson settings.
     */
    @SerializedName(value = "pageid")
    public int[] pageid;

    @SerializedName(value = "userid")
    public long userId;

    @SerializedName(value = "poiId")
    public long poiId;

    @SerializedName(value = "cityid")
    public long cityid;

    @SerializedName(value = "lng")
    public double lng;

    @SerializedName(value = "lat")
    public double lat;

    @SerializedName(value = "utmMedium")
    public String utmMedium;
}
