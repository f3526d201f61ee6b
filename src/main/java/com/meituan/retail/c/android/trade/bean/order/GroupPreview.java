/*
 * An online order preview with three extra server values: a card rebate amount, a toast text, and
 * a preview type code read through a getter.
 */
package com.meituan.retail.c.android.trade.bean.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GroupPreview extends OnlinePreview {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Read from the JSON key "cardRebate"; it stays 0 when that key is absent.
     */
    @SerializedName("cardRebate")
    public long directReduce;
    @SerializedName("toastMsg")
    public String toastMessage;

    /**
     * Kept private so callers can only read it. This previewType comes from the JSON key "type"
     * and is separate from OfflinePreview's public previewType.
     */
    @SerializedName("type")
    private int previewType;

    public GroupPreview() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b54bcd6300cd8e1d27e226796086bcdd", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b54bcd6300cd8e1d27e226796086bcdd", new Class[0], Void.TYPE);
        }
    }

    public int getPreviewType() {
        return previewType;
    }
}
