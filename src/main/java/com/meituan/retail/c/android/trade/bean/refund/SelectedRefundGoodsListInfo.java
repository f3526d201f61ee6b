/*
 * Pairs an order id with the refund goods chosen for it; Gson serializes them under the keys
 * orderId and items.
 */
package com.meituan.retail.c.android.trade.bean.refund;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;

public class SelectedRefundGoodsListInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 8313364377997076537L;
    @SerializedName("items")
    private List<SelectedRefundGoodsItem> goodsList;
    @SerializedName("orderId")
    private long orderId;

    public SelectedRefundGoodsListInfo(long orderId, List<SelectedRefundGoodsItem> goodsList) {
        // With a patch installed, the constructor dispatches and returns early, so orderId and
        // goodsList keep their defaults (0 and null) unless the patch sets them.
        if (PatchProxy.isSupport(new Object[]{new Long(orderId), goodsList}, this, changeQuickRedirect, false, "b744a6ded5cd4a41c35da33ebba7433b", 4611686018427387904L, new Class[]{Long.TYPE, List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(orderId), goodsList}, this, changeQuickRedirect, false, "b744a6ded5cd4a41c35da33ebba7433b", new Class[]{Long.TYPE, List.class}, Void.TYPE);
            return;
        }
        this.orderId = orderId;
        // The caller's list reference is stored as passed, so later changes the caller makes to it
        // show up here.
        this.goodsList = goodsList;
    }

    public long getOrderId() {
        return this.orderId;
    }
}
