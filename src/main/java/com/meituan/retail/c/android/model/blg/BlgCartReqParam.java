package com.meituan.retail.c.android.model.blg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One self-checkout (blg) cart operation: the store, the operation (ADD, GET, INCREASE, DECREASE,
 * DELETE), where it comes from (CART, ITEMDETAIL) and the goods it acts on (none for GET).
 */
public class BlgCartReqParam implements Serializable {
    @SerializedName("poiId")
    public long poiId;
    @SerializedName("cartOpType")
    public String cartOpType;
    @SerializedName("cartOpSource")
    public String cartOpSource;
    @SerializedName("cartOpProducts")
    public List<BlgCartReqSku> cartOpProducts;
}
