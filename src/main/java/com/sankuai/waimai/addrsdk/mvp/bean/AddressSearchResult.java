/*
 * Holds the addresses an address search returned, which Gson reads from the JSON key address_list.
 */
package com.sankuai.waimai.addrsdk.mvp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** The addresses an address search found. */
public class AddressSearchResult implements Serializable {
    @SerializedName("address_list")
    public List<AddressBean> addressList;
}
