/*
 * Holds a list of PoiInfo entries read from the JSON key "poiVOList" and turns them into one flat
 * text line for logging or display. The only behaviour beyond the field is toString, which writes
 * each entry's fields as labelled "name:value," pairs one after another.
 */
package com.meituan.retail.c.android.poi.beans;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public class PoiInfos implements Serializable {
    /**
     * Hook used by PatchProxy: when PatchProxy.isSupport accepts a call, the method's work is
     * handed to PatchProxy.accessDispatch instead of running the code below it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("poiVOList")
    public List<PoiInfo> poiInfoList;

    public PoiInfos() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "29a7b2ff33d0df4043a718cbe9c52920", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "29a7b2ff33d0df4043a718cbe9c52920", new Class[0], Void.TYPE);
        }
    }

    @Override
    public String toString() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1eda63c5c967bb92c24dbccac2efc00d", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1eda63c5c967bb92c24dbccac2efc00d", new Class[0], String.class);
        }
        // When CollectionUtils.isEmpty reports the list empty, the result is an empty string
        // rather than any labels.
        if (CollectionUtils.isEmpty((Collection) this.poiInfoList)) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (PoiInfo poiInfo : this.poiInfoList) {
            // Each entry ends with a trailing comma and no other separator, so two POIs give
            // "poiId:1,...,servicePhone:x,poiId:2,...,servicePhone:y,".
            stringBuffer.append("poiId:").append(poiInfo.poiId).append(",").append("address:").append(poiInfo.address).append(",").append("cityId:").append(poiInfo.cityId).append(",").append("poiName:").append(poiInfo.poiName).append(",").append("latitude:").append(poiInfo.latitude).append(",").append("longitude:").append(poiInfo.longitude).append(",").append("status:").append(poiInfo.status).append(",").append("servicePhone:").append(poiInfo.servicePhone).append(",");
        }
        return stringBuffer.toString();
    }
}
