package com.meituan.android.recce.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.Nullable;

public class ContextUtils {

  /**
   * Walks down ContextWrapper bases until one matches the class. A null context, a non-wrapper, or
   * a wrapper that returns itself yields null.
   */
  @Nullable
  public static <T> T findContextOfType(
      @Nullable Context context, Class<? extends T> contextClass) {
    while (!contextClass.isInstance(context)) {
      if (!(context instanceof ContextWrapper)) {
        return null;
      }
      Context baseContext = ((ContextWrapper) context).getBaseContext();
      if (context == baseContext) {
        // In case there's an issue with a context wrapper returning itself as the base, break to
        // avoid this infinite loop.
        return null;
      }
      context = baseContext;
    }
    return (T) context;
  }
}
