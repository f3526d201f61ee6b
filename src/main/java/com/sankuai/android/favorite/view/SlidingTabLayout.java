/*
 * Horizontally scrolling tab bar that mirrors a ViewPager: setViewPager builds one tab per adapter
 * page and hooks its own listener onto the pager. As pages scroll, that listener moves the strip
 * indicator, keeps the active tab in view with a fixed left margin, recolors text tabs and
 * forwards each event to an optional outside listener. Tab taps move the pager unless tabs are
 * made unclickable. Tab layout ids must be set before setViewPager, since tabs are built only
 * there.
 */
package com.sankuai.android.favorite.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.meituan.android.paladin.PaladinEntry;
import com.meituan.retail.v.android.R;

public class SlidingTabLayout extends HorizontalScrollView {
    static {
        PaladinEntry.record("7a72a9e35161286aa2f6ae71b8b6ffd9");
    }
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Single child of the scroll view; holds one tab view per page and receives every indicator
     * and color setting passed through.
     */
    private final SlidingTabStrip tabStrip;
    /**
     * Zero means no custom layout, so a default TextView tab is built instead.
     */
    private int tabViewLayoutId;
    private int tabTitleId;
    private boolean tabsClickable = true;

    private int defaultTextColor;
    private int selectedTextColor;


    /**
     * Left margin of 24dp in pixels kept before the selected tab when scrolling, e.g. 48px at
     * density 2.
     */
    private int scrollOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{R.attr.textViewFocusColor,
                R.attr.textViewDefaultColor});
        // Index 1 is textViewDefaultColor and index 0 is textViewFocusColor, matching the order of
        // the requested attribute array; both fall back to black2.
        defaultTextColor = ta.getColor(1, getResources().getColor(R.color.black2));
        selectedTextColor = ta.getColor(0, getResources().getColor(R.color.black2));
        ta.recycle();

        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the full width when the tabs are narrower than the view.
        setFillViewport(true);

        scrollOffset = (int) (getResources().getDisplayMetrics().density * 24);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setTabsClickable(boolean clickable) {
        this.tabsClickable = clickable;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setBottomBorderThickness(int bottomBorderThickness) {
        tabStrip.setBottomBorderThickness(bottomBorderThickness);
    }

    public void setSelectedIndicatorThickness(int selectedIndicatorThickness) {
        tabStrip.setSelectedIndicatorThickness(selectedIndicatorThickness);
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setTabViewIds(int layoutId, int textId) {
        tabViewLayoutId = layoutId;
        tabTitleId = textId;
    }

    public void setViewPager(ViewPager viewPager) {
        // Clears old tabs first, so a repeated call does not add a second set.
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            // Replaces the pager's listener with this layout's own; outside listeners get events
            // only through setOnPageChangeListener.
            viewPager.setOnPageChangeListener(new PageChangeListener());
            populateTabStrip();
        }
    }

    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        // The theme's selectable background is resolved only on Honeycomb and later, and all caps
        // is set only on Ice Cream Sandwich and later, where those APIs exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                    outValue, true);
            textView.setBackgroundResource(outValue.resourceId);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            textView.setAllCaps(true);
        }

        // 16dp padding on every side, e.g. 32px at density 2.
        int padding = (int) (getResources().getDisplayMetrics().density * 16);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener();

        // Each page gets a tab: the custom layout if set, else the default view, with the title
        // view falling back to the tab itself when it is a TextView.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(tabTitleId);
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }

            // Only the pager's current page starts selected.
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
            tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);

            tabStrip.addView(tabView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Brings the current page's tab into view once the layout is attached.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        // Ignores indexes outside the built tabs, e.g. before setViewPager or with an empty
        // adapter.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // The first tab at rest scrolls to its own left edge with no margin; e.g. tab 2 with
            // left 300px, offset 0 and scrollOffset 48 gives scrollTo(252).
            if (tabIndex > 0 || positionOffset > 0) {
                // Past the first tab or mid-scroll: keep the scroll offset
                targetScrollX -= scrollOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    private void updateTextColors(int selectTabIndex) {
        int childCount = tabStrip.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = tabStrip.getChildAt(i);
            // Only tabs that are TextViews themselves are recolored; inflated layouts that wrap
            // the text keep their colors.
            if (childView instanceof TextView) {
                TextView tabTextView = (TextView) childView;

                if (i == selectTabIndex) {
                    tabTextView.setTextColor(selectedTextColor);
                } else {
                    tabTextView.setTextColor(defaultTextColor);
                }
            }
        }
    }

    public class TabClickListener implements OnClickListener {
        private TabClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Finds the tapped tab by identity in the strip; taps are dropped while tabs are
            // unclickable.
            if (tabsClickable) {
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    if (v == tabStrip.getChildAt(i)) {
                        viewPager.setCurrentItem(i);
                        return;
                    }
                }
            }
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        private PageChangeListener() {
        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset,
                                   final int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0)
                    || (position >= tabStripChildCount)) {
                return;
            }

            tabStrip.updateIndicator(position, positionOffset);

            View selectedTitle = tabStrip.getChildAt(position);
            // Extra scroll grows with the swipe, e.g. a 200px tab at positionOffset 0.5 adds
            // 100px.
            int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            updateTextColors(position);
        }

        @Override
        public void onPageSelected(final int position) {
            // While dragging or settling, onPageScrolled already moves the indicator, so only a
            // selection that arrives while idle moves it here; scrollState starts at zero, the
            // value of SCROLL_STATE_IDLE.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.updateIndicator(position, 0f);
                scrollToTab(position, 0);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            // Saved so onPageSelected can tell whether a scroll is in progress.
            scrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Supplies per-position indicator and divider colors to the strip through
     * setCustomTabColorizer.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }
}
