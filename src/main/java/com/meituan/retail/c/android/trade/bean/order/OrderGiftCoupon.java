/*
 * Gift coupon data read from JSON and tagged locally as either COUPON_TYPE_PREVIEW or
 * COUPON_TYPE_ORDER. A new coupon starts with the preview tag. setOrderId stamps an id and
 * switches the tag to order, but only when no id is set yet. from copies another coupon's state
 * into this one, and reset clears its content while keeping the tag. valid tells whether there is
 * any text to display.
 */
package com.meituan.retail.c.android.trade.bean.order;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;

public class OrderGiftCoupon implements Serializable {

    /**
     * Values for type: the constructor sets PREVIEW and setOrderId sets ORDER.
     */
    public static final int COUPON_TYPE_ORDER = 1;
    public static final int COUPON_TYPE_PREVIEW = 2;

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("id")
    public long id;

    @SerializedName("title")
    public String title;

    /**
     * 优惠券标题
     */
    @SerializedName("content")
    public String content;

    /**
     * 副标题，如有效期
     */
    @SerializedName("subContent")
    public String subContent;

    @SerializedName("configIds")
    private List<Long> activityIds;

    private int type;

    public OrderGiftCoupon() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "58f5add78ee4165c739c47868659013a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "58f5add78ee4165c739c47868659013a", new Class[0], Void.TYPE);
            return;
        }
        type = COUPON_TYPE_PREVIEW;
    }

    /**
     * Copies every field, including type, from a coupon that must be non-null. The activity id
     * list is shared by reference, not copied, so changes to it show in both coupons.
     */
    public void from(OrderGiftCoupon coupon) {
        if (PatchProxy.isSupport(new Object[]{coupon}, this, changeQuickRedirect, false, "fa1e4d7287ae90890c9933e1bc779763", 4611686018427387904L, new Class[]{OrderGiftCoupon.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{coupon}, this, changeQuickRedirect, false, "fa1e4d7287ae90890c9933e1bc779763", new Class[]{OrderGiftCoupon.class}, Void.TYPE);
            return;
        }
        this.id = coupon.id;
        this.title = coupon.title;
        this.content = coupon.content;
        this.subContent = coupon.subContent;
        this.activityIds = coupon.activityIds;
        this.type = coupon.type;
    }

    /**
     * Clears the id, texts and activity ids but leaves type as it was. With the id back at 0, a
     * later setOrderId can stamp a new id.
     */
    public void reset() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "525d392045bbe3215004e2c5dde3a31b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "525d392045bbe3215004e2c5dde3a31b", new Class[0], Void.TYPE);
            return;
        }
        this.id = 0;
        this.subContent = null;
        this.content = null;
        this.title = null;
        this.activityIds = null;
    }

    public List<Long> getActivityIds() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "35e5de84a3b4092f6d057dee356ef4cd", 4611686018427387904L, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "35e5de84a3b4092f6d057dee356ef4cd", new Class[0], List.class);
        }
        return CollectionUtils.safeList(activityIds);
    }

    public OrderGiftCoupon setOrderId(long id) {
        if (PatchProxy.isSupport(new Object[]{new Long(id)}, this, changeQuickRedirect, false, "dd0e95d5a970096bddaa18f26db296f2", 4611686018427387904L, new Class[]{Long.TYPE}, OrderGiftCoupon.class)) {
            return (OrderGiftCoupon) PatchProxy.accessDispatch(new Object[]{new Long(id)}, this, changeQuickRedirect, false, "dd0e95d5a970096bddaa18f26db296f2", new Class[]{Long.TYPE}, OrderGiftCoupon.class);
        }
        // Only an unset id is replaced. Starting from id 0, setOrderId(42) gives id 42 and type
        // ORDER, and a later setOrderId(7) changes nothing. A coupon whose id came from JSON keeps
        // that id and its type.
        if (this.id == 0) {
            this.id = id;
            type = COUPON_TYPE_ORDER;
        }
        // Returns this so the call can be chained.
        return this;
    }

    public int getType() {
        return type;
    }

    public boolean valid() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "74a05a0291df05c250a1ddeac637480c", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "74a05a0291df05c250a1ddeac637480c", new Class[0], Boolean.TYPE);
        }
        // True when content or subContent has text. Title is ignored, so a coupon with only a
        // title is not valid; for example, content "" and subContent "x" gives true.
        return !TextUtils.isEmpty(content) || !TextUtils.isEmpty(subContent);
    }
}
