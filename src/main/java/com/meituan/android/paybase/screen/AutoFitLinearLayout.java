/*
 * A LinearLayout that scales its children from their XML attributes for the current screen.
 * LinearFitParams scale size and margins as the params are built. addView then applies each
 * child's padding, text size and minimum size through ScreenAdapter.adaptView.
 */
package com.meituan.android.paybase.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * [实现LinearLayout中子控件在不同的屏幕上等比自动缩放的功能]
 */
public class AutoFitLinearLayout extends LinearLayout {

    public AutoFitHelper helper;

    public AutoFitLinearLayout(Context context, AttributeSet attrs) {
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
        // Params are scaled before super stores them, and the layout's own padding and text
        // settings are applied after.
        helper.applyToLayoutParams(layoutParams);
        super.setLayoutParams(layoutParams);
        helper.applyToView(this);
    }

    @Override
    public final LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LinearFitParams(getContext(), attrs);
    }

    public final class LinearFitParams extends LinearLayout.LayoutParams implements ScreenAdapter.HelperProvider {

        public AutoFitHelper helper;

        public LinearFitParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Uses the enclosing layout's context, reached through this non-static inner class.
            helper = new AutoFitHelper(getContext(), attrs);
            helper.applyToLayoutParams(this);
        }

        @Override
        public final AutoFitHelper getHelper() {
            return helper;
        }
    }
}
