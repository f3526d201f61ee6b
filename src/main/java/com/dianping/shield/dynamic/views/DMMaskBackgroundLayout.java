package com.dianping.shield.dynamic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Sizes every DMWrapperView child to match the first child that is not a wrapper.
 */
public class DMMaskBackgroundLayout extends FrameLayout {

    public DMMaskBackgroundLayout(Context context) {
        super(context);
    }

    public DMMaskBackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DMMaskBackgroundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With no non-wrapper child both values stay 0, and the wrappers get a zero size.
        int backgroundWidth = 0;
        int backgroundHeight = 0;

        // The first child that is not a wrapper defines the size for all wrappers
        for (int i = 0; i < getChildCount(); i++) {
            View subView = getChildAt(i);
            if (!(subView instanceof DMWrapperView) ) {
                backgroundHeight = subView.getMeasuredHeight();
                backgroundWidth = subView.getMeasuredWidth();
                break;
            }
        }

        for (int i = 0; i < getChildCount(); i++) {
            View subView = getChildAt(i);
            if (subView instanceof DMWrapperView) {
                // The params are changed after super.onMeasure, so the wrapper is measured
                // again here to pick up this size in the same pass.
                ViewGroup.LayoutParams params = subView.getLayoutParams();
                params.width = backgroundWidth;
                params.height = backgroundHeight;
                subView.measure(View.MeasureSpec.makeMeasureSpec(backgroundWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(backgroundHeight, View.MeasureSpec.EXACTLY));
            }
        }


    }

}
