package com.meituan.android.paybase.dialog;

/**
 * Style of the extra text (an error code) appended to a dialog's message: grey, not tappable.
 */
public final class StorageConfig implements BasePayDialog.SpanStyleProvider {

  @Override
  public final BasePayDialog.SpanClickListener getAction() {
    return null;
  }

  @Override
  public final int getColor() {
    return 0xFF999999;
  }
}
