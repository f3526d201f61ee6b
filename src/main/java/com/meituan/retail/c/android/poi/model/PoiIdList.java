/*
 * Gson-mapped, serializable wrapper for a JSON "poiIdList" array of integer ids.
 */
package com.meituan.retail.c.android.poi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PoiIdList implements Serializable {
    @SerializedName("poiIdList")
    public ArrayList<Integer> poiIdList;
}
