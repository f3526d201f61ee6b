/*
 * Reports a failed storage cleanup by writing one fixed message under the storage_cleanup tag,
 * both to the Logger2 info log and as an error to MCCodeLog; it takes no argument and returns
 * nothing.
 */
package com.meituan.retail.core.android.storage.utils;

import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.common.MCCodeLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class StorageCleaner {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void reportCleanupError() {
        // The patch proxy is handed the fixed message as its only argument, although the method
        // itself takes none.
        Object[] objArr = {"\u6e05\u7406\u5f02\u5e38"};
        ChangeQuickRedirect changeQuickRedirect = StorageCleaner.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 14630173)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 14630173);
            return;
        }
        Logger2.logInfo("storage_cleanup", "\u6e05\u7406\u9519\u8bef | \u6e05\u7406\u5f02\u5e38");
        MCCodeLog.getInstance().e("storage_cleanup", "\u6e05\u7406\u9519\u8bef | \u6e05\u7406\u5f02\u5e38");
    }
}
