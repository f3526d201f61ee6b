package com.meituan.android.paybase.dialog;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A tappable keyword in a dialog's message: drawn in its provider's color without underline, a
 * tap runs the provider's action.
 */
public final class MetricsHelper extends ClickableSpan {
  public final BasePayDialog dialog;
  public final BasePayDialog.SpanStyleProvider provider;
  public final String keyword;

  public MetricsHelper(BasePayDialog dialog, BasePayDialog.SpanStyleProvider provider, String keyword) {
    this.dialog = dialog;
    this.provider = provider;
    this.keyword = keyword;
  }

  @Override
  public final void onClick(View widget) {
    BasePayDialog.SpanClickListener action = this.provider.getAction();
    if (action != null) {
      action.onClick();
    }
  }

  @Override
  public final void updateDrawState(TextPaint ds) {
    ds.setColor(this.provider.getColor());
    ds.setUnderlineText(false);
  }
}
