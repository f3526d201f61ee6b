/*
 * Tracks a ViewPager and draws one dot for each page of its adapter. setViewPager subscribes to
 * page changes and takes the current page, onPageSelected moves the dark dot and redraws, and
 * onDraw lays the dots out from the view's width and height.
 */
package com.sankuai.xm.imui.common.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots, one a page; the current page's dot is dark. */
public class CirclePageIndicator extends View implements PagerIndicator, ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int current;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        // The old pager's listener is removed first, so a replaced pager no longer moves the dots.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        // The pager must not be null; a null one throws here after the old listener has already
        // been removed.
        viewPager.addOnPageChangeListener(this);
        current = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a pager or adapter, nothing is drawn. The count is read on every draw, so a
        // change to the adapter shows after the next invalidate.
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        // The dots are half the view's height across, with centers four radii apart, and the row
        // is centered. For example, with height 20, width 100 and 3 pages: radius 5, step 20,
        // first center (100 - 40) / 2 = 30, so the dots sit at 30, 50 and 70.
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }

    /**
     * Dragging between pages doesn't move the dot; it moves only once onPageSelected reports the
     * new page.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
