package com.meituan.retail.c.android.newhome.components.home;

import android.view.View;

import com.meituan.retail.c.android.newhome.components.like.tab.HomeTabView;
import com.meituan.retail.c.android.newhome.components.titlebar.TitleBarView;
import com.meituan.retail.c.android.newhome.widget.ScrollableLinearLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the scrolling of page A's module column: the title bar folds its content away once the
 * column is scrolled past the bar's height and shows it again back at the top; listeners hear each
 * new position.
 */
public class HomeScrollController {

    /** Told where page A's module column stands after each scroll. */
    public interface Listener {
        void onScrolled(int scrollY);
    }

    private final ScrollableLinearLayout scrollableLayout;
    private final TitleBarView titleBarView;
    private final List<Listener> listeners = new ArrayList<>();

    public HomeScrollController(ScrollableLinearLayout scrollableLayout, SmartRefreshLayout refreshLayout,
            HomeTabView tabView, TitleBarView titleBarView) {
        this.scrollableLayout = scrollableLayout;
        this.titleBarView = titleBarView;
    }

    /** Starts following the column. */
    public void start() {
        scrollableLayout.setOnScrollChangeListener((View v, int x, int y, int oldX, int oldY) -> onScrolled(y));
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void onScrolled(int scrollY) {
        if (scrollY > titleBarView.getHeight()) {
            titleBarView.hideContent();
        } else if (scrollY == 0) {
            titleBarView.showContent();
        }
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onScrolled(scrollY);
        }
    }
}
