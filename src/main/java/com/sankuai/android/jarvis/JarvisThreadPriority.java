/*
 * Three priority levels, each holding an android.os.Process thread priority, where a lower number
 * means a more favoured thread.
 */
package com.sankuai.android.jarvis;

import android.os.Process;

public enum JarvisThreadPriority {
  PRIORITY_LOW(Process.THREAD_PRIORITY_BACKGROUND),
  PRIORITY_DEFAULT(Process.THREAD_PRIORITY_DEFAULT),
  PRIORITY_HIGH(Process.THREAD_PRIORITY_FOREGROUND);

  private final int threadPriority;

  JarvisThreadPriority(int threadPriority) {
    this.threadPriority = threadPriority;
  }

  public final int getThreadPriority() {
    return threadPriority;
  }
}
