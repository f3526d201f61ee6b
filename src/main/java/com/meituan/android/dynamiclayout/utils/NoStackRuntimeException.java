/*
 * Unchecked exception that captures a stack trace only in debug mode; otherwise fillInStackTrace
 * returns the exception with no frames recorded.
 */
package com.meituan.android.dynamiclayout.utils;

import com.meituan.android.dynamiclayout.config.DebugConfig;

public class NoStackRuntimeException extends RuntimeException {
  public NoStackRuntimeException(String message) {
    super(message);
  }

  @Override
  public Throwable fillInStackTrace() {
    if (DebugConfig.isDebug()) {
      return super.fillInStackTrace();
    }
    return this;
  }

  public NoStackRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }
}
