/*
 * Wraps the "addressList" JSON array, read as ShippingAddress objects, into shippingAddressList.
 */
package com.meituan.retail.c.android.mine.model.address;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class UserShippingAddressList implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * A fixed serialVersionUID lets stored instances load again after compatible class changes;
     * changing it makes older serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("addressList")
    public List<ShippingAddress> shippingAddressList;
}
