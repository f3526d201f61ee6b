/*
 * Serializable wrapper for the user's shipping addresses; Gson reads the JSON key addressList into
 * shippingAddressList, so the field name differs from the key.
 */
package com.meituan.retail.c.android.newhome.model.shippingaddress;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

// 用户收货地址列表
public class UserShippingAddressList implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;

    @SerializedName("addressList")
    public List<ShippingAddress> shippingAddressList;
}
