/*
 * Serializable city entry read by Gson; the constructor defaults canLocation to true and type to
 * 2, and Gson keeps those values when the JSON omits them, since it runs the no-argument
 * constructor.
 */
package com.meituan.retail.c.android.newhome.model.shippingaddress;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

// 城市列表数据项
public class CityItem implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public boolean canLocation;   // 是否支持定位
    public int type;
    @SerializedName("cityId")
    public long cityId;
    @SerializedName("cityName")
    public String cityName;
    @SerializedName("initial")
    public String initial;

    public CityItem() {
        this.canLocation = true;
        this.type = 2;
    }
}
