/*
 * Gson-mapped, serializable holder for a list of PoiInfo, read from either of two JSON keys.
 */
package com.meituan.retail.c.android.poi.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.client.android.utils.CollectionUtils;

import java.io.Serializable;
import java.util.List;

public class PoiInfoList implements Serializable {
    /**
     * Gson fills this from "poiVOList", or from "poiViews" when the payload uses that key instead.
     */
    @SerializedName(value = "poiVOList", alternate = {"poiViews"})
    public List<PoiInfo> poiInfoList;

    public PoiInfoList() {
    }

    /**
     * Callers go through CollectionUtils.nonNullList rather than the raw field, which stays null
     * when neither key is present.
     */
    public List<PoiInfo> getPoiInfoList() {
        return CollectionUtils.nonNullList(poiInfoList);
    }
}
