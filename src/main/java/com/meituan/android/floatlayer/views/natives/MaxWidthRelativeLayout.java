/*
 * RelativeLayout whose measured width is clamped between optional maxWidth and minWidth attributes
 * after normal measuring.
 */
package com.meituan.android.floatlayer.views.natives;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.meituan.retail.v.android.R;

public class MaxWidthRelativeLayout extends RelativeLayout {
    private int maxWidth = Integer.MAX_VALUE;
    private int minWidth = Integer.MIN_VALUE;


    public MaxWidthRelativeLayout(Context context) {
        this(context, null);
    }

    public MaxWidthRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxWidthRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        int[] attrsArray = new int[]{
                R.attr.mtfl_maxWidth,
                R.attr.mtfl_minWidth
        };
        TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);
        // The defaults Integer.MAX_VALUE and Integer.MIN_VALUE leave the width unclamped when an
        // attribute is absent.
        maxWidth = ta.getDimensionPixelSize(0, Integer.MAX_VALUE);
        minWidth = ta.getDimensionPixelSize(1, Integer.MIN_VALUE);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The upper bound is applied first, so minWidth wins if it exceeds maxWidth. With max 300
        // and min 100, a measured 500 gives 300 and a measured 50 gives 100. Children keep the
        // sizes super.onMeasure gave them.
        setMeasuredDimension(
                Math.max(Math.min(getMeasuredWidth(), maxWidth), minWidth),
                getMeasuredHeight()
        );
    }
}
