/*
 * Tags a stretch of text with an integer and a click flag. The static helper scans a Spannable and
 * installs a touch listener on a TextView only when at least one of these spans allows clicks.
 */
package com.meituan.android.recce.views.text;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class RecceClickTagSpan implements ReactSpan {

  private int mTag;
  private boolean mEnableClick;

  public RecceClickTagSpan(int tag, boolean enableClick) {
    mTag = tag;
    mEnableClick = enableClick;
  }

  /**
   * 查找当前文本是否包含可点击的RecceClickTagSpan, 若包含则修改TextView的onTouchListener
   */
  @SuppressLint("ClickableViewAccessibility")
  public static void updateViewOnTouchListener(Spannable spanned, TextView textView, View.OnTouchListener onTouchListener) {
    // Empty text, a missing view or a missing listener leaves the view untouched.
    if (TextUtils.isEmpty(spanned) || textView == null || onTouchListener == null) {
      return;
    }

    RecceClickTagSpan[] spans = spanned.getSpans(0, spanned.length(), RecceClickTagSpan.class);
    if (spans == null) {
      return;
    }

    // The first span that allows clicks is enough, so later spans are not checked; if none allows
    // clicks, the view keeps whatever touch listener it already had.
    for (RecceClickTagSpan recceClickTagSpan : spans) {
      if (recceClickTagSpan.isEnableClick()) {
        textView.setOnTouchListener(onTouchListener);
        return;
      }
    }
  }

  public int getTag() {
    return mTag;
  }

  public boolean isEnableClick() {
    return mEnableClick;
  }
}
