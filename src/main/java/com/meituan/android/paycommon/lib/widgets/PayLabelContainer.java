package com.meituan.android.paycommon.lib.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.paybase.widgets.label.Label;

import java.util.List;

/**
 * A row of a payment's discount labels, each its text in a small outlined tag.
 */
public class PayLabelContainer extends LinearLayout {

    public PayLabelContainer(Context context) {
        this(context, null);
    }

    public PayLabelContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Shows exactly these labels. */
    public void setLabels(List<? extends Label> labels) {
        removeAllViews();
        addLabels(labels);
    }

    /** Shows these labels, at most max of them. */
    public void bindLabels(List<? extends Label> labels, int max) {
        removeAllViews();
        if (labels != null) {
            addLabels(labels.subList(0, Math.min(max, labels.size())));
        }
    }

    /** As setLabels. */
    public void showLabels(List<? extends Label> labels) {
        setLabels(labels);
    }

    /** Adds a tag for each label with a text, after those already shown. */
    public void addLabels(List<? extends Label> labels) {
        if (labels == null) {
            return;
        }
        for (Label label : labels) {
            if (label == null || TextUtils.isEmpty(label.getContent())) {
                continue;
            }
            TextView tag = new TextView(getContext());
            tag.setText(label.getContent());
            tag.setTextSize(10);
            tag.setTextColor(Color.parseColor("#FFFF6200"));
            GradientDrawable border = new GradientDrawable();
            border.setStroke(1, Color.parseColor("#FFFF6200"));
            border.setCornerRadius(4);
            tag.setBackground(border);
            tag.setPadding(6, 0, 6, 0);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = 8;
            addView(tag, params);
        }
    }
}
