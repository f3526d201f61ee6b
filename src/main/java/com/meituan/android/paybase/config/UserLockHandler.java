/*
 * Callback given the activity, error code and message of a user-lock error.
 */
package com.meituan.android.paybase.config;

import android.app.Activity;

public interface UserLockHandler {
  void handleUserLockException(Activity activity, int errorCode, String message);
}
