/*
 * Supplies one shared CustomServiceProvider, created lazily by the JVM when the nested holder
 * class is first loaded from getInstance.
 */
package com.meituan.retail.android.spi.customservice;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class CustomServiceProvider {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final class ProviderHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static final CustomServiceProvider instance = new CustomServiceProvider();
    }

    public static CustomServiceProvider getInstance() {
        Object[] args = new Object[0];
        ChangeQuickRedirect redirect = CustomServiceProvider.changeQuickRedirect;
        // If a Robust patch claims this call, the object it returns is used in place of the
        // holder's instance.
        if (PatchProxy.isSupport(args, null, redirect, 15427387)) {
            return (CustomServiceProvider) PatchProxy.accessDispatch(args, null, redirect, 15427387);
        }
        return ProviderHolder.instance;
    }
}
