/*
 * Gson-mapped request for search tips, carrying city id, longitude and latitude, an array of page
 * ids, a POI id, a user id, a version and a utm medium. The userId field is written under the JSON
 * key userid. Unset numeric fields serialize as 0, and default Gson leaves out a null array or
 * null strings.
 */
package com.meituan.retail.c.android.model.search;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paladin.PaladinEntry;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class SearchTipsRequest implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("cityid")
    public long cityid;

    @SerializedName("lng")
    public double lng;

    @SerializedName("lat")
    public double lat;

    @SerializedName("pageid")
    public int[] pageid;

    @SerializedName("poiId")
    public long poiId;

    @SerializedName("userid")
    public long userId;

    @SerializedName("version")
    public String version;

    @SerializedName("utmMedium")
    public String utmMedium;

    static {
        PaladinEntry.record("079bda573a31b96f5e7fa319599faa86");
    }

}
