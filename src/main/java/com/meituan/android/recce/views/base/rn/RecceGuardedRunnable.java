package com.meituan.android.recce.views.base.rn;

import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.exception.RecceException;
import com.meituan.android.recce.exception.RecceInnerExceptionDispatcher;

/**
 * A runnable that wraps {@link #runGuarded()} within a try-catch block and passes any runtime
 * exception thrown while it runs to the exception dispatcher.
 */
public abstract class RecceGuardedRunnable implements Runnable {

  private final RecceInnerExceptionDispatcher mExceptionHandler;

  /**
   * @deprecated pass in the exception handler instead of a {@link RecceContext}
   */
  @Deprecated
  public RecceGuardedRunnable(RecceContext recceContext) {
    // recceContext must be non-null, because its dispatcher is read right away.
    this(recceContext.getExceptionHandler());
  }

  public RecceGuardedRunnable(RecceInnerExceptionDispatcher exceptNHandler) {
    mExceptionHandler = exceptNHandler;
  }

  public abstract void runGuarded();

  /**
   * run is final so the catch always wraps runGuarded. Only RuntimeException is caught.
   */
  @Override
  public final void run() {
    try {
      runGuarded();
    } catch (RuntimeException e) {
      // With no dispatcher, the exception is dropped and run returns normally.
      if (mExceptionHandler != null) {
        mExceptionHandler.handleException(RecceException.GUARDED_RUNNABLE_ERROR, e);
      }
    }
  }
}
