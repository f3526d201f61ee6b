/*
 * Reports an AppGuard permission dialog's outcome: when run, it takes the activity's AppGuard
 * listener and request and passes the requested permission with the stored code to
 * PermissionRecorder.dispatchResult.
 */
package com.meituan.android.privacy.impl.permission;

/**
 * AppGuard权限弹窗的结果回调任务。
 */
public final class AppGuardDialogTask implements Runnable{
    public final AppGuardPermissionDialogAct activity;
    public final int requestCode;

    public AppGuardDialogTask(AppGuardPermissionDialogAct act, int code){
        activity = act;
        requestCode = code;
    }

    @Override
    public final void run(){
        // The listener and request are read when the task runs, not when it is built.
        PermissionRecorder.getInstance(activity.getApplicationContext())
                .withAppGuardListener(activity.appGuardListener)
                .dispatchResult(activity.request.getPermission(), requestCode);
    }
}
