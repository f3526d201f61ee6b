/*
 * Records one index entry for a cached app: its id, publish id, fetch time, extra parameters and
 * product type, with a toString that prints all five.
 */
package com.meituan.android.mercury.msc.adaptor.bean;

import androidx.annotation.Keep;

import com.meituan.met.mercury.load.bean.ExtraParamsBean;

import java.util.List;

@Keep
public class MSCCacheIndexInfo {
    public String appId;
    public String publishId;
    public long getTime;
    public List<ExtraParamsBean> extraParams;
    public String productType;

    public MSCCacheIndexInfo(String appId, String publishId, long getTime, List<ExtraParamsBean> extraParams, String productType) {
        this.appId = appId;
        this.publishId = publishId;
        this.getTime = getTime;
        // The caller's list is stored by reference, so later changes to it show here.
        this.extraParams = extraParams;
        this.productType = productType;
    }

    @Override
    public String toString() {
        // This prints getTime before publishId, not in constructor order, and a null extraParams
        // prints as null.
        return "MSCCacheIndexInfo{" +
                "appId='" + appId + '\'' +
                ", getTime=" + getTime +
                ", publishId='" + publishId + '\'' +
                ", extraParams=" + extraParams +
                ", productType='" + productType + '\'' +
                '}';
    }
}
