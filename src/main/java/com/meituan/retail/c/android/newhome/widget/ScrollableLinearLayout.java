/*
 * Measures its children with unlimited height and keeps that total as the content height, then
 * takes the parent's height for itself; the difference is how far it can scroll. Touch moves
 * beyond the system touch slop are taken from the children and turned into scrollTo calls, clamped
 * between 0 and that limit. Each change in scroll position is reported to every registered scroll
 * child that implements either listener interface.
 */
package com.meituan.retail.c.android.newhome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's module column: a vertical layout whose children may be taller together than it is,
 * dragged up and down by touch. After each scroll it tells the children added as scroll children
 * (those that listen) where it stands.
 */
public class ScrollableLinearLayout extends LinearLayout {

    /** Page A's modules: told the layout's scroll position. */
    public interface OnScrollListener {
        void onScroll(ScrollableLinearLayout scrollableLayout, int currentY);
    }

    /** Page B's modules: told the layout's scroll position. */
    public interface ScrollListener {
        void onScrolled(ScrollableLinearLayout scrollableLayout, int currentY);
    }

    /**
     * Children told of scroll changes, in registration order, each at most once.
     */
    private final List<View> scrollChildren = new ArrayList<>();
    private final int touchSlop;
    /**
     * Y of the previous touch event. Intercept and touch handling share it to work out each move's
     * delta.
     */
    private float lastY;
    /**
     * True once a move passes the slop; while it is set, onInterceptTouchEvent keeps taking events
     * from the children.
     */
    private boolean dragging;
    /**
     * Total height of the children, as measured without a height limit.
     */
    private int contentHeight;

    public ScrollableLinearLayout(Context context) {
        this(context, null);
    }

    public ScrollableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addScrollChild(View child) {
        // Nulls and duplicates are ignored.
        if (child != null && !scrollChildren.contains(child)) {
            scrollChildren.add(child);
        }
    }

    public void a(View child) {
        addScrollChild(child);
    }

    public void scrollToTop() {
        scrollTo(0, 0);
    }

    public void a() {
        scrollToTop();
    }

    /** Back to the top, with no drag in progress, before the page's content loads again. */
    public void reset() {
        dragging = false;
        scrollToTop();
    }

    public void c() {
        reset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified height lets the children take their full heights, so the measured height
        // becomes the content height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        contentHeight = getMeasuredHeight();
        // Under EXACTLY or AT_MOST the view takes the parent's size. Under UNSPECIFIED it keeps
        // the content height, so maxScroll is 0 and nothing scrolls.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(getMeasuredWidth(), MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    private int maxScroll() {
        // Example: 2400 px of content in a 1600 px view gives 800; content shorter than the view
        // gives 0.
        return Math.max(0, contentHeight - getHeight());
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, scrollToTop included, is clamped to [0, maxScroll]; with the numbers
        // above, scrollTo(0, 1000) lands at 800.
        super.scrollTo(x, Math.max(0, Math.min(y, maxScroll())));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new vertical offset. A child that implements both interfaces is told twice.
        for (View child : scrollChildren) {
            if (child instanceof OnScrollListener) {
                ((OnScrollListener) child).onScroll(this, t);
            }
            if (child instanceof ScrollListener) {
                ((ScrollListener) child).onScrolled(this, t);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - lastY) > touchSlop) {
            dragging = true;
            lastY = event.getY();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up scrolls the content down: going from lastY 500 to Y 450
                // adds 50 to the offset.
                scrollTo(0, getScrollY() + (int) (lastY - event.getY()));
                lastY = event.getY();
                return true;
            default:
                // Up, cancel and every other action end the drag.
                dragging = false;
                return true;
        }
    }
}
