package com.meituan.android.privacy.impl.permission;

import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.ResultCallback;

/** The AppGuard permission dialog: a grant reaches the guard's grant listeners of the permission. */
public class AppGuardPermissionDialogAct extends PermissionGuardDialogBaseAct {

    public ResultCallback appGuardListener = PermissionGuard.InstanceHolder.instance::notifyGranted;

    @Override
    protected Runnable newResultTask(int status) {
        return new AppGuardDialogTask(this, status);
    }
}
