/*
 * Holds a discount breakdown from JSON: a list of OrderPrice lines and a total discount. The list
 * is private and reached only through getDiscountItems, which passes it through
 * CollectionUtils.nonNullList unless PatchProxy dispatches the call.
 */
package com.meituan.retail.c.android.trade.bean.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;

public class PreviewDiscount implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Each entry is a plain OrderPrice, not a PreviewPrice, so it carries no type code.
     */
    @SerializedName("discountDetails")
    private List<OrderPrice> items;

    @SerializedName("totalDiscount")
    public long total;

    public PreviewDiscount() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a72a135db4cf2f5bb79a8fae9171a76f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a72a135db4cf2f5bb79a8fae9171a76f", new Class[0], Void.TYPE);
        }
    }

    public List<OrderPrice> getDiscountItems() {
        // Unless patched, returns items through CollectionUtils.nonNullList.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4aa4d7784f8b6df1c8c85aeb5387ffc9", 4611686018427387904L, new Class[0], List.class) ? (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4aa4d7784f8b6df1c8c85aeb5387ffc9", new Class[0], List.class) : CollectionUtils.nonNullList(items);
    }
}
