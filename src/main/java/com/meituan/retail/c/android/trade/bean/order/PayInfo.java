/*
 * Carries what is needed to pay for a placed order: its id or a list of ids, the address, a
 * payment token, a trade number, a pay URL and two flags. Gson fills the fields, and the address
 * accepts either of two JSON keys. The only logic is getOrderList, which passes the id list
 * through CollectionUtils.nonNullList unless PatchProxy dispatches the call.
 */
package com.meituan.retail.c.android.trade.bean.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;

public class PayInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("orderId")
    public long orderId;

    /**
     * Private and separate from orderId; callers reach it only through getOrderList.
     */
    @SerializedName("orderIdList")
    private List<Long> orderList;

    /**
     * Gson fills this from addressInfo or from address, whichever the payload uses.
     */
    @SerializedName(value = "addressInfo", alternate = "address")
    public ShippingAddress address;

    @SerializedName("payToken")
    public String payToken;

    @SerializedName("tradeno")
    public String tradeno;//交易流水号

    public String payUrl;

    /** Whether the order was paid at a store's checkout. */
    @SerializedName("isOfflineOrder")
    public boolean isOfflineOrder;

    /** Whether the user pays WeChat without a password. */
    @SerializedName("isOpenWXNoSecretPay")
    public boolean isOpenWXNoSecretPay;

    public PayInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8e4364615cf8a19d23fd28d7a711fb51", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8e4364615cf8a19d23fd28d7a711fb51", new Class[0], Void.TYPE);
        }
    }

    public List<Long> getOrderList() {
        // Unless patched, returns the id list through CollectionUtils.nonNullList rather than as
        // the raw field.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "cefbe7c574c12b6e6474570ed5caa473", 4611686018427387904L, new Class[0], List.class) ? (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "cefbe7c574c12b6e6474570ed5caa473", new Class[0], List.class) : CollectionUtils.nonNullList(orderList);
    }
}
