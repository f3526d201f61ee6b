/*
 * Adapts a task to Runnable so it can be posted; running it calls execute(true).
 */
package com.meituan.android.paybase.utils;

public final class DeferredTask
  implements Runnable
{
  public final TaskQueue.Task task;
  
  public DeferredTask(TaskQueue.Task paramTask)
  {
    this.task = paramTask;
  }
  
  @Override
  public final void run()
  {
    this.task.execute(true);
  }
}
