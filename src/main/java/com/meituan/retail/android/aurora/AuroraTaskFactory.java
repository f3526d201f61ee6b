/*
 * Wraps any AbsRetailTask in an anonymous AuroraTaskBase whose name, anchor flag, async flag and
 * init all forward to that task.
 */
package com.meituan.retail.android.aurora;

import android.app.Application;

import com.meituan.retail.elephant.aurora.AbsRetailTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * AuroraTask工厂
 */
public final class AuroraTaskFactory {

  public static ChangeQuickRedirect changeQuickRedirect;

    public static AuroraTaskBase wrap(AbsRetailTask task) {
        
              Object[] objArr = {task};
              ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
              if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 1266484)) {
                  return (AuroraTaskBase) PatchProxy.accessDispatch(objArr,null,changeQuickRedirect2,1266484);
              }
      
    // The constructor's adapter holds the original task, not this wrapper, so the adapter from
    // getAdapter calls the task directly, while the forwarding overrides serve callers that hold
    // the wrapper.
    return new AuroraTaskBase(task) {

      @Override
      public final String getName() {
        return task.getName();
      }

      @Override
      public final boolean isAnchors() {
        return task.isAnchors();
      }

      @Override
      public final boolean isAsyncTask() {
        return task.isAsyncTask();
      }

      @Override
      public final void init(Application application) {
        task.init(application);
      }
    };
  }
}
