/*
 * Base for retail launch tasks that each carry their own AuroraTaskAdapter, built in the
 * constructor, so the task can be handed to the launch framework through getAdapter. The
 * no-argument form wraps this task itself. The other form wraps a separate task and copies its
 * name and priority.
 */
package com.meituan.retail.android.aurora;

import com.meituan.retail.elephant.aurora.AbsRetailTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public abstract class AuroraTaskBase extends AbsRetailTask {

  public static ChangeQuickRedirect changeQuickRedirect;
  
  public AuroraTaskAdapter adapter;

  
      public AuroraTaskBase() {
        
              Object[] objArr = new Object[0];
              ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
              if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 6181250)) {
                   PatchProxy.accessDispatch(objArr,this,changeQuickRedirect2,6181250);
                   return;
              }
      
    // getName and getPriority are called here before any subclass constructor body runs, so their
    // overrides must not depend on subclass fields.
    adapter = new AuroraTaskAdapter(getName(), this);
    adapter.setPriority(getPriority());
  }

  
      public AuroraTaskBase(AbsRetailTask task) {
        
              Object[] objArr = {task};
              ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
              if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 16292422)) {
                   PatchProxy.accessDispatch(objArr,this,changeQuickRedirect2,16292422);
                   return;
              }
      
    adapter = new AuroraTaskAdapter(task.getName(), task.getPriority(), task);
    adapter.setPriority(task.getPriority());
  }

  /**
   * 触发执行时机，固定为 0
   */
  @Override
  public final int getBusinessTaskOpportunity() {
    return 0;
  }

  public final AuroraTaskAdapter getAdapter() {
    return adapter;
  }

}
