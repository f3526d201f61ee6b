/*
 * Gson model for cart coupon data: a total count and a list of CouponTextItem groups, each reached
 * through a getter and a setter.
 */
package com.meituan.retail.c.android.trade.model.shoppingcart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.ArrayList;

public class ShoppingCartCouponData implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @Expose
    @SerializedName("total")
    private int total;

    @Expose
    @SerializedName("groupTagTextList")
    private ArrayList<CouponTextItem> groupTagTextList;

    /**
     * The empty list is created only when PatchProxy does not take over. In that case
     * getGroupTagTextList returns an empty list rather than null until parsing or
     * setGroupTagTextList replaces it.
     */
    public ShoppingCartCouponData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ad22b952e6ee0fbd1bc4b92f824faaac", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ad22b952e6ee0fbd1bc4b92f824faaac", new Class[0], Void.TYPE);
        } else {
            groupTagTextList = new ArrayList<>();
        }
    }

    public ArrayList<CouponTextItem> getGroupTagTextList() {
        return groupTagTextList;
    }

    public void setGroupTagTextList(ArrayList<CouponTextItem> groupTagTextList) {
        this.groupTagTextList = groupTagTextList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
