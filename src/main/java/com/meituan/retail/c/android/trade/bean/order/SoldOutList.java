/*
 * Gson-bound holder of sold-out items, read from the JSON key "dealStockoutItem", plus a default
 * item id read from "defaultItem". getSoldOutItems passes the stored list through
 * CollectionUtils.emptyIfNull before returning it. The static findSoldOut builds on that getter
 * and scans the items linearly for a matching id.
 */
package com.meituan.retail.c.android.trade.bean.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class SoldOutList implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("dealStockoutItem")
    private List<SoldOutItem> soldOutItems;
    /**
     * Left at 0 when the JSON has no defaultItem key.
     */
    @SerializedName("defaultItem")
    private int defaultId;

    public SoldOutList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1f1dae9ff27f98ad98f67a9d43b8b856", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1f1dae9ff27f98ad98f67a9d43b8b856", new Class[0], Void.TYPE);
        }
    }

    public List<SoldOutItem> getSoldOutItems() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0a07a60b39f3a6217724d597ae50997d", 4611686018427387904L, new Class[0], List.class) ? (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0a07a60b39f3a6217724d597ae50997d", new Class[0], List.class) : CollectionUtils.emptyIfNull(this.soldOutItems);
    }

    public void setSoldOutItems(List<SoldOutItem> soldOutItems) {
        this.soldOutItems = soldOutItems;
    }

    public int getDefaultId() {
        return this.defaultId;
    }

    public void setDefaultId(int defaultId) {
        this.defaultId = defaultId;
    }

    /** Returns the index of the item with the given id, or -1 if there is none. */
    public static int findSoldOut(SoldOutList soldOutList, int soldOutId) {
        List items;
        // When a patch is installed, its Integer result is unboxed and returned, and the search
        // below is skipped.
        if (PatchProxy.isSupport(new Object[]{soldOutList, new Integer(soldOutId)}, null, changeQuickRedirect, true, "a29919e085a2e00ef0471c0346cf5ebb", 4611686018427387904L, new Class[]{SoldOutList.class, Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{soldOutList, new Integer(soldOutId)}, null, changeQuickRedirect, true, "a29919e085a2e00ef0471c0346cf5ebb", new Class[]{SoldOutList.class, Integer.TYPE}, Integer.TYPE)).intValue();
        }
        // A null SoldOutList is treated like an empty one, so the search returns -1 instead of
        // dereferencing null.
        if (soldOutList == null) {
            items = Collections.emptyList();
        } else {
            items = soldOutList.getSoldOutItems();
        }
        int size = items.size();
        // Returns the first match, so with duplicate ids the lowest index wins; for ids [7, 3, 3],
        // searching for 3 gives 1, and searching for 5 runs past the end and returns -1.
        for (int index = 0; index < size; index++) {
            if (((SoldOutItem) items.get(index)).getSoldOutId() == soldOutId) {
                return index;
            }
        }
        return -1;
    }
}
