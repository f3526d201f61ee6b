/*
 * A FrameLayout whose children are resized from their XML attributes to fit the current screen.
 * generateLayoutParams builds FrameFitParams, which scale size and margins when created. addView
 * then applies the child's scaled padding, text size and minimum size once the child holds those
 * params.
 */
package com.meituan.android.paybase.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * [实现FrameLayout中子控件在不同的屏幕上等比自动缩放的功能]
 */
public class AutoFitFrameLayout extends FrameLayout {

    public AutoFitHelper helper;

    public AutoFitFrameLayout(Context context, AttributeSet attrs) {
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
        // Size and margins must be in the params before the parent stores them; padding is applied
        // afterwards because it belongs to the view itself.
        helper.applyToLayoutParams(layoutParams);
        super.setLayoutParams(layoutParams);
        helper.applyToView(this);
    }

    @Override
    public final FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FrameFitParams(getContext(), attrs);
    }

    public final class FrameFitParams extends FrameLayout.LayoutParams implements ScreenAdapter.HelperProvider {

        public AutoFitHelper helper;

        public FrameFitParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            // getContext() here is the enclosing layout's context, since this inner class is not
            // static.
            helper = new AutoFitHelper(getContext(), attrs);
            helper.applyToLayoutParams(this);
        }

        @Override
        public final AutoFitHelper getHelper() {
            return helper;
        }
    }
}
