/*
 * Gson-mapped city search result with the "no_result_tips" string. The "city_list" entries are
 * typed as plain Object, so Gson fills them with its generic types, such as maps for JSON objects
 * and doubles for numbers.
 */
package com.sankuai.waimai.addrsdk.mvp.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
public class CitySearchListBean implements Serializable {
    @SerializedName("city_list")
    private List<Object> cities;

    @SerializedName("no_result_tips")
    private String noResultTips;

    public List<Object> getCities() {
        return cities;
    }

    public String getNoResultTips() {
        return noResultTips;
    }

    public void setCities(List<Object> cities) {
        this.cities = cities;
    }

    public void setNoResultTips(String noResultTips) {
        this.noResultTips = noResultTips;
    }
}
