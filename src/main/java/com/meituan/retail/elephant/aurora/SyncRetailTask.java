/*
 * Marks a task as synchronous through the final isAsyncTask, with a business-task opportunity of
 * -1 by default.
 */
package com.meituan.retail.elephant.aurora;

import com.meituan.retail.elephant.launchtask.homeready.ui.PikeInitTask;
import com.meituan.robust.ChangeQuickRedirect;

public abstract class SyncRetailTask extends AbsRetailTask {
    public static ChangeQuickRedirect changeQuickRedirect;
    public SyncRetailTask() {
    }

    @Override
    public final boolean isAsyncTask() {
        return false;
    }

    @Override
    public boolean isAnchors() {
        // The reverse of the async rule: every sync task is an anchor except a PikeInitTask.
        return !(this instanceof PikeInitTask);
    }

    @Override
    public int getBusinessTaskOpportunity() {
        return -1;
    }
}
