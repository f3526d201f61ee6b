/*
 * Wraps the poiIdList JSON array as Integer values, which are narrower than the long poiId used in
 * PoiInfo and PoiConfigItem.
 */
package com.meituan.retail.c.android.poi.beans;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.ArrayList;

public class PoiIdList implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("poiIdList")
    public ArrayList<Integer> poiIdList;
}
