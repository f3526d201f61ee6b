package com.meituan.retail.c.android.bean.address;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

/**
 * 用户收货地址列表
 */
public class UserShippingAddressList implements Serializable {
    // Robust hot-patch hook
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Gson reads the JSON key "addressList", so the field can be renamed but the annotation must
     * match the server.
     */
    @SerializedName("addressList")
    public List<ShippingAddress> shippingAddressList;

}
