/*
 * Base for intent handlers: handleIntent calls matches and, only on a match, calls rewrite to
 * change the intent in place.
 */
package com.meituan.retail.c.android.init.router.instrumentation;

import android.content.Intent;

import androidx.annotation.NonNull;

public abstract class AbstractIntentHandler {

  /**
   * 入口
   */
  public final boolean handleIntent(@NonNull Intent intent) {
    if (matches(intent)) {
      rewrite(intent);
    }
    // Returns false whether or not a rewrite happened.
    return false;
  }

  /**
   * 是否匹配
   */
  public abstract boolean matches(@NonNull Intent intent);

  /**
   * 重写
   */
  public abstract void rewrite(@NonNull Intent intent);

}
