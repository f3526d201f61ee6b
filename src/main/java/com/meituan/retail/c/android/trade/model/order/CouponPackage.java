/*
 * Exposes a coupon package's origin, package id and cache id by reading keyed values through the
 * getLong and getString lookups inherited from OrderVoucher. OnlinePreview hands these out from
 * its switches map, and OrderPoints extends this class. Each method first asks PatchProxy whether
 * a replacement is registered for it; if so, the dispatched result is returned and the body below
 * the check is skipped.
 */
package com.meituan.retail.c.android.trade.model.order;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CouponPackage extends OrderVoucher {
    /**
     * Handle passed to every PatchProxy check in this class; those checks decide, method by
     * method, whether the original body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public CouponPackage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fb50182ffef498591cb280192ca306e3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fb50182ffef498591cb280192ca306e3", new Class[0], Void.TYPE);
        }
    }

    public long getOrigin() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "21d1c19b402f57dd768f88a6ca13c270", 4611686018427387904L, new Class[0], Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "21d1c19b402f57dd768f88a6ca13c270", new Class[0], Long.TYPE)).longValue();
        }
        return getLong("origin");
    }

    public String getPkgId() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7dfeb94bfa0e720529cc0d2cc5290020", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7dfeb94bfa0e720529cc0d2cc5290020", new Class[0], String.class);
        }
        // The package id is stored under the key "xid", not "pkgId", so a lookup by the getter's
        // name would not find it.
        return getString("xid");
    }

    public String getCacheId() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d5ebc59cc86e55fdfba51a6f2334d668", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d5ebc59cc86e55fdfba51a6f2334d668", new Class[0], String.class);
        }
        return getString("cacheId");
    }
}
