/*
 * Draws the decorations of a horizontal row of child tab views: a thin bottom border, short
 * vertical dividers between neighbouring tabs, and a selection indicator bar. The owning layout
 * passes pager scroll progress through updateIndicator, and onDraw moves the indicator's edges and
 * blends its colour between the selected tab and the next one by that offset. Colours come from a
 * custom colorizer when one is set, otherwise from a built-in one whose arrays cycle by position.
 * Each setter invalidates, so the next frame uses the new value.
 */
package com.sankuai.android.favorite.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs inside SlidingTabLayout: it draws a bottom border, a divider between tabs and,
 * under the selected tab, an indicator that slides towards the next tab as the pager scrolls.
 */
final class SlidingTabStrip extends LinearLayout {
    private final Paint borderPaint = new Paint();
    private final Paint indicatorPaint = new Paint();
    private final Paint dividerPaint = new Paint();
    private final SimpleTabColorizer defaultColorizer = new SimpleTabColorizer();
    private SlidingTabLayout.TabColorizer customColorizer;
    private int bottomBorderThickness;
    private int selectedIndicatorThickness;
    private int selectedPosition;
    private float selectionOffset;

    SlidingTabStrip(Context context) {
        super(context);
        // A LinearLayout normally skips onDraw, so without this none of the border, dividers or
        // indicator would be drawn.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // Thicknesses are whole pixels scaled by density: at density 2 the border is 2 px and the
        // indicator 6 px; the cast truncates, so at density 0.75 the border is 0 px and draws
        // nothing.
        bottomBorderThickness = (int) density;
        selectedIndicatorThickness = (int) (3 * density);
        borderPaint.setColor(0x1A000000);
        dividerPaint.setStrokeWidth(density);
        // Single-element arrays, so the modulo lookup gives every position the same colour.
        defaultColorizer.indicatorColors = new int[]{0xFF33B5E5};
        defaultColorizer.dividerColors = new int[]{0x20000000};
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer colorizer) {
        customColorizer = colorizer;
        invalidate();
    }

    void setBottomBorderThickness(int thickness) {
        bottomBorderThickness = thickness;
        invalidate();
    }

    void setSelectedIndicatorThickness(int thickness) {
        selectedIndicatorThickness = thickness;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        // Dropping the custom colorizer is what lets the default colorizer's new arrays take
        // effect.
        customColorizer = null;
        defaultColorizer.indicatorColors = colors;
        invalidate();
    }

    void setDividerColors(int... colors) {
        customColorizer = null;
        defaultColorizer.dividerColors = colors;
        invalidate();
    }

    /** The pager is at position, offset (0..1) of the way to the next page. */
    void updateIndicator(int position, float offset) {
        selectedPosition = position;
        selectionOffset = offset;
        invalidate();
    }

    private SlidingTabLayout.TabColorizer colorizer() {
        return customColorizer != null ? customColorizer : defaultColorizer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int count = getChildCount();
        SlidingTabLayout.TabColorizer colorizer = colorizer();
        // getChildAt returns null past the last child, so a position left over from a larger tab
        // set is skipped rather than dereferenced.
        if (count > 0 && selectedPosition < count) {
            View selected = getChildAt(selectedPosition);
            int left = selected.getLeft();
            int right = selected.getRight();
            int color = colorizer.getIndicatorColor(selectedPosition);
            // The indicator slides only when partway through a scroll and a next tab exists; on
            // the last tab it stays put.
            if (selectionOffset > 0f && selectedPosition < count - 1) {
                int nextColor = colorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // Weighted towards nextColor by the offset: at 0.25 a red channel going from 0
                    // to 200 becomes 50. Color.rgb makes the result fully opaque.
                    color = blend(nextColor, color, selectionOffset);
                }
                View next = getChildAt(selectedPosition + 1);
                // Linear interpolation of each edge: current left 0, next left 200, offset 0.5
                // gives 100, truncated toward zero by the cast.
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            }
            indicatorPaint.setColor(color);
            // The indicator is drawn before the border, so where their bottom rows overlap the
            // border paints over it.
            canvas.drawRect(left, height - selectedIndicatorThickness, right, height, indicatorPaint);
        }
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, borderPaint);
        // Dividers span half the height, centred: a height of 48 gives a 24 px line from 12 to 36.
        int dividerHeight = height / 2;
        int top = (height - dividerHeight) / 2;
        // One divider at each tab's right edge except the last; with zero or one child the loop
        // does nothing.
        for (int i = 0; i < count - 1; i++) {
            View child = getChildAt(i);
            dividerPaint.setColor(colorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), top, child.getRight(), top + dividerHeight, dividerPaint);
        }
    }

    private static int blend(int color1, int color2, float ratio) {
        float inverse = 1f - ratio;
        return Color.rgb((int) (Color.red(color1) * ratio + Color.red(color2) * inverse),
                (int) (Color.green(color1) * ratio + Color.green(color2) * inverse),
                (int) (Color.blue(color1) * ratio + Color.blue(color2) * inverse));
    }

    private static final class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        int[] indicatorColors;
        int[] dividerColors;

        @Override
        public int getIndicatorColor(int position) {
            // The modulo cycles the colours: with three colours, position 4 uses index 1. An empty
            // array makes the modulo throw ArithmeticException.
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        public int getDividerColor(int position) {
            return dividerColors[position % dividerColors.length];
        }
    }
}
