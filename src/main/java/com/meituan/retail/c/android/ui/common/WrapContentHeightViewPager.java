/*
 * ViewPager that sizes its height to its first child instead of the full available height, and can
 * have swiping turned off. onMeasure lets the superclass measure, then measures child 0 with the
 * pager's own specs and replaces the height through measureHeight. The noScroll flag, set through
 * setNoScroll, is read by both touch handlers.
 */
package com.meituan.retail.c.android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dianping.widget.view.NovaViewPager;

public class WrapContentHeightViewPager extends NovaViewPager {
    private boolean noScroll;

    public WrapContentHeightViewPager(Context context) {
        super(context);
        this.noScroll = false;
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.noScroll = false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        View view = getChildAt(0);
        if (view != null) {
            // The child is measured with the pager's incoming specs so that its measured height
            // can be read below.
            view.measure(widthMeasureSpec, heightMeasureSpec);
        }

        setMeasuredDimension(getMeasuredWidth(), measureHeight(heightMeasureSpec, view));
    }

    private int measureHeight(int measureSpec, View view) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        result = MeasureSpec.getSize(measureSpec);

        // EXACTLY keeps the given size. AT_MOST caps the child height, so a 300 child with a limit
        // of 200 gives 200. UNSPECIFIED takes the child height, and with no child the result is 0.
        if (mode != MeasureSpec.EXACTLY) {
            int childHeight = 0;
            if (view != null) {
                childHeight = view.getMeasuredHeight();
            }
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(childHeight, result);
            } else {
                result = childHeight;
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When noScroll is true, both handlers return false without calling the superclass, so the
        // pager neither intercepts nor consumes touches and page swipes stop.
        return !noScroll && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !noScroll && super.onInterceptTouchEvent(event);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }
}
