/*
 * Gson model of a location-to-store lookup result: the resolved location text, a suggested
 * shipping address, the user's address list, the candidate stores and several display tips and
 * flags. Many fields carry names that differ from their JSON keys, for example poiInfoList from
 * "poiViews", isDefaultPoi from "defaultPoiLogic" and suggestedShippingAddress from "address". The
 * constructor sets banTips to 1. toString dumps all sixteen fields, nesting the toString output of
 * the PoiTip, PoiInfo and ShippingAddress values.
 */
package com.meituan.retail.c.android.poi.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;

public class PoiLocation implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("banTips")
    public int banTips;
    @SerializedName("banner")
    public String bannerUrl;
    @SerializedName("bottomBarText")
    public String bottomBarText;
    @SerializedName("globalAddress")
    public ShippingAddress globalAddress;
    @SerializedName("poiTip")
    public PoiTip poiTip;
    @SerializedName("poiViews")
    public List<PoiInfo> poiInfoList;
    @SerializedName("suggestAddressLogic")
    public boolean suggestAddressLogic;
    @SerializedName("locationType")
    public int locationType;
    @SerializedName("defaultPoiLogic")
    public boolean isDefaultPoi;
    @SerializedName("poiStrategy")
    public int poiStrategy;
    @SerializedName("location")
    // 定位/位置信息
    public String shippingAddressName;
    @SerializedName("tip")
    public String tip;
    @SerializedName("showLocationAdr")
    public boolean showLocationAdr;
    @SerializedName("address")
    public ShippingAddress suggestedShippingAddress;
    @SerializedName("addressList")
    public List<ShippingAddress> shippingAddressList;
    //收货地址是否限制识别
    @SerializedName("limitIdentification")
    public boolean limitIdentification;

    /**
     * Gson builds instances through this no-argument constructor, so a payload without "banTips"
     * keeps 1 instead of 0; on the redirected path banTips stays 0.
     */
    public PoiLocation() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (!PatchProxy.isSupport(objArr, this, redirect, 10704333)) {
            this.banTips = 1;
        } else {
            PatchProxy.accessDispatch(objArr, this, redirect, 10704333);
        }
    }

    @Override
    public final String toString() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        return PatchProxy.isSupport(objArr, this, redirect, 9428769) ? (String) PatchProxy.accessDispatch(objArr, this, redirect, 9428769) : "PoiLocation{banTips=" + this.banTips + ", shippingAddressName='" + this.shippingAddressName + "', globalAddress=" + this.globalAddress + ", showLocationAdr=" + this.showLocationAdr + ", suggestedShippingAddress=" + this.suggestedShippingAddress + ", poiInfoList=" + this.poiInfoList + ", locationType=" + this.locationType + ", isDefaultPoi=" + this.isDefaultPoi + ", suggestAddressLogic=" + this.suggestAddressLogic + ", limitIdentification=" + this.limitIdentification + ", shippingAddressList=" + this.shippingAddressList + ", bannerUrl='" + this.bannerUrl + "', tip='" + this.tip + "', poiTip=" + this.poiTip + ", bottomBarText='" + this.bottomBarText + "', poiStrategy=" + this.poiStrategy + '}';
    }
}
