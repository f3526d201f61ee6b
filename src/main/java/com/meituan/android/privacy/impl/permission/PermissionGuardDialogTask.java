/*
 * Reports a permission dialog's outcome: when run, it takes the activity's result listener and
 * request and passes the requested permission with the stored code to
 * PermissionRecorder.dispatchResult.
 */
package com.meituan.android.privacy.impl.permission;

/**
 * 权限弹窗的结果回调任务。
 */
public final class PermissionGuardDialogTask implements Runnable{
    public final PermissionGuardDialogActivity activity;
    public final int requestCode;

    public PermissionGuardDialogTask(PermissionGuardDialogActivity activity, int requestCode){
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void run(){
        // Listener and request are read at run time, so they reflect the activity's state then.
        PermissionRecorder.getInstance(activity.getApplicationContext())
                .withResultListener(activity.resultListener)
                .dispatchResult(activity.request.getPermission(), requestCode);
    }
}
