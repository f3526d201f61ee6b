/*
 * Extends an order price line with a list of sub-price entries from the JSON key "details" and an
 * int from "iconType", both filled by Gson through the annotations.
 */
package com.meituan.retail.c.android.trade.model.order;

import com.meituan.retail.c.android.trade.bean.order.OrderPrice;
import com.google.gson.annotations.SerializedName;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class DetailPrice extends OrderPrice {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Gson leaves this null when "details" is absent, and getItems never returns the raw field.
     */
    @SerializedName("details")
    private List<OrderPrice> items;
    @SerializedName("iconType")
    public int type;

    public DetailPrice() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "43083b708930ab9bc5e3ee0850e8df96", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "43083b708930ab9bc5e3ee0850e8df96", new Class[0], Void.TYPE);
        }
    }

    public List<OrderPrice> getItems() {
        // Unless a patch answers, the deserialized list is passed through
        // CollectionUtils.ensureList, so callers get that helper's result rather than the field
        // itself.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "55b653ed9ded4dea0623bf2974298a61", 4611686018427387904L, new Class[0], List.class) ? (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "55b653ed9ded4dea0623bf2974298a61", new Class[0], List.class) : CollectionUtils.ensureList(this.items);
    }
}
