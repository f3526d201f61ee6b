/*
 * One price line of an order that also carries an icon type and a list of sub-lines. Each sub-line
 * is itself an OrderPrice, so a breakdown can sit under its parent line.
 */
package com.meituan.retail.c.android.trade.bean.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class DetailPrice extends OrderPrice {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The JSON key "iconType" is stored under the shorter name type.
     */
    @SerializedName("iconType")
    public int type;

    @SerializedName("details")
    private List<OrderPrice> items;

    public DetailPrice() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "09ea0788335451a735ecb7a37cb479b4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "09ea0788335451a735ecb7a37cb479b4", new Class[0], Void.TYPE);
        }
    }

    /**
     * Returns the details through CollectionUtils.safeList instead of the raw field, which Gson
     * leaves null when "details" is missing.
     */
    public List<OrderPrice> getItems() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2770c7283cc0f78e5fc063343d40e438", 4611686018427387904L, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2770c7283cc0f78e5fc063343d40e438", new Class[0], List.class);
        }
        return CollectionUtils.safeList(items);
    }
}
