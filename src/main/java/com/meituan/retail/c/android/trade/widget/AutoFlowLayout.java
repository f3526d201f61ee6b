package com.meituan.retail.c.android.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.retail.c.android.widget.LinearFlowLayout;

import java.util.List;

/**
 * A flow layout whose children are handed in as one list (the rider comment's tags).
 */
public class AutoFlowLayout extends LinearFlowLayout {

    public AutoFlowLayout(Context context) {
        super(context);
    }

    public AutoFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the children with the given views, in their order. */
    public void setAllViews(List<View> views) {
        removeAllViews();
        for (View view : views) {
            addView(view);
        }
    }
}
