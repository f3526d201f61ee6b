/*
 * Adds to the online preview a "cardRebate" amount stored in directReduce and a preview type read
 * from the JSON key "type". Gson sets both, and only the type has a getter.
 */
package com.meituan.retail.c.android.trade.model.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GroupPreview extends OnlinePreview {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("cardRebate")
    public long directReduce;
    /**
     * Private and read-only here: besides Gson, nothing in this class writes it.
     */
    @SerializedName("type")
    private int previewType;

    public GroupPreview() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "10fb6bcb7cd710855af57c219f1f5f7e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "10fb6bcb7cd710855af57c219f1f5f7e", new Class[0], Void.TYPE);
        }
    }

    public int getPreviewType() {
        return this.previewType;
    }
}
