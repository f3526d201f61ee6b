/*
 * Carries a price range and a list of chosen filter groups, each group an option id with its item
 * values. The constructor fills both fields, so a new instance starts with the unset price pair
 * and an empty list. hasContent reads these to decide whether any filter is in effect. Each method
 * first lets PatchProxy run a patch from changeQuickRedirect if one is registered.
 */
package com.meituan.retail.c.android.category.list.multiopt;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AggregationItemList implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("priceItems")
    public PriceItem priceItem;
    @SerializedName("aggregationItemList")
    public List<Item> aggregationItemList;

    public AggregationItemList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "68c25c3d92a0d142746cde6f11390601", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "68c25c3d92a0d142746cde6f11390601", new Class[0], Void.TYPE);
            // Because of this early return, a patched constructor leaves priceItem and
            // aggregationItemList null unless the patch sets them.
            return;
        }
        this.priceItem = new PriceItem();
        this.aggregationItemList = new ArrayList();
    }

    /**
     * Null input gives false. A missing priceItem, the pair 0 and 0 or the unset pair -1 and -1
     * counts as no price range; in that case the result depends on the list size, so the list
     * must be non-null.
     */
    public static boolean hasContent(AggregationItemList aggregationItemList) {
        if (PatchProxy.isSupport(new Object[]{aggregationItemList}, null, changeQuickRedirect, true, "e91ab426d1878ef114e1a55fdaa241b0", 4611686018427387904L, new Class[]{AggregationItemList.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{aggregationItemList}, null, changeQuickRedirect, true, "e91ab426d1878ef114e1a55fdaa241b0", new Class[]{AggregationItemList.class}, Boolean.TYPE)).booleanValue();
        }
        if (aggregationItemList == null) {
            return false;
        }
        // For example, prices 0 and 0 with an empty list give false, while prices 0 and 0 with one
        // Item give true. Low 10 and high 0 give true, since only pairs that are both zero or both
        // minus one count as unset.
        if (aggregationItemList.priceItem == null || (aggregationItemList.priceItem.highPrice == 0 && aggregationItemList.priceItem.lowPrice == 0)
                || (aggregationItemList.priceItem.highPrice == -1 && aggregationItemList.priceItem.lowPrice == -1)) {
            return aggregationItemList.aggregationItemList.size() != 0;
        }
        return true;
    }

    public static class PriceItem implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Both bounds are -1 when the JSON omits them, an unset pair that hasContent treats as
         * empty, like 0 and 0.
         */
        @SerializedName("highPrice")
        public long highPrice = -1;
        @SerializedName("lowPrice")
        public long lowPrice = -1;
    }

    /**
     * One selected value, identified by id and type; both default to 0 when absent.
     */
    public static class ItemValue implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("itemId")
        public int itemId;
        @SerializedName("itemType")
        public int itemType;
    }

    public static class Item implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("items")
        public List<ItemValue> itemValues;
        /**
         * The JSON key item fills optId, the option id this group is stored under.
         */
        @SerializedName("item")
        public int optId;

        public Item() {
            // Starts empty so code adding values need not check for null, and Gson replaces it
            // when the items key is present.
            this.itemValues = new ArrayList();
        }
    }
}
