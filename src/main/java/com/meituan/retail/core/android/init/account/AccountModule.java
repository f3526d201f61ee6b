/*
 * Start-up task that initializes the account layer by handing the Application to the
 * AccountInitializer singleton. It reports priority -1 and the task name retail_v_account, which
 * identify it to the MainAuroraTask base type.
 */
package com.meituan.retail.core.android.init.account;

import android.app.Application;

import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class AccountModule extends MainAuroraTask {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final int getPriority() {
        // Returned without the PatchProxy guard, so unlike the other methods this value cannot be
        // redirected.
        return -1;
    }

    @Override
    public final void init(Application application) {
        Object[] objArr = {application};
        // The local variable shadows the static field of the same name, so the field is read
        // through the class name.
        ChangeQuickRedirect changeQuickRedirect = AccountModule.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 13970203)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 13970203);
        } else {
            AccountInitializer.getInstance().init(application);
        }
    }

    @Override
    public final String getTaskName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = AccountModule.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 3142205)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 3142205);
        }
        return "retail_v_account";
    }
}
