/*
 * Checked exception that records a stack trace only when DebugConfig reports debug mode; otherwise
 * fillInStackTrace returns without capturing frames.
 */
package com.meituan.android.dynamiclayout.utils;

import com.meituan.android.dynamiclayout.config.DebugConfig;

public class NoStackException extends Exception {
  public NoStackException(String message) {
    super(message);
  }

  @Override
  public Throwable fillInStackTrace() {
    if (DebugConfig.isDebug()) {
      return super.fillInStackTrace();
    }
    return this;
  }

  public NoStackException(String message, Throwable cause) {
    super(message, cause);
  }

  public NoStackException(Throwable cause) {
    super(cause);
  }
}
