/*
 * Order line item, filled by Gson or built from a GoodsGift, whose integer tag marks it as gift,
 * price buy or group buy following the ORDER_TYPE constants. The tag is private and has no setter,
 * so injectType stamps one tag on a whole list. unitLabel and getAmount turn the shown count text
 * into a label or a number. Each method that has a PatchProxy check lets a patch take over its
 * body.
 */
package com.meituan.retail.c.android.goodsdetail.model.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class OrderSku implements Serializable {
    public static final int ORDER_TYPE_GIFT = 1;
    public static final int ORDER_TYPE_GROUP_BUY = 3;
    public static final int ORDER_TYPE_PRICE_BUY = 2;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A fixed value lets Java serialization keep reading stored objects as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1;
    @SerializedName("itemTag")
    private int tagType;
    @SerializedName("skuId")
    public long id;
    @SerializedName("spuId")
    public long spuId;
    @SerializedName("poiId")
    public long poiId;
    @SerializedName("skuName")
    public String title;
    @SerializedName("subTitle")
    public String subTitle;
    @SerializedName("pic")
    public String picUrl;
    @SerializedName("spec")
    public String spec;
    @SerializedName("unit")
    public String unit;
    @SerializedName("count")
    public int count;
    @SerializedName("viewUnit")
    private String viewUnit;
    @SerializedName("viewCount")
    private String amount;
    /**
     * An int, unlike promotionPrice, so from has to narrow the gift's long sell price.
     */
    @SerializedName("sellPrice")
    public int price;
    @SerializedName(alternate = "groupBuyPrice", value = "promotionPrice")
    public long promotionPrice;
    @SerializedName("giftInfo")
    public GoodsGift giftInfo;
    @SerializedName(alternate = "itemStyleKey", value = "labelKey")
    public String labelKey;

    public boolean isGift() {
        return this.tagType == 1;
    }

    public int getSkuType() {
        return this.tagType;
    }

    public static void injectType(List<OrderSku> list, int type) {
        if (PatchProxy.isSupport(new Object[]{list, new Integer(type)}, null, changeQuickRedirect, true, "a5012a7ee4bb562ccdcdc1b0e1f9635c", 4611686018427387904L, new Class[]{List.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{list, new Integer(type)}, null, changeQuickRedirect, true, "a5012a7ee4bb562ccdcdc1b0e1f9635c", new Class[]{List.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Overwrites the tag from the JSON on each item in place and returns nothing.
        List<OrderSku> skus = CollectionUtils.nonNull(list);
        for (OrderSku sku : skus) {
            sku.tagType = type;
        }
    }

    public static OrderSku from(GoodsGift gift) {
        if (PatchProxy.isSupport(new Object[]{gift}, null, changeQuickRedirect, true, "8b23c765ac697197ca696573a5e7f5f1", 4611686018427387904L, new Class[]{GoodsGift.class}, OrderSku.class)) {
            return (OrderSku) PatchProxy.accessDispatch(new Object[]{gift}, null, changeQuickRedirect, true, "8b23c765ac697197ca696573a5e7f5f1", new Class[]{GoodsGift.class}, OrderSku.class);
        }
        // poiId, viewUnit and giftInfo are not copied from the gift and keep their default values.
        OrderSku sku = new OrderSku();
        sku.spuId = gift.spuId;
        sku.id = gift.skuId;
        sku.title = gift.title;
        sku.subTitle = gift.subTitle;
        sku.picUrl = gift.pic;
        sku.spec = gift.spec;
        sku.count = gift.count;
        // The cast keeps only the low 32 bits, so a sell price must fit in an int to copy exactly.
        sku.price = (int) gift.sellPrice;
        sku.promotionPrice = gift.finalPrice;
        sku.unit = gift.unit;
        // No viewUnit is set, so a gift with count 3 shows unitLabel "x 3", and getAmount parses
        // the same text "3".
        sku.amount = "" + sku.count;
        sku.labelKey = gift.labelKey;
        sku.tagType = 1;
        return sku;
    }

    public String unitLabel() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b302d8d94c4ac40ab3d180b131503c9d", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b302d8d94c4ac40ab3d180b131503c9d", new Class[0], String.class);
        }
        // Uses the amount text, or count when it is null, followed by viewUnit or nothing: amount
        // "2" with viewUnit "kg" gives "x 2kg", and a null amount with count 5 and no unit gives
        // "x 5".
        return String.format(Locale.US, "x %s%s", this.amount == null ? String.valueOf(this.count) : this.amount, this.viewUnit == null ? "" : this.viewUnit);
    }

    public int getAmount() {
        // Parses the amount text with StringUtils.parseIntSafe and never reads count, so a line
        // that only has count set depends on how that method handles null.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "361b60f1deb8403e18284760305017c6", 4611686018427387904L, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "361b60f1deb8403e18284760305017c6", new Class[0], Integer.TYPE)).intValue() : StringUtils.parseIntSafe(this.amount);
    }

    public OrderSku() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9df943fe2c7f2d1f951edc71b3a4f1a7", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9df943fe2c7f2d1f951edc71b3a4f1a7", new Class[0], Void.TYPE);
        }
    }
}
