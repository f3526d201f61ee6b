/*
 * Gift coupon for an order or its preview that Gson fills and that code also copies, clears and
 * tags by hand. Its type starts as COUPON_TYPE_PREVIEW in the constructor and becomes
 * COUPON_TYPE_ORDER only when setOrderId fills an empty id. from copies another coupon into this
 * one, reset clears the id and texts, and valid tells whether there is any text to show.
 */
package com.meituan.retail.c.android.goodsdetail.model.order;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;

public class OrderGiftCoupon implements Serializable {
    public static final int COUPON_TYPE_ORDER = 1;
    public static final int COUPON_TYPE_PREVIEW = 2;
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("id")
    public long id;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("subContent")
    public String subContent;
    /**
     * Private; read through getActivityIds, which never returns the raw field itself.
     */
    @SerializedName("configIds")
    private List<Long> activityIds;
    /**
     * Has no annotation, so Gson maps it by its own name; the constructor sets 2 and setOrderId
     * may set 1.
     */
    private int type;

    /**
     * Copies every field, including type; activityIds then points to the same list object as the
     * source's, not a copy, and a null argument throws NullPointerException once no patch has
     * taken over.
     */
    public void from(OrderGiftCoupon from) {
        if (PatchProxy.isSupport(new Object[]{from}, this, changeQuickRedirect, false, "26d9935fbeb979672ed71745e6203d2b", 4611686018427387904L, new Class[]{OrderGiftCoupon.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{from}, this, changeQuickRedirect, false, "26d9935fbeb979672ed71745e6203d2b", new Class[]{OrderGiftCoupon.class}, Void.TYPE);
            return;
        }
        this.id = from.id;
        this.title = from.title;
        this.content = from.content;
        this.subContent = from.subContent;
        this.activityIds = from.activityIds;
        this.type = from.type;
    }

    public void reset() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3502a5f927dae5cd1b2f87ba02420cf0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3502a5f927dae5cd1b2f87ba02420cf0", new Class[0], Void.TYPE);
            return;
        }
        // type is not touched, so a coupon that setOrderId marked as an order coupon stays one
        // after it is cleared.
        this.id = 0L;
        this.subContent = null;
        this.content = null;
        this.title = null;
        this.activityIds = null;
    }

    public List<Long> getActivityIds() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ef323a3ee722d028813ea48351676d52", 4611686018427387904L, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ef323a3ee722d028813ea48351676d52", new Class[0], List.class);
        }
        // Wraps the list with CollectionUtils.nonNull instead of handing out the field, which
        // stays null when configIds is missing or after reset.
        return CollectionUtils.nonNull(this.activityIds);
    }

    public OrderGiftCoupon setOrderId(long orderId) {
        if (PatchProxy.isSupport(new Object[]{new Long(orderId)}, this, changeQuickRedirect, false, "6471d3e47206aec46d9e74faa06db76b", 4611686018427387904L, new Class[]{Long.TYPE}, OrderGiftCoupon.class)) {
            return (OrderGiftCoupon) PatchProxy.accessDispatch(new Object[]{new Long(orderId)}, this, changeQuickRedirect, false, "6471d3e47206aec46d9e74faa06db76b", new Class[]{Long.TYPE}, OrderGiftCoupon.class);
        }
        // Fills the id only when none is set: on a fresh coupon, setOrderId(42) gives id 42 and
        // type 1, and a later setOrderId(7) changes nothing. Returns this so calls can be chained.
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
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "dfc8dc7229819893b34a5c490812c782", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "dfc8dc7229819893b34a5c490812c782", new Class[0], Boolean.TYPE)).booleanValue();
        }
        // True when content or subContent has text; title does not count. With content null and
        // subContent "x" the result is true, and with both null or empty it is false.
        return !TextUtils.isEmpty(this.content) || !TextUtils.isEmpty(this.subContent);
    }

    public OrderGiftCoupon() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "10a245e0217e9c153d27ed8c7c80ffe9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "10a245e0217e9c153d27ed8c7c80ffe9", new Class[0], Void.TYPE);
        } else {
            // Runs only when no patch replaced the constructor; Gson also calls this no-arg
            // constructor, so a parsed coupon starts as a preview coupon unless the JSON has a
            // type key.
            this.type = 2;
        }
    }
}
