/*
 * Gson-bound pair of an int id, read from the JSON key "code", and a text, read from "desc",
 * exposed only through getters; SoldOutList.findSoldOut searches lists of these by id.
 */
package com.meituan.retail.c.android.trade.bean.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

public class SoldOutItem implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The JSON key is code, but the value is kept as the sold-out id; a missing key leaves it 0.
     */
    @SerializedName("code")
    private int soldOutId;
    @SerializedName("desc")
    private String desc;

    public SoldOutItem() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e7abb71c909d0d293d58892ad22a1bc3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e7abb71c909d0d293d58892ad22a1bc3", new Class[0], Void.TYPE);
        }
    }

    public int getSoldOutId() {
        return this.soldOutId;
    }

    public String getDesc() {
        return this.desc;
    }
}
