/*
 * Describes one SKU line of an order as read from JSON, or as built from a GoodsGift by from. The
 * private tagType marks the kind of line: isGift compares it with ORDER_TYPE_GIFT, and injectType
 * stamps one value onto every SKU of a list. The display count comes from amount and viewUnit:
 * unitLabel falls back to count when amount is null, and getAmount parses amount with
 * StringUtils.toInt. Gson fills the public fields, some of which accept an alternate JSON key.
 */
package com.meituan.retail.c.android.trade.bean.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.StringUtils;
import com.meituan.retail.c.android.trade.bean.GoodsGift;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class OrderSku implements Serializable {
    /**
     * Values stored in tagType, either by injectType, by from, or by Gson from the itemTag key.
     */
    public static final int ORDER_TYPE_GIFT = 1;
    public static final int ORDER_TYPE_PRICE_BUY = 2;
    //团购
    public static final int ORDER_TYPE_GROUP_BUY = 3;
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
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

    @SerializedName("spec")
    public String spec;

    @SerializedName("pic")
    public String picUrl;

    @SerializedName("count")
    public int count;

    /**
     * Gson accepts either labelKey or itemStyleKey, so one field covers payloads that use either
     * name.
     */
    @SerializedName(value = "labelKey", alternate = "itemStyleKey")
    public String labelKey;

    @SerializedName("sellPrice")
    public int price;

    /**
     * Either promotionPrice or groupBuyPrice fills this field; it is a long, while price is an
     * int.
     */
    @SerializedName(value = "promotionPrice", alternate = "groupBuyPrice")
    public long promotionPrice;

    @SerializedName("unit")
    public String unit;

    /**
     * Kept as a string for display; getAmount parses it and unitLabel shows it as it is.
     */
    @SerializedName("viewCount")
    private String amount;

    @SerializedName("viewUnit")
    private String viewUnit;

    @SerializedName("giftInfo")
    public GoodsGift giftInfo;

    public OrderSku() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "09924c82ecfc92f8e434fc8563542d76", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "09924c82ecfc92f8e434fc8563542d76", new Class[0], Void.TYPE);
        }
    }

    /**
     * Set by injectType or from in code, so it can differ from what the JSON said.
     */
    @SerializedName("itemTag")
    private int tagType;

    /**
     * True only when the tag is exactly ORDER_TYPE_GIFT (1); the price-buy and group-buy values
     * give false.
     */
    public boolean isGift() {
        return tagType == ORDER_TYPE_GIFT;
    }

    public int getSkuType() {
        return tagType;
    }

    /**
     * Overwrites the tag on every element with no check on the value, so a later call replaces an
     * earlier one.
     */
    public static void injectType(final List<OrderSku> skuList, final int type) {
        if (PatchProxy.isSupport(new Object[]{skuList, new Integer(type)}, null, changeQuickRedirect, true, "5f961be19cbbb5cf35147e1451b7083d", 4611686018427387904L, new Class[]{List.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{skuList, new Integer(type)}, null, changeQuickRedirect, true, "5f961be19cbbb5cf35147e1451b7083d", new Class[]{List.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // CollectionUtils.nonNullList guards the loop for a null list; a null element inside the
        // list would still throw.
        for (OrderSku orderSku : CollectionUtils.nonNullList(skuList)) {
            orderSku.tagType = type;
        }
    }

    /**
     * gift must not be null, since its fields are read at once; the result is always tagged as a
     * gift.
     */
    public static OrderSku from(GoodsGift gift) {
        if (PatchProxy.isSupport(new Object[]{gift}, null, changeQuickRedirect, true, "461ac2e11393c0bae72dfe92de065c58", 4611686018427387904L, new Class[]{GoodsGift.class}, OrderSku.class)) {
            return (OrderSku) PatchProxy.accessDispatch(new Object[]{gift}, null, changeQuickRedirect, true, "461ac2e11393c0bae72dfe92de065c58", new Class[]{GoodsGift.class}, OrderSku.class);
        }
        OrderSku sku = new OrderSku();
        sku.spuId = gift.spuId;
        sku.id = gift.skuId;
        sku.title = gift.title;
        sku.subTitle = gift.subTitle;
        sku.picUrl = gift.pic;
        sku.spec = gift.spec;
        sku.count = gift.count;
        // The cast narrows sellPrice to fit the int price field, while finalPrice goes straight
        // into the long promotionPrice.
        sku.price = (int) gift.sellPrice;
        sku.promotionPrice = gift.finalPrice;
        sku.unit = gift.unit;
        // String concatenation turns the count into amount, for example 2 gives "2". viewUnit
        // stays null, so unitLabel shows "x 2".
        sku.amount = "" + sku.count;
        sku.labelKey = gift.labelKey;
        sku.tagType = ORDER_TYPE_GIFT;
        return sku;
    }

    public String unitLabel() {
        // Builds "x " plus the amount plus the unit. amount "3" and viewUnit "kg" give "x 3kg",
        // while a null amount with count 5 and a null viewUnit give "x 5".
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b5e4e795ee2cf0a3967fbe769801d60f", 4611686018427387904L, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b5e4e795ee2cf0a3967fbe769801d60f", new Class[0], String.class) : String.format(Locale.US, "x %s%s", amount == null ? String.valueOf(count) : amount, viewUnit == null ? "" : viewUnit);
    }

    public int getAmount() {
        // Reads only amount and never count, so a SKU with a null or non-numeric amount gets
        // whatever StringUtils.toInt returns for that input.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0603e9547eb8e79c968b27bb77c24601", 4611686018427387904L, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0603e9547eb8e79c968b27bb77c24601", new Class[0], Integer.TYPE)).intValue() : StringUtils.toInt(amount);
    }
}
