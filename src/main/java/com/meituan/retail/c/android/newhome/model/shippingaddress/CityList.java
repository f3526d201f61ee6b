/*
 * Serializable wrapper that Gson fills from the JSON cityList array, one CityItem per element.
 */
package com.meituan.retail.c.android.newhome.model.shippingaddress;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

// 城市列表数据
public class CityList implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("cityList")
    public List<CityItem> cityList;
}
