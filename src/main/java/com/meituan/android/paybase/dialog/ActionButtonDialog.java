package com.meituan.android.paybase.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * A click holder of the pay dialog under the shrinker's name; its type picks the arm. Type 0 is
 * the close icon: the dialog goes to its close listener, if any, and then closes.
 */
public final class ActionButtonDialog implements View.OnClickListener {
  public final BasePayDialog dialog;
  public final BasePayDialog.OnButtonClickListener listener;
  public final int type;

  public ActionButtonDialog(BasePayDialog dialog, BasePayDialog.OnButtonClickListener listener, int type) {
    this.dialog = dialog;
    this.listener = listener;
    this.type = type;
  }

  @Override
  public final void onClick(View view) {
    if (type == 0) {
      Dialog currentDialog = this.dialog;
      if (listener != null) {
        listener.onClickButton(currentDialog);
      }
      if (currentDialog.isShowing()) {
        currentDialog.dismiss();
      }
    }
  }
}
