package com.meituan.retail.c.android.bean.address;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to saving or deleting one of the user's addresses: the address's id and the stores
 * (comma separated) whose stock reaches it.
 */
public class DeleteAddressResult {

    @SerializedName("id")
    public long id;
    @SerializedName("stockPois")
    public String stockPois;

    public String getStockPois() {
        return stockPois;
    }
}
