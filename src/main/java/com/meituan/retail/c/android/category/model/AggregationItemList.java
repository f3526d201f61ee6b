/*
 * Gson-mapped filter data made of one price range plus aggregation options, nested the same way as
 * in AggItemList. The constructor fills priceItem and an empty list, and
 * isAggregationItemListEnable uses those two fields to decide whether there is anything to offer.
 */
package com.meituan.retail.c.android.category.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AggregationItemList implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = -73153881076865799L;
    /**
     * Read from the JSON key "priceItems", though it holds a single range.
     */
    @SerializedName("priceItems")
    public PriceItem priceItem;
    @SerializedName("aggregationItemList")
    public List<Item> aggregationItemList;

    public AggregationItemList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5fa5f247b85b4535891251c5617484e9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5fa5f247b85b4535891251c5617484e9", new Class[0], Void.TYPE);
            return;
        }
        // The fields have no initializers, so these two lines are the only source of their
        // defaults.
        this.priceItem = new PriceItem();
        this.aggregationItemList = new ArrayList();
    }

    /**
     * Returns false for a null list. It also returns false when there is no price range (priceItem
     * null, both prices 0 or both unset at -1) and the item list is empty. Otherwise it returns true.
     */
    public static boolean isAggregationItemListEnable(AggregationItemList list) {
        if (PatchProxy.isSupport(new Object[]{list}, null, changeQuickRedirect, true, "a0c67adf0e786c8d8b151d4570ccaf66", 4611686018427387904L, new Class[]{AggregationItemList.class}, Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{list}, null, changeQuickRedirect, true, "a0c67adf0e786c8d8b151d4570ccaf66", new Class[]{AggregationItemList.class}, Boolean.TYPE);
        } else {
            // Example: prices 0 and 0 with an empty list give false; the same prices with one Item
            // give true, and so do low 0 and high 5000 with an empty list.
            boolean result = true;
            if (list == null)
                result = false;
            else if ((list.priceItem == null || list.priceItem.highPrice == 0 && list.priceItem.lowPrice == 0
                    || list.priceItem.highPrice == -1 && list.priceItem.lowPrice == -1) && list.aggregationItemList.size() == 0)
                result = false;
            return result;
        }
    }

    /**
     * Prices start at -1, the unset range, so an unset range is not read as 0. A freshly
     * constructed AggregationItemList therefore counts as not enabled.
     */
    public static class PriceItem implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("lowPrice")
        public long lowPrice = -1L;
        @SerializedName("highPrice")
        public long highPrice = -1L;
    }

    public static class ItemValue implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("itemId")
        public int itemId;
        @SerializedName("itemType")
        public int itemType;
    }

    public static class Item implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * The JSON key "item" is mapped to optId.
         */
        @SerializedName("item")
        public int optId;
        @SerializedName("items")
        public List<ItemValue> itemValues = new ArrayList();
    }
}
