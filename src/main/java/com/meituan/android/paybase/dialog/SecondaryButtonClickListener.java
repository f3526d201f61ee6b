/*
 * Click listener BasePayDialog puts on its secondary button: it passes the dialog to the caller's
 * listener, when one is given, and then dismisses the dialog.
 */
package com.meituan.android.paybase.dialog;

import android.app.Dialog;
import android.view.View;

public final class SecondaryButtonClickListener implements View.OnClickListener {
  public final BasePayDialog dialog;
  public final BasePayDialog.OnButtonClickListener listener;

  public SecondaryButtonClickListener(BasePayDialog basePayDialog,
      BasePayDialog.OnButtonClickListener onButtonClickListener) {
    this.dialog = basePayDialog;
    this.listener = onButtonClickListener;
  }

  @Override
  public final void onClick(View view) {
    Dialog currentDialog = this.dialog;
    BasePayDialog.OnButtonClickListener onButtonClickListener = this.listener;
    int i = BasePayDialog.NO_VALUE;
    if (onButtonClickListener != null) {
      onButtonClickListener.onClickButton(currentDialog);
    }
    // The listener may have dismissed the dialog already, so dismiss runs only while it still
    // shows.
    if (currentDialog.isShowing()) {
      currentDialog.dismiss();
    }
  }
}
