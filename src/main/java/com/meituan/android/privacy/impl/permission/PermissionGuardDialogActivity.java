package com.meituan.android.privacy.impl.permission;

import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.ResultCallback;

/** The permission-guard dialog: a grant reaches the guard's grant listeners of the permission. */
public class PermissionGuardDialogActivity extends PermissionGuardDialogBaseAct {

    public ResultCallback resultListener = PermissionGuard.InstanceHolder.instance::notifyGranted;

    @Override
    protected Runnable newResultTask(int status) {
        return new PermissionGuardDialogTask(this, status);
    }
}
