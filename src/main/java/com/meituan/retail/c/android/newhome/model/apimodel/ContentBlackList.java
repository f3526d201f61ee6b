/*
 * Holds the sku id list that Gson reads under the key skuId and lets callers replace or empty it
 * in place. The constructor creates the list, and update and clear only mutate it without
 * reassigning it, so every holder of a reference to skuId sees each change.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContentBlackList implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        com.meituan.android.paladin.PaladinEntry.record("0b08f369580907120858d0bca2a4a4c6");
    }

    static public String TAG = "ContentBlackList";

    @SerializedName(value = "skuId")
    public List<Long> skuId;

    /**
     * Creating the list here lets update and clear run on an instance built with new. Gson also
     * calls this no-argument constructor and then swaps in its parsed list when the key is
     * present.
     */
    public ContentBlackList() {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect2, false, "52119ca290939398aa1c97710a28346e", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "52119ca290939398aa1c97710a28346e");
            return;
        }
        skuId = new ArrayList<Long>();
    }

    /**
     * Clears, then copies list in order with any duplicates kept. A null list makes addAll throw
     * NullPointerException after the old ids are already gone.
     */
    public void update(List<Long> list) {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect2, false, "88e97e76a6aca08acb4d6da765f7978d", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{list}, this, changeQuickRedirect, false, "88e97e76a6aca08acb4d6da765f7978d");
            return;
        }
        skuId.clear();
        skuId.addAll(list);
        LogUtils.log(ContentBlackList.TAG, "skuId size:" + skuId.size() + " content:" + skuId.toString(), new Object[0]);
    }

    /**
     * Empties the same list object rather than replacing it.
     */
    public void clear() {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect2, false, "0e951aac7a31fc1291ae23134138be3b", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0e951aac7a31fc1291ae23134138be3b");
            return;
        }
        skuId.clear();
    }
}
