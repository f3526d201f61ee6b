/*
 * Gson target that reads the JSON array "addressList" into a public list of Address objects; the
 * field stays null when the key is absent.
 */
package com.meituan.retail.c.android.trade.bean.shippingaddress;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class AddressList implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;
    @SerializedName("addressList")
    public List<Address> addressList;
}
