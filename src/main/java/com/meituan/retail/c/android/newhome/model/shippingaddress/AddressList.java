/*
 * Serializable wrapper that Gson fills from the JSON addressList array, one Address per element.
 */
package com.meituan.retail.c.android.newhome.model.shippingaddress;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

/*
 * 用户地址列表
 */
public class AddressList implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A fixed id keeps serialized instances readable while the field set stays the same.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("addressList")
    public List<Address> addressList;
}
