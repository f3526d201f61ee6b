package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out in one row, spaceWidth apart. When they don't all fit, the children of
 * lowest priority ({@link PriorityItem}; others count 0) are left out first, later ones before
 * earlier ones of the same priority, until the rest fit; those left out are not shown.
 */
public class FlowLayout2 extends ViewGroup {

    /** A child that says how much it matters when the row is too short for all. */
    public interface PriorityItem {
        int getPriority();
    }

    private int spaceWidth;
    private final List<View> shown = new ArrayList<>();

    public FlowLayout2(Context context) {
        super(context);
    }

    public FlowLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FlowLayout2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** Sets the space between children without a new layout (for constructors). */
    protected void setSpaceWidthInternal(int spaceWidth) {
        this.spaceWidth = spaceWidth;
    }

    public void setSpaceWidth(int spaceWidth) {
        setSpaceWidthInternal(spaceWidth);
        requestLayout();
    }

    private static int priorityOf(View child) {
        return child instanceof PriorityItem ? ((PriorityItem) child).getPriority() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int limit = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        shown.clear();
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            total += (shown.isEmpty() ? 0 : spaceWidth) + child.getMeasuredWidth();
            shown.add(child);
        }
        while (bounded && total > limit && !shown.isEmpty()) {
            int drop = shown.size() - 1;
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (priorityOf(shown.get(i)) < priorityOf(shown.get(drop))) {
                    drop = i;
                }
            }
            View dropped = shown.remove(drop);
            total -= dropped.getMeasuredWidth() + (shown.isEmpty() ? 0 : spaceWidth);
        }
        int height = 0;
        for (View child : shown) {
            height = Math.max(height, child.getMeasuredHeight());
        }
        int width = Math.max(total, 0) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!shown.contains(child)) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spaceWidth;
        }
    }
}
