package com.meituan.retail.c.android.newhome.componentsb.home;

import android.view.View;
import android.view.ViewTreeObserver;

import com.meituan.retail.c.android.newhome.base.ScrollItem;
import com.meituan.retail.c.android.newhome.componentsb.like.tab.HomeTabView;
import com.meituan.retail.c.android.newhome.componentsb.titlebar.TitleBarView;
import com.meituan.retail.c.android.newhome.widget.ScrollableLinearLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps page B's parts in step with its content's scroll (the module column's, or the C3 content's
 * as reported): the scroll items hear which module is first in sight, the title bar's shade shows
 * once the content left its top, the bar's address folds away once the tabs reach it, and the pull
 * to refresh works only at the top.
 */
public class ScrollCoordinator implements ViewTreeObserver.OnScrollChangedListener {
    private final ScrollableLinearLayout scrollableLayout;
    private final SmartRefreshLayout refreshLayout;
    private final HomeTabView tabView;
    private final TitleBarView titleBarView;
    private final View shadeView;
    private final List<ScrollItem> scrollItems = new ArrayList<>();
    private int firstVisible;
    private int lastScrollY = -1;

    public ScrollCoordinator(ScrollableLinearLayout scrollableLayout, SmartRefreshLayout refreshLayout,
                             HomeTabView tabView, TitleBarView titleBarView, View shadeView) {
        this.scrollableLayout = scrollableLayout;
        this.refreshLayout = refreshLayout;
        this.tabView = tabView;
        this.titleBarView = titleBarView;
        this.shadeView = shadeView;
    }

    public void init() {
        scrollableLayout.getViewTreeObserver().addOnScrollChangedListener(this);
        update(0, 0);
    }

    @Override
    public void onScrollChanged() {
        int scrollY = scrollableLayout.getScrollY();
        if (scrollY == lastScrollY) {
            return;
        }
        lastScrollY = scrollY;
        int index = 0;
        while (index < scrollableLayout.getChildCount() - 1 && scrollableLayout.getChildAt(index).getBottom() <= scrollY) {
            index++;
        }
        update(index, scrollY);
    }

    /** The C3 content scrolled: the item at index (of total) is first in sight. */
    public void onScroll(int index, int total) {
        update(index, index);
    }

    /** Scrolls the module column to the module at index. */
    public void scrollTo(int index) {
        if (index >= 0 && index < scrollableLayout.getChildCount()) {
            scrollableLayout.scrollTo(0, scrollableLayout.getChildAt(index).getTop());
        }
    }

    public void addScrollItem(ScrollItem item) {
        if (item != null && !scrollItems.contains(item)) {
            scrollItems.add(item);
        }
    }

    public void removeScrollItem(ScrollItem item) {
        scrollItems.remove(item);
    }

    private void update(int index, int offset) {
        if (index != firstVisible) {
            int old = firstVisible;
            firstVisible = index;
            for (ScrollItem item : new ArrayList<>(scrollItems)) {
                item.onItemChanged(old, index);
            }
        }
        if (shadeView != null) {
            shadeView.setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
        }
        refreshLayout.e(offset == 0);
        if (tabView.getTop() > 0 && offset >= tabView.getTop()) {
            titleBarView.fadeOutBar();
        } else {
            titleBarView.fadeInBar();
        }
    }
}
