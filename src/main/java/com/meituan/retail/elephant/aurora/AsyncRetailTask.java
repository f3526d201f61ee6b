/*
 * Marks a task as asynchronous; isAsyncTask is final, so subclasses cannot change that. The
 * business-task opportunity defaults to -1.
 */
package com.meituan.retail.elephant.aurora;

import com.meituan.retail.elephant.launchtask.main.io.PoiPreloadInitTask;
import com.meituan.robust.ChangeQuickRedirect;

public abstract class AsyncRetailTask extends AbsRetailTask {
    public static ChangeQuickRedirect changeQuickRedirect;
    public AsyncRetailTask() {
    }

    @Override
    public final boolean isAsyncTask() {
        return true;
    }

    @Override
    public boolean isAnchors() {
        // Among async tasks, only PoiPreloadInitTask is an anchor unless a subclass overrides
        // this.
        return this instanceof PoiPreloadInitTask;
    }

    @Override
    public int getBusinessTaskOpportunity() {
        return -1;
    }
}
