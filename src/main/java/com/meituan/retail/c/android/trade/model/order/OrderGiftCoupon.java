/*
 * Holds a gift coupon shown for an order: id, title, texts and activity config ids from JSON, plus
 * a type. A new coupon starts as COUPON_TYPE_PREVIEW (2). setOrderId switches it to
 * COUPON_TYPE_ORDER (1) while filling in the id, but only when no id is set yet. from copies
 * another coupon's fields, including type; reset clears the id and content fields but keeps the
 * type. valid reports whether there is any text to show.
 */
package com.meituan.retail.c.android.trade.model.order;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;

public class OrderGiftCoupon implements Serializable {
    public static final int COUPON_TYPE_ORDER = 1;
    public static final int COUPON_TYPE_PREVIEW = 2;
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("configIds")
    private List<Long> activityIds;
    @SerializedName("content")
    public String content;
    @SerializedName("id")
    public long id;
    @SerializedName("subContent")
    public String subContent;
    @SerializedName("title")
    public String title;
    /**
     * Has no annotation, so Gson would read it from a "type" key; Gson uses the no-arg
     * constructor, so the default of 2 stays when that key is missing.
     */
    private int type;

    public OrderGiftCoupon() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f71837866a87150c298904fe9c8be13b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f71837866a87150c298904fe9c8be13b", new Class[0], Void.TYPE);
        } else {
            // Defaults to COUPON_TYPE_PREVIEW, written as the literal 2.
            this.type = 2;
        }
    }

    public void from(OrderGiftCoupon orderGiftCoupon) {
        if (PatchProxy.isSupport(new Object[]{orderGiftCoupon}, this, changeQuickRedirect, false, "9441b08bac340a6c615bccacfc3ebbbd", 4611686018427387904L, new Class[]{OrderGiftCoupon.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{orderGiftCoupon}, this, changeQuickRedirect, false, "9441b08bac340a6c615bccacfc3ebbbd", new Class[]{OrderGiftCoupon.class}, Void.TYPE);
            return;
        }
        this.id = orderGiftCoupon.id;
        this.title = orderGiftCoupon.title;
        this.content = orderGiftCoupon.content;
        this.subContent = orderGiftCoupon.subContent;
        // The list reference is shared with the source, not copied, so later changes to the list
        // show in both coupons.
        this.activityIds = orderGiftCoupon.activityIds;
        this.type = orderGiftCoupon.type;
    }

    public void reset() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c82418e88bf4e91e0842c1b9dfe12e24", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c82418e88bf4e91e0842c1b9dfe12e24", new Class[0], Void.TYPE);
            return;
        }
        // type is left unchanged, so a coupon that setOrderId turned into type 1 stays 1; since id
        // goes back to 0, a later setOrderId will accept a new id.
        this.id = 0L;
        this.subContent = null;
        this.content = null;
        this.title = null;
        this.activityIds = null;
    }

    public List<Long> getActivityIds() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d35d1dded6a6eade0d9f7b571b889cc6", 4611686018427387904L, new Class[0], List.class) ? (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d35d1dded6a6eade0d9f7b571b889cc6", new Class[0], List.class) : CollectionUtils.ensureList(this.activityIds);
    }

    public OrderGiftCoupon setOrderId(long orderId) {
        if (PatchProxy.isSupport(new Object[]{new Long(orderId)}, this, changeQuickRedirect, false, "972384b98e422019cae9b4822b44c6da", 4611686018427387904L, new Class[]{Long.TYPE}, OrderGiftCoupon.class)) {
            return (OrderGiftCoupon) PatchProxy.accessDispatch(new Object[]{new Long(orderId)}, this, changeQuickRedirect, false, "972384b98e422019cae9b4822b44c6da", new Class[]{Long.TYPE}, OrderGiftCoupon.class);
        }
        // Only an unset id (0) is replaced; a coupon that already has an id keeps both its id and
        // its type. Example: id 0 with orderId 42 gives id 42 and type 1, while id 7 stays 7.
        // Returns this, so calls can be chained.
        if (this.id == 0) {
            this.id = orderId;
            this.type = 1;
        }
        return this;
    }

    public int getType() {
        return this.type;
    }

    public boolean valid() {
        // True when content or subContent holds any text. A title alone does not make the coupon
        // valid, and TextUtils.isEmpty treats null and empty strings alike as no text.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "17453bee61c383f38c7ef521e3929f94", 4611686018427387904L, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "17453bee61c383f38c7ef521e3929f94", new Class[0], Boolean.TYPE)).booleanValue() : !TextUtils.isEmpty(this.content) || !TextUtils.isEmpty(this.subContent);
    }
}
