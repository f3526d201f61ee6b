/*
 * Lays out its child views in a single row, using a layout chosen by the child count. With exactly
 * two or three children, onMeasure gives each an equal column width after reserving fixed pixel
 * gaps, and onLayout places them at fixed 30px offsets from the top-left corner. With four or
 * more, children keep their own measured widths and go left to right after the left padding until
 * the next one would pass the row's width, in both passes. With fewer than two children, onMeasure
 * still measures them but onLayout positions none. Both passes repeat the same count checks and
 * gap arithmetic, so a change to one needs the matching change in the other.
 */
package com.meituan.retail.client.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SecondSiftContainerView extends ViewGroup {
    // Robust hot-patch hook
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Each constructor calls super first and then offers the call to PatchProxy; no further body
     * follows, so a patched constructor skips nothing.
     */
    public SecondSiftContainerView(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "6afac4630b6561c3280686aa1cef5f2f", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "6afac4630b6561c3280686aa1cef5f2f", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public SecondSiftContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "4cdc6c1418f844f9849294e859588ce7", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "4cdc6c1418f844f9849294e859588ce7", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public SecondSiftContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "93ebd3e5a2ad4abab58c7981d9000dc9", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "93ebd3e5a2ad4abab58c7981d9000dc9", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        }
    }

    /**
     * Branches on getChildCount(), which includes GONE children, so hiding a child does not switch
     * between the column and row measurements.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, patchRedirect, false, "4e2d154570999085aa59a07e08004efd", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, patchRedirect, false, "4e2d154570999085aa59a07e08004efd", new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else if (getChildCount() >= 4) {
            // Children sit in a single row; measuring stops at the first child that no longer fits.
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            int top = getPaddingTop();
            int paddingBottom = getPaddingBottom();
            int usedHeight = 0;
            // usedWidth starts with the horizontal padding. Example: width 1000, padding 20 on
            // each side, children 300, 300, 300 and 200 wide with margins gives 40, 340, 640, 940,
            // and then 940 + 200 > 1000 ends the loop, so the fourth child adds no height.
            int usedWidth = paddingLeft + paddingRight;
            // Mode of this view's height spec, used below to choose between the exact size and
            // wrapped content.
            int childHeightMode = MeasureSpec.getMode(heightMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Gone children take no space and do not end the row.
                if (child.getVisibility() != View.GONE) {
                    // widthUsed 0 lets each child measure against the full spec width, with the
                    // top padding as heightUsed; the accumulated row width is checked only
                    // afterwards. Children must carry MarginLayoutParams, because the next line
                    // casts to that type.
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, top);
                    MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                    int childWidth = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight();
                    int childWidthWithMargins = (lp.leftMargin + childWidth) + lp.rightMargin;
                    int childHeightWithMargins = (lp.topMargin + childHeight) + lp.bottomMargin;
                    if (usedWidth + childWidthWithMargins > width) {
                        break;
                    }
                    usedHeight = Math.max(usedHeight, childHeightWithMargins);
                    usedWidth += childWidthWithMargins;
                }
            }
            int measuredHeight;
            // An exact height is kept as given; otherwise the height wraps padding plus the tallest
            // child that fit.
            if (childHeightMode != MeasureSpec.EXACTLY) {
                measuredHeight = top + usedHeight + paddingBottom;
            } else {
                measuredHeight = height;
            }
            // The width always takes the spec size whatever its mode, so the row does not shrink
            // to fit its content.
            setMeasuredDimension(width, measuredHeight);
        } else if (getChildCount() == 2) {
            // Two equal columns; 90px of the width is reserved for the fixed gaps.
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();
            int childHeightMode = MeasureSpec.getMode(heightMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 1090 gives (1090 - 90) / 2 = 500 per column. This exact spec acts as
            // the parent spec, so measureChildWithMargins combines it with each child's layout
            // params and margins; a match-parent child gets 500 minus its margins.
            int childWidthSpec = MeasureSpec.makeMeasureSpec((width - 90) / 2, MeasureSpec.EXACTLY);
            int usedHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    measureChildWithMargins(child, childWidthSpec, 0, heightMeasureSpec, paddingTop);
                    MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                    usedHeight = Math.max(usedHeight, (child.getMeasuredHeight() + lp.topMargin) + lp.bottomMargin);
                }
            }
            int measuredHeight;
            if (childHeightMode != MeasureSpec.EXACTLY) {
                // At least 30px is kept above the children, matching the fixed 30px top used by
                // onLayout. Example: paddingTop 0, tallest child 100 with margins and
                // paddingBottom 10 give 30 + 100 + 10 = 140.
                measuredHeight = Math.max(paddingTop, 30) + usedHeight + paddingBottom;
            } else {
                measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            }
            setMeasuredDimension(width, measuredHeight);
        } else if (getChildCount() == 3) {
            // Three equal columns; 120px of the width is reserved for the fixed gaps.
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();
            int childHeightMode = MeasureSpec.getMode(heightMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 1020 gives (1020 - 120) / 3 = 300 per column.
            int childWidthSpec = MeasureSpec.makeMeasureSpec((width - 120) / 3, MeasureSpec.EXACTLY);
            int usedHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    measureChildWithMargins(child, childWidthSpec, 0, heightMeasureSpec, paddingTop);
                    MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                    usedHeight = Math.max(usedHeight, (child.getMeasuredHeight() + lp.topMargin) + lp.bottomMargin);
                }
            }
            int measuredHeight;
            if (childHeightMode != MeasureSpec.EXACTLY) {
                // Same 30px minimum top as in the two-column case.
                measuredHeight = Math.max(paddingTop, 30) + usedHeight + paddingBottom;
            } else {
                measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            }
            setMeasuredDimension(width, measuredHeight);
        } else {
            // Reached with zero or one child. A child is measured against a one-third column as in
            // the three-column case, but no 30px minimum is applied to the top.
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();
            int childHeightMode = MeasureSpec.getMode(heightMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int childWidthSpec = MeasureSpec.makeMeasureSpec((width - 120) / 3, MeasureSpec.EXACTLY);
            int usedHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    measureChildWithMargins(child, childWidthSpec, 0, heightMeasureSpec, paddingTop);
                    MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                    usedHeight = Math.max(usedHeight, (child.getMeasuredHeight() + lp.topMargin) + lp.bottomMargin);
                }
            }
            int measuredHeight;
            if (childHeightMode != MeasureSpec.EXACTLY) {
                measuredHeight = paddingTop + usedHeight + paddingBottom;
            } else {
                measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            }
            setMeasuredDimension(width, measuredHeight);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childRight;
        int childBottom;
        if (PatchProxy.isSupport(new Object[]{new Byte(changed ? (byte) 1 : 0), new Integer(l), new Integer(t), new Integer(r), new Integer(b)}, this, patchRedirect, false, "ee348a263b6740cfc823e487792e4e6f", 4611686018427387904L, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(changed ? (byte) 1 : 0), new Integer(l), new Integer(t), new Integer(r), new Integer(b)}, this, patchRedirect, false, "ee348a263b6740cfc823e487792e4e6f", new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();
        // maxRight is this view's width from the layout bounds, not from the measure spec.
        int maxRight = r - l;
        // As in onMeasure, the accepted width starts with both paddings, while left tracks the x
        // where the next child starts.
        int usedWidth = left + right;
        if (getChildCount() == 2) {
            // 30px outer gap and 40px between the two columns
            View childView = getChildAt(0);
            // Example: measured width 1090 gives itemWidth 500, so the children span 30 to 530 and
            // 570 to 1070, leaving 20px on the right.
            int itemWidth = (getMeasuredWidth() - 90) / 2;
            // These placements ignore padding and margins, and each bottom comes from the child's
            // measured height.
            childView.layout(30, 30, 30 + itemWidth, 30 + childView.getMeasuredHeight());
            int secondLeft = 30 + itemWidth + 40;
            View childView2 = getChildAt(1);
            childView2.layout(secondLeft, 30, 70 + (itemWidth * 2), 30 + childView2.getMeasuredHeight());
        } else if (getChildCount() == 3) {
            // 30px gaps around and between the three columns
            int itemWidth = (getMeasuredWidth() - 120) / 3;
            View childView3 = getChildAt(0);
            childView3.layout(30, 30, 30 + itemWidth, 30 + childView3.getMeasuredHeight());
            View childView4 = getChildAt(1);
            childView4.layout(60 + itemWidth, 30, 60 + (itemWidth * 2), 30 + childView4.getMeasuredHeight());
            View childView5 = getChildAt(2);
            childView5.layout(90 + (itemWidth * 2), 30, 90 + (itemWidth * 3), 30 + childView5.getMeasuredHeight());
        } else if (getChildCount() >= 4) {
            int usedHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    int childWidth = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight();
                    ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                    int horizontalMargins = 0;
                    int verticalMargins = 0;
                    int childLeft = left;
                    int childTop = top;
                    // Children without MarginLayoutParams are placed with zero margins.
                    if (layoutParams instanceof MarginLayoutParams) {
                        MarginLayoutParams lp = (MarginLayoutParams) layoutParams;
                        horizontalMargins = lp.leftMargin + lp.rightMargin;
                        verticalMargins = lp.topMargin + lp.bottomMargin;
                        childLeft = childLeft + lp.leftMargin;
                        childTop = childTop + lp.topMargin;
                        // These equal childLeft + childWidth and childTop + childHeight, since
                        // childLeft and childTop already include the margins.
                        childRight = left + lp.leftMargin + childWidth;
                        childBottom = top + lp.topMargin + childHeight;
                    } else {
                        int childRight2 = childLeft + childWidth;
                        int childBottom2 = childTop + childHeight;
                        childRight = childRight2;
                        childBottom = childBottom2;
                    }
                    // Stop at the first child that would overflow the row.
                    if (usedWidth + horizontalMargins + childWidth > maxRight) {
                        // Returning ends the pass, so this child and every later one keep whatever
                        // bounds they had before.
                        return;
                    }
                    child.layout(childLeft, childTop, childRight, childBottom);
                    usedHeight = Math.max(usedHeight, verticalMargins + childHeight);
                    usedWidth += horizontalMargins + childWidth;
                    // Advancing by the margins plus the width puts the next child's left margin
                    // right after this child's right margin. The top stays at paddingTop for every
                    // child, so all of them share one row.
                    left += horizontalMargins + childWidth;
                }
            }
        }
    }
}
