/*
 * Holds the coupon choices for an order: OrderCoupon entries, the ids chosen by default and a
 * best-coupon label. Static helpers read it tolerating a null holder: getCouponUserList yields a
 * list to iterate, getDefaultCoupon returns the usable coupon whose id is the first default id,
 * findCoupon looks up by id whatever its usability, and getUsableCouponCount counts usable entries
 * in any list. Each method first asks PatchProxy and, when a patch is installed, returns the
 * patched result instead of running its body.
 */
package com.meituan.retail.c.android.trade.bean;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.trade.bean.order.OrderCoupon;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class UserSelectCouponList implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("queryCouponUsers")
    public List<OrderCoupon> couponUserList;
    @SerializedName("defaultChoiceCouponIdSet")
    private Set<Long> selectedIds;
    @SerializedName("bestCouponLabel")
    public String couponLabel;

    public UserSelectCouponList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "53f697c08379aa5fd005bc67cbe3f921", 4611686018427387904L,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "53f697c08379aa5fd005bc67cbe3f921", new Class[0], Void.TYPE);
        }
    }

    public Set<Long> getSelectedIds() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ba7d852a27eafa3ede967d9018d6db3a", 4611686018427387904L,
                new Class[0], Set.class) ? (Set) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ba7d852a27eafa3ede967d9018d6db3a",
                new Class[0], Set.class) : CollectionUtils.nullToEmpty(selectedIds);
    }

    public void setSelectedIds(Set<Long> selectedIds) {
        // Stores the given set as is; null is accepted and getDefaultCoupon treats it as an empty
        // set.
        this.selectedIds = selectedIds;
    }

    /**
     * A null holder gives Collections.emptyList, which is immutable, so callers must not add to
     * the returned list.
     */
    public static List<OrderCoupon> getCouponUserList(@Nullable UserSelectCouponList value) {
        return PatchProxy.isSupport(new Object[]{value}, null, changeQuickRedirect, true, "ead090cef19a04b7fbb7c82fbed7fbf6", 4611686018427387904L,
                new Class[]{UserSelectCouponList.class}, List.class) ? (List) PatchProxy.accessDispatch(new Object[]{value}, null, changeQuickRedirect, true,
                "ead090cef19a04b7fbb7c82fbed7fbf6", new Class[]{UserSelectCouponList.class}, List.class) : value == null ? Collections.<OrderCoupon>emptyList() : CollectionUtils.nullToEmpty(value.couponUserList);
    }

    @Nullable
    public static OrderCoupon getDefaultCoupon(@Nullable final UserSelectCouponList value) {
        if (PatchProxy.isSupport(new Object[]{value}, null, changeQuickRedirect, true, "353c09ec0976d3a0164268e6a7336615", 4611686018427387904L,
                new Class[]{UserSelectCouponList.class}, OrderCoupon.class)) {
            return (OrderCoupon) PatchProxy.accessDispatch(new Object[]{value}, null, changeQuickRedirect, true, "353c09ec0976d3a0164268e6a7336615", new Class[]{UserSelectCouponList.class}, OrderCoupon.class);
        }
        List<OrderCoupon> allCoupons = getCouponUserList(value);
        // A null holder or a null selectedIds both become the empty set, so no null reaches the id
        // lookup below.
        final Set<Long> ids = value == null ? Collections.<Long>emptySet() : value.selectedIds == null ? Collections.<Long>emptySet() : value.selectedIds;
        // only the first preselected id is considered
        final long defaultId = ids.isEmpty() ? -1 : ids.iterator().next();
        // Example: ids {42} and coupons [42 unusable, 42 usable] return the second entry; with
        // defaultId -1 only a usable coupon whose couponId is -1 would match.
        for (OrderCoupon coupon : allCoupons) {
            if (coupon.couponId == defaultId && coupon.isUsable()) {
                return coupon;
            }
        }
        // null means no id is preselected, or no coupon has it, or the match is not usable.
        return null;
    }

    public static int getUsableCouponCount(List<OrderCoupon> list) {
        if (PatchProxy.isSupport(new Object[]{list}, null, changeQuickRedirect, true, "3e252e32312e56b36e3b9d5dfd1d9592", 4611686018427387904L,
                new Class[]{List.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{list}, null, changeQuickRedirect, true, "3e252e32312e56b36e3b9d5dfd1d9592",
                    new Class[]{List.class}, Integer.TYPE)).intValue();
        }
        // Counts entries whose isUsable is true, e.g. [usable, unusable, usable] gives 2; each
        // element must be non-null, as isUsable is called on it.
        int count = 0;
        for (OrderCoupon coupon : CollectionUtils.nullToEmpty(list)) {
            if (coupon.isUsable()) {
                count++;
            }
        }

        return count;
    }

    @Nullable
    public static OrderCoupon findCoupon(final UserSelectCouponList value, final long couponId) {
        if (PatchProxy.isSupport(new Object[]{value, new Long(couponId)}, null, changeQuickRedirect, true, "9640da09f249f05c90d6ff2f4f0d8cb3",
                4611686018427387904L, new Class[]{UserSelectCouponList.class, Long.TYPE}, OrderCoupon.class)) {
            return (OrderCoupon) PatchProxy.accessDispatch(new Object[]{value, new Long(couponId)}, null, changeQuickRedirect, true,
                    "9640da09f249f05c90d6ff2f4f0d8cb3", new Class[]{UserSelectCouponList.class, Long.TYPE}, OrderCoupon.class);
        }
        // Unlike getDefaultCoupon, usability is not checked, and if ids repeat the first matching
        // entry in list order wins.
        for (OrderCoupon coupon : CollectionUtils.nullToEmpty(value == null ? null : value.couponUserList)) {
            if (coupon.couponId == couponId) {
                return coupon;
            }
        }
        // null when the holder is null, its list is empty, or no coupon carries the id.
        return null;
    }
}
