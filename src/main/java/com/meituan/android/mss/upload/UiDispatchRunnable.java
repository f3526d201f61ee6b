/*
 * Runs one of two deferred actions chosen by kind. Kind 0 treats target as an UploadTask2 and
 * argument as a RequestError, and passes the error to the task's callback if it has one. Any other
 * kind passes target and argument, cast to InputMethodManager and EditText, to
 * Utils.showSoftInput.
 */
package com.meituan.android.mss.upload;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.meituan.android.mss.net.error.RequestError;
import com.meituan.passport.utils.Utils;

public final class UiDispatchRunnable implements Runnable {
  public final Object argument;
  public final Object target;
  public final int kind;

  public UiDispatchRunnable(Object target, Object argument, int kind) {
    this.kind = kind;
    this.target = target;
    this.argument = argument;
  }

  public final void run() {
    switch (kind) {
      case 0: {
        UploadTask2 task = (UploadTask2) target;
        RequestError error = (RequestError) argument;
        if (task.getCallback() != null) {
          task.getCallback().onFailure(error);
        }
        break;
      }
      default: {
        Utils.showSoftInput((InputMethodManager) target, (EditText) argument);
      }
    }
  }
}
