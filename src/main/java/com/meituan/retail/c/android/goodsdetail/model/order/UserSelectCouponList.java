/*
 * Gson-mapped coupon selection: the coupons offered, a label read from bestCouponLabel, and the
 * ids selected by default. The static helpers accept a null holder or null lists and fall back to
 * empty collections instead of failing. getDefaultCoupon takes the first id from the default set
 * and returns the first listed coupon whose couponId equals it. getUsableCouponCount counts the
 * coupons whose isUsable returns true. Each method first asks PatchProxy.isSupport and, when it
 * answers true, returns the result of PatchProxy.accessDispatch instead of running its own body.
 */
package com.meituan.retail.c.android.goodsdetail.model.order;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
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

    @SerializedName("bestCouponLabel")
    public String couponLabel;

    /**
     * The field is private and read through getSelectedIds, which returns
     * CollectionUtils.emptySetIfNull of the field. getDefaultCoupon reads the field directly and
     * applies its own empty-set fallback.
     */
    @SerializedName("defaultChoiceCouponIdSet")
    private Set<Long> selectedIds;

    public UserSelectCouponList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8c2133396b6833f04c3850b10deec424", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8c2133396b6833f04c3850b10deec424", new Class[0], Void.TYPE);
        }
    }

    public Set<Long> getSelectedIds() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b9c64cc481ac66ceb5617229b4bf6b42", 4611686018427387904L, new Class[0], Set.class) ? (Set) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b9c64cc481ac66ceb5617229b4bf6b42", new Class[0], Set.class) : CollectionUtils.emptySetIfNull(this.selectedIds);
    }

    /**
     * The given set is stored as is, null included. getSelectedIds still hands back an empty set
     * after a null is stored here.
     */
    public void setSelectedIds(Set<Long> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public static List<OrderCoupon> getCouponUserList(@Nullable UserSelectCouponList userSelectCoupon) {
        // There are two levels of fallback. A null holder yields Collections.emptyList(). A holder
        // whose couponUserList is null goes through CollectionUtils.emptyListIfNull.
        return PatchProxy.isSupport(new Object[]{userSelectCoupon}, null, changeQuickRedirect, true, "fb520f649b07736f171f46d5ce71fcba", 4611686018427387904L, new Class[]{UserSelectCouponList.class}, List.class) ? (List) PatchProxy.accessDispatch(new Object[]{userSelectCoupon}, null, changeQuickRedirect, true, "fb520f649b07736f171f46d5ce71fcba", new Class[]{UserSelectCouponList.class}, List.class) : userSelectCoupon == null ? Collections.emptyList() : CollectionUtils.emptyListIfNull(userSelectCoupon.couponUserList);
    }

    /**
     * Returns the coupon whose id is the first of the default selection, or null if none matches.
     */
    @Nullable
    public static OrderCoupon getDefaultCoupon(@Nullable UserSelectCouponList userSelectCoupon) {
        if (PatchProxy.isSupport(new Object[]{userSelectCoupon}, null, changeQuickRedirect, true, "4785df62cbb9521c01ec3fb5984b1447", 4611686018427387904L, new Class[]{UserSelectCouponList.class}, OrderCoupon.class)) {
            return (OrderCoupon) PatchProxy.accessDispatch(new Object[]{userSelectCoupon}, null, changeQuickRedirect, true, "4785df62cbb9521c01ec3fb5984b1447", new Class[]{UserSelectCouponList.class}, OrderCoupon.class);
        }
        // -1 stays the id being searched for when there is no default selection. With an empty
        // set, only a coupon whose couponId is -1 would be returned.
        long defaultId = -1;
        List<OrderCoupon> couponUserList = getCouponUserList(userSelectCoupon);
        // A null holder and a null selectedIds field both become the immutable
        // Collections.emptySet(), so isEmpty and iterator are safe to call below.
        Set<Long> selectedIds = userSelectCoupon == null ? Collections.<Long>emptySet() : userSelectCoupon.selectedIds != null ? userSelectCoupon.selectedIds : Collections.<Long>emptySet();
        if (!selectedIds.isEmpty()) {
            // Only the first element the set's iterator yields is used. Which element that is
            // depends on the Set implementation holding the ids.
            defaultId = selectedIds.iterator().next().longValue();
        }
        for (OrderCoupon orderCoupon : couponUserList) {
            // The comparison is between primitive longs, and the first match in list order wins.
            // For example, default ids {42} against coupons with ids 7, 42, 42 returns the coupon
            // at index 1.
            if (orderCoupon.couponId == defaultId) {
                return orderCoupon;
            }
        }
        return null;
    }

    public static int getUsableCouponCount(List<OrderCoupon> list) {
        if (PatchProxy.isSupport(new Object[]{list}, null, changeQuickRedirect, true, "a36b6bc14954e0fe790b756798183933", 4611686018427387904L, new Class[]{List.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{list}, null, changeQuickRedirect, true, "a36b6bc14954e0fe790b756798183933", new Class[]{List.class}, Integer.TYPE)).intValue();
        }
        // A null list counts as zero, because it passes through CollectionUtils.emptyListIfNull.
        // For example, three coupons of which two report isUsable gives 2.
        int count = 0;
        for (OrderCoupon orderCoupon : CollectionUtils.emptyListIfNull(list)) {
            count = orderCoupon.isUsable() ? count + 1 : count;
        }
        return count;
    }
}
