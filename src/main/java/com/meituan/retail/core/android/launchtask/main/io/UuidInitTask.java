/*
 * Calls UuidProvider.loadUuid with a null argument when initUuid is called, unless PatchProxy
 * redirects the call. The class extends no launch-task base class, so nothing here schedules it.
 */
package com.meituan.retail.core.android.launchtask.main.io;

import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class UuidInitTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    public final void initUuid() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 10863729)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 10863729);
        } else {
            UuidProvider.loadUuid(null);
        }
    }
}
