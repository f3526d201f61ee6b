/*
 * Adapts an AbsRetailTask to the AuroraTask type so the launch framework can schedule it. The
 * wrapped task is fixed at construction. Each override forwards to it: the async and anchor flags,
 * the predecessor names and init. With no wrapped task, the flags read false, the predecessor list
 * is null and init does nothing.
 */
package com.meituan.retail.android.aurora;

import android.app.Application;

import com.meituan.android.aurora.AuroraTask;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.elephant.aurora.AbsRetailTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

/**
 * Aurora 适配类
 */
public final class AuroraTaskAdapter extends AuroraTask {

  public static ChangeQuickRedirect changeQuickRedirect;
  
  /**
   * The task every override delegates to; it may be null, and each method checks for that before
   * forwarding.
   */
  public AbsRetailTask task;

  
      public AuroraTaskAdapter(String name, AbsRetailTask task) {
        // A Java constructor must call super first, so the name reaches AuroraTask even when
        // PatchProxy takes over the rest of the body.
        super(name);
        
              Object[] objArr = {name, task};
              ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
              if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 14712793)) {
                   PatchProxy.accessDispatch(objArr,this,changeQuickRedirect2,14712793);
                   return;
              }
      
    this.task = task;
  }

  
      public AuroraTaskAdapter(String name, int priority, AbsRetailTask task) {
        // Same as the two-argument form, but the priority is also passed to AuroraTask.
        super(name, priority);
        
              Object[] objArr = {name, new Integer(priority), task};
              ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
              if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 16455118)) {
                   PatchProxy.accessDispatch(objArr,this,changeQuickRedirect2,16455118);
                   return;
              }
      
    this.task = task;
  }

  /**
   * 是否异步任务
   */
  @Override
    public final boolean isAsyncTask() {
        
              Object[] objArr = new Object[0];
              ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
              if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 9866945)) {
                  return ((Boolean) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 9866945)).booleanValue();
              }
      
    return task != null ? task.isAsyncTask() : false;
  }

  /**
   * 执行被适配的任务
   *
   * @param app 当前 Application
   */
  @Override
    public final void init(Application app) {
        
              Object[] objArr = {app};
              ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
              if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 3359934)) {
                   PatchProxy.accessDispatch(objArr,this,changeQuickRedirect2,3359934);
                   return;
              }
      
    if (task != null) {
      // Begin and end entries under the scn_launch tag bracket the wrapped init; if init throws,
      // the end entry is not written and the exception propagates to the caller.
      LogUtils3.logInfoTagged("retail_aurora", "scn_launch",
          task.getName() + " begin " + task.toString());
      task.init(app);
      LogUtils3.logInfoTagged("retail_aurora", "scn_launch",
          task.getName() + " end");
    }
  }

  /**
   * 前置依赖的task名称
   *
   * @return task名称列表
   */
  @Override
    public final List<String> getBeforeTaskNames() {
        
              Object[] objArr = new Object[0];
              ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
              if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 9995386)) {
                 return  (List) PatchProxy.accessDispatch(objArr,this,changeQuickRedirect2,9995386);
              }
      
    if (task != null) {
      return task.getBeforeTaskNames();
    }
    // Callers get null rather than an empty list when no task is wrapped.
    return null;

  }
  /**
   * 是否是 anchor 任务
   */

  @Override
    public final boolean isAnchors() {
        
              Object[] objArr = new Object[0];
              ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
              if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 13873436)) {
                  return ((Boolean) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 13873436)).booleanValue();
              }
      
    // Anchor status comes only from the wrapped task; the superclass implementation is not called.
    return task != null ? task.isAnchors() : false;
  }
}
