/*
 * A RelativeLayout that scales its children from their XML attributes for the current screen.
 * RelativeFitParams scale size and margins when created from XML. addView then lets ScreenAdapter
 * apply each child's scaled padding, text size and minimum size.
 */
package com.meituan.android.paybase.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * [实现RelativeLayout中子控件在不同的屏幕上等比自动缩放的功能]
 */
public class AutoFitRelativeLayout extends RelativeLayout {

    public AutoFitHelper helper;

    public AutoFitRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new AutoFitHelper(context, attrs);
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        ScreenAdapter.getInstance().adaptView(child);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // The same order as the other auto-fit layouts: size and margins go into the params first,
        // then padding is applied to this view.
        helper.applyToLayoutParams(layoutParams);
        super.setLayoutParams(layoutParams);
        helper.applyToView(this);
    }

    @Override
    public final RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RelativeFitParams(getContext(), attrs);
    }

    /**
     * Static nested class, so its helper is built from the context passed in rather than from an
     * enclosing layout.
     */
    public final static class RelativeFitParams extends RelativeLayout.LayoutParams implements ScreenAdapter.HelperProvider {

        public AutoFitHelper helper;

        public RelativeFitParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            helper = new AutoFitHelper(context, attrs);
            helper.applyToLayoutParams(this);
        }

        @Override
        public final AutoFitHelper getHelper() {
            return helper;
        }
    }
}
