/*
 * Places children in rows with no gap between them, wrapping when the next child would pass the
 * right padding. onMeasure runs the wrapping only to size the view; onLayout repeats it on the
 * final width, records in shown the indices it places and calls report, which tells each listener
 * only what changed since it last heard.
 */
package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right, wrapping into new lines, up to maxLines lines; children past
 * the last line are not shown. After each layout it reports which children show, and whether all do.
 */
public class LinearFlowLayout extends ViewGroup {

    /** Told the positions of the children that show, after a layout that changed them. */
    public interface ItemsRealShowListener {
        void onItemsRealShow(List<Integer> realShowPositions);
    }

    /** Told whether every child shows, after a layout that changed it. */
    public interface OnAllItemsShowListener {
        void onAllItemsShow(boolean isAll);
    }

    /**
     * Integer.MAX_VALUE means no limit; 0 places no child at all, since the first child already
     * needs a first row.
     */
    private int maxLines = Integer.MAX_VALUE;
    /**
     * Child indices, GONE children skipped, placed by the last onLayout; reported holds the copy
     * last sent.
     */
    private final List<Integer> shown = new ArrayList<>();
    private List<Integer> reported;
    private ItemsRealShowListener itemsRealShowListener;
    private OnAllItemsShowListener allItemsShowListener;
    private Boolean reportedAll;

    public LinearFlowLayout(Context context) {
        super(context);
    }

    public LinearFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    public void setOnItemsRealShowListener(ItemsRealShowListener listener) {
        itemsRealShowListener = listener;
        // Clearing the last report makes a newly set listener hear the current state: at once when
        // the view is laid out, else after the next layout.
        reported = null;
        report(false);
    }

    public void setOnAllItemsShowListener(OnAllItemsShowListener listener) {
        allItemsShowListener = listener;
        reportedAll = null;
        report(false);
    }

    /** The children changed: lay them out again and report anew. */
    public void notifyItemsChanged() {
        reported = null;
        reportedAll = null;
        requestLayout();
    }

    public void refresh() {
        notifyItemsChanged();
    }

    /** Back to no line limit, with the next layout reported anew. */
    public void reset() {
        maxLines = Integer.MAX_VALUE;
        notifyItemsChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int limit = width - getPaddingLeft() - getPaddingRight();
        int lines = 0;
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The first visible child opens row 1; later ones wrap only when the width is bounded
            // and the row already holds one, so an over-wide child still takes a row alone.
            // Example: limit 300, widths 120 each, maxLines 1: the third would end at 360, needs
            // row 2, and the loop stops.
            if (lines == 0 || (bounded && x > 0 && x + w > limit)) {
                if (lines == maxLines) {
                    break;
                }
                height += lineHeight;
                lines++;
                x = 0;
                lineHeight = 0;
            }
            x += w;
            widest = Math.max(widest, x);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // With a bounded width the view takes the full spec size, even under AT_MOST; unbounded,
        // it is as wide as its widest row.
        setMeasuredDimension(bounded ? width : widest + getPaddingLeft() + getPaddingRight(),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int limit = r - l - getPaddingRight();
        int lines = 0;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean full = false;
        shown.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            if (!full && (lines == 0 || (x > getPaddingLeft() && x + w > limit))) {
                // Once a new row would pass maxLines, the !full check sends every later child to
                // the hidden branch; in the example shown ends as [0, 1] and not all show.
                full = lines == maxLines;
                y += lineHeight;
                lines++;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            if (full) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            shown.add(i);
            x += w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        report(true);
    }

    /** Reports only a finished layout: from onLayout, or at once when no layout is pending. */
    private void report(boolean laidOut) {
        // From a setter, a pending or missing layout means shown is stale; the coming onLayout
        // reports instead.
        if (!laidOut && (isLayoutRequested() || !isLaidOut())) {
            return;
        }
        if (itemsRealShowListener != null && !shown.equals(reported)) {
            reported = new ArrayList<>(shown);
            // The listener gets its own copy, so changing it cannot alter shown or the stored
            // report.
            itemsRealShowListener.onItemsRealShow(new ArrayList<>(shown));
        }
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            visible += getChildAt(i).getVisibility() == GONE ? 0 : 1;
        }
        // Compared with the non-GONE children only, since GONE ones are never counted in shown.
        boolean all = shown.size() == visible;
        if (allItemsShowListener != null && !Boolean.valueOf(all).equals(reportedAll)) {
            reportedAll = all;
            allItemsShowListener.onAllItemsShow(all);
        }
    }
}
