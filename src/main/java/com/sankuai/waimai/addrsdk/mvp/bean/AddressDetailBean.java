/*
 * Wraps a single AddressBean read from the JSON key "address_info".
 */
package com.sankuai.waimai.addrsdk.mvp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 地址详情
 */
public class AddressDetailBean implements Serializable {

    @SerializedName("address_info")
    public AddressBean addressBean;

    public AddressBean getAddressBean() {
        return addressBean;
    }
}
