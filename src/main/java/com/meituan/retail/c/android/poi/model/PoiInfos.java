/*
 * Gson-mapped wrapper around a list of PoiInfo. It accepts the list under either of two JSON keys,
 * and toString flattens every entry into one comma-separated string for readable output.
 */
package com.meituan.retail.c.android.poi.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;

/**
 * poi数据模型部分
 */
public class PoiInfos implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Gson reads "poiVOList" or the alternate "poiInfos" and writes only "poiVOList".
     */
    @SerializedName(value = "poiVOList", alternate = "poiInfos")
    public List<PoiInfo> poiInfoList;

    @Override
    public String toString() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 8684297)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 8684297);
        }
        // A list that CollectionUtils.isEmpty reports as empty gives "" rather than "null" or a
        // bare separator.
        if (CollectionUtils.isEmpty(poiInfoList)) {
            return "";
        }
        StringBuffer result = new StringBuffer();
        // Each entry adds seven "key:value," pairs with no other separator between entries, so two
        // entries read "poiId:1,...,servicePhone:x,poiId:2,...".
        for (PoiInfo poiInfo : poiInfoList) {
            result.append("poiId:" + poiInfo.poiId + ",");
            result.append("address:" + poiInfo.address + ",");
            result.append("cityId:" + poiInfo.cityId + ",");
            result.append("poiName:" + poiInfo.poiName + ",");
            result.append("latitude:" + poiInfo.latitude + ",");
            result.append("longitude:" + poiInfo.longitude + ",");
            result.append("servicePhone:" + poiInfo.servicePhone + ",");
        }
        return result.toString();
    }
}
