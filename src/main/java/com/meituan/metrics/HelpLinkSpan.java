/*
 * Styles a clickable span as blue text without an underline for SafeModeActivity. A click only
 * checks that the activity's installer is set, and throws if it is null.
 */
package com.meituan.metrics;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * 无下划线的蓝色可点击链接
 */
public final class HelpLinkSpan extends ClickableSpan {
    public final SafeModeActivity activity;

    public HelpLinkSpan(SafeModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(@NonNull View widget) {
        Objects.requireNonNull(activity.installer);
    }

    @Override
    public final void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(Color.parseColor("#0A77F5"));
    }
}
