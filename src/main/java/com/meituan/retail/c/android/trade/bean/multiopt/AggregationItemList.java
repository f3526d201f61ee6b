/*
 * Gson model for the aggregated filter block: a price range plus a list of highlighted filter
 * items, each holding the option values it covers. The constructor gives a new object an empty
 * PriceItem and an empty item list. isAggregationItemListEnable reads both to decide whether the
 * block has anything to show. PriceItem bounds start at -1, so a range never filled from JSON
 * counts the same as a zero range.
 */
package com.meituan.retail.c.android.trade.bean.multiopt;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AggregationItemList implements Serializable {

    /**
     * Robust patch hook; each PatchProxy check below consults it before running the original
     * method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 价格区间
     */
    @SerializedName("priceItems")
    public PriceItem priceItem;
    @SerializedName("aggregationItemList")
    //聚合筛选项中需要高亮显示的属性
    public List<Item> aggregationItemList;

    public AggregationItemList() {
        // When a patch for this constructor is present, it runs in place of the body and returns
        // early, so the two defaults below are not set.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1c0f4e183607bd060ba2c1b0107d7173", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1c0f4e183607bd060ba2c1b0107d7173", new Class[0], Void.TYPE);
            return;
        }
        priceItem = new PriceItem();
        aggregationItemList = new ArrayList<>();
    }


    /**
     * AggregationItemList可显示的条件(满足其一即可):
     * 1.priceItem不为空, 而且highPrice和lowPrice不全为0, 也不全为-1
     * 2. 聚合筛选项列表至少有1个
     */
    public static boolean isAggregationItemListEnable(AggregationItemList aggregationItemList) {
        if (PatchProxy.isSupport(new Object[]{aggregationItemList}, null, changeQuickRedirect, true, "e7b27db0be0367aaabc944530c2d28c3", 4611686018427387904L, new Class[]{AggregationItemList.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{aggregationItemList}, null, changeQuickRedirect, true, "e7b27db0be0367aaabc944530c2d28c3", new Class[]{AggregationItemList.class}, Boolean.TYPE);
        }
        // A null object is never showable.
        if (aggregationItemList == null) {
            return false;
        }
        // The price range doesn't count when both bounds are 0 or both are the default -1, so a
        // PriceItem never filled from JSON doesn't enable the view.
        boolean enable = true;
        if (aggregationItemList.priceItem == null) {
            enable = false;
        } else if (aggregationItemList.priceItem.highPrice == 0 && aggregationItemList.priceItem.lowPrice == 0
                || aggregationItemList.priceItem.highPrice == -1 && aggregationItemList.priceItem.lowPrice == -1) {
            enable = false;
        }
        // Either source is enough. For example, highPrice 0 and lowPrice 0 with one filter item
        // gives true, while the same range with an empty list gives false. A mixed range such as
        // high 100 and low -1 passes the price check, because && binds tighter than || and only
        // equal pairs fail. The item list is dereferenced here, so it must be non-null; the
        // constructor's empty list satisfies this.
        return enable || aggregationItemList.aggregationItemList.size() != 0;
    }


    public static class PriceItem implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * 最大值 可能是负数
         */
        @SerializedName("highPrice")
        public long highPrice = -1;
        /**
         * 最小值 可能是负数
         */
        @SerializedName("lowPrice")
        public long lowPrice = -1;
    }

    /**
     * optId is read from the JSON key "item", not "optId". itemValues starts as an empty list and
     * is replaced when "items" is present.
     */
    public static class Item implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * 筛选项ID
         */
        @SerializedName("item")
        public int optId;
        /**
         * 单选多选项列表
         */
        @SerializedName("items")
        public List<ItemValue> itemValues = new ArrayList<>();

    }

    /**
     * Carries the same itemId and itemType pair as MultiOptInfo.Meta, but without the display
     * label.
     */
    public static class ItemValue implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * 筛选属性名字ID
         */
        @SerializedName("itemId")
        public int itemId;
        /**
         * 1代表single 单选，2代表multi 多选，3代表aggregation聚合，4代表price 价格
         */
        @SerializedName("itemType")
        public int itemType;
    }


}
