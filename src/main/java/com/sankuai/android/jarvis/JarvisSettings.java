/*
 * Base settings whose defaults report disabled and supply no task executor.
 */
package com.sankuai.android.jarvis;

public abstract class JarvisSettings {

  public boolean isEnabled(){
    return false;
  }

  public JarvisExecutorHandle getTaskExecutor(){
    return null;
  }
}
