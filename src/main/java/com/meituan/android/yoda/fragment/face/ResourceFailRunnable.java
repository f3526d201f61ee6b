/*
 * A Runnable that branches on type. Type 0 closes the fragment's dialog and, when the host has a
 * verifyListener, reports an Error with code 121235 and a fixed message for the fragment's request
 * code. Type 1, built by createTask, runs a TaskHelper.
 */
package com.meituan.android.yoda.fragment.face;

import com.meituan.android.yoda.fragment.YodaBaseFragment;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.TaskHelper;

public final class ResourceFailRunnable implements Runnable {
    public final int type;
    public final Object target;

    public ResourceFailRunnable(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                FaceSubFragment2 fragment = (FaceSubFragment2) this.target;
                fragment.dialogBuilder.dismiss();
                fragment.dialogShowing = false;
                YodaBaseFragment yodaBaseFragment = fragment.hostFragment;
                // With no host or listener, only the dialog is closed and no error is reported.
                if (yodaBaseFragment != null && yodaBaseFragment.verifyListener != null) {
                    Error error = new Error(121235);
                    error.message = "资源加载失败";
                    fragment.hostFragment.verifyListener.onError(fragment.requestCode, error);
                    return;
                }
                return;
            default:
                // Any type other than 0 reaches this branch, not only 1.
                TaskHelper.runTask((TaskHelper) this.target);
                return;
        }
    }

    /**
     * Creates type 1, so run casts target to TaskHelper.
     */
    public static Runnable createTask(TaskHelper helper) {
        return new ResourceFailRunnable(helper, 1);
    }
}
