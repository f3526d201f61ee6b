/*
 * Gson target that reads the same JSON key "addressList" as AddressList, but into ShippingAddress
 * elements, which PreviewAddressItem extends; the list stays null if the key is absent.
 */
package com.meituan.retail.c.android.trade.bean.shippingaddress;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class UserShippingAddressList implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;
    @SerializedName("addressList")
    public List<ShippingAddress> shippingAddressList;
}
