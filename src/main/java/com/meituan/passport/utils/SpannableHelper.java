/*
 * Restyles the links in a TextView by laying a PassportCommonSpan over each URLSpan's range,
 * leaving the original spans in place. The new span draws the link in the given color, or in the
 * paint's link color when the color is 0, and without underline. Both apply methods do nothing
 * unless the text is already Spannable.
 */
package com.meituan.passport.utils;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

public final class SpannableHelper {

    /**
     * color is a packed ARGB int, and passing 0 behaves like applyDefaultLinkColor. Each call adds
     * another span per link rather than replacing earlier ones.
     */
    public static void applyLinkColor(TextView textView, int color) {
        if (textView.getText() instanceof Spannable) {
            for (final URLSpan urlSpan : ((Spannable) textView.getText())
                    .getSpans(0, textView.getText().length() - 1, URLSpan.class)) {
                urlSpan.getURL();
                int start = ((Spannable) textView.getText()).getSpanStart(urlSpan);
                int spanEnd = ((Spannable) textView.getText()).getSpanEnd(urlSpan);
                PassportCommonSpan commonSpan = new PassportCommonSpan(true, color);
                ((Spannable) textView.getText()).setSpan(commonSpan, start, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public static void applyDefaultLinkColor(TextView textView) {
        if (textView.getText() instanceof Spannable) {
            for (final URLSpan urlSpan : ((Spannable) textView.getText())
                    .getSpans(0, textView.getText().length() - 1, URLSpan.class)) {
                urlSpan.getURL();
                int start = ((Spannable) textView.getText()).getSpanStart(urlSpan);
                int spanEnd = ((Spannable) textView.getText()).getSpanEnd(urlSpan);
                PassportCommonSpan commonSpan = new PassportCommonSpan(true, 0);
                ((Spannable) textView.getText()).setSpan(commonSpan, start, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public static class PassportCommonSpan extends URLSpan {
        public boolean noUnderline;
        public int color;

        public PassportCommonSpan(boolean noUnderline, int color) {
            // The URL is null, so the link target stays with the original URLSpan beneath this
            // span.
            super((String) null);
            this.noUnderline = noUnderline;
            this.color = color;
        }

        @Override
        public final void updateDrawState(TextPaint ds) {
            if (ds != null) {
                // Color 0 (fully transparent) is taken to mean "use linkColor", so a transparent
                // link cannot be requested.
                if (color != 0) {
                    ds.setColor(color);
                } else {
                    ds.setColor(ds.linkColor);
                }
                // noUnderline true removes the underline; both helpers pass true.
                ds.setUnderlineText(!noUnderline);
            }
        }

        @Override
        public final void onClick(View widget) {
            super.onClick(widget);
        }
    }
}
