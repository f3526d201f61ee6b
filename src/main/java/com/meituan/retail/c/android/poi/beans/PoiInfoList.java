/*
 * Wraps a list of PoiInfo that Gson reads and hands it out through getPoiInfoList.
 */
package com.meituan.retail.c.android.poi.beans;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;

public class PoiInfoList implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Gson fills this from poiVOList, or from poiViews when that key is missing. With neither key
     * it stays null, because nothing initializes it.
     */
    @SerializedName(alternate = {"poiViews"}, value = "poiVOList")
    public List<PoiInfo> poiInfoList;

    public PoiInfoList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a1189a58dcec26c345a2c9a8cafeb927", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a1189a58dcec26c345a2c9a8cafeb927", new Class[0], Void.TYPE);
        }
    }

    /**
     * Returns the list through CollectionUtils.nonNullList rather than the raw field, after the
     * PatchProxy check.
     */
    public List<PoiInfo> getPoiInfoList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a18baf00166a8d511aa54c7cbe7f4cb5", 4611686018427387904L, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a18baf00166a8d511aa54c7cbe7f4cb5", new Class[0], List.class);
        }
        return CollectionUtils.nonNullList(this.poiInfoList);
    }
}
