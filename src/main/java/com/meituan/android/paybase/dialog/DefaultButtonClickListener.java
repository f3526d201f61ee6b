package com.meituan.android.paybase.dialog;

import android.view.View;

/**
 * A click holder of the pay dialog under the shrinker's name; its type picks the arm. Type 0 is
 * the default button a dialog with no button text shows: it closes the dialog.
 */
public final class DefaultButtonClickListener implements View.OnClickListener {
  public final BasePayDialog dialog;
  public final int type;

  public DefaultButtonClickListener(BasePayDialog dialog, int type) {
    this.dialog = dialog;
    this.type = type;
  }

  @Override
  public final void onClick(View view) {
    if (type == 0 && dialog.isShowing()) {
      dialog.dismiss();
    }
  }
}
