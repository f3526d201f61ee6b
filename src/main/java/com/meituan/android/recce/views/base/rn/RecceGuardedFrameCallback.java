package com.meituan.android.recce.views.base.rn;

import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.views.base.rn.core.RecceChoreographerCompat;

/**
 * RecceGuardedFrameCallback prevents UI manager framework exceptions from taking down the
 * application. It wraps doFrameGuarded in a try-catch block and forwards any runtime
 * exception to the Recce context.
 */
public abstract class RecceGuardedFrameCallback extends RecceChoreographerCompat.FrameCallback {

  private final RecceContext mRecceContext;

  protected RecceGuardedFrameCallback(RecceContext reactContext) {
    mRecceContext = reactContext;
  }

  protected abstract void doFrameGuarded(long frameTimeNanos);

  /**
   * doFrame is final so that subclasses put their work in doFrameGuarded and cannot bypass the
   * catch. Only RuntimeException is caught; Errors still propagate.
   */
  @Override
  public final void doFrame(long frameTimeNanos) {
    try {
      doFrameGuarded(frameTimeNanos);
    } catch (RuntimeException e) {
      // The exception does not reach the frame dispatcher. Whatever doFrameGuarded had not yet
      // done in that frame is skipped.
      mRecceContext.handleException(e);
    }
  }
}
