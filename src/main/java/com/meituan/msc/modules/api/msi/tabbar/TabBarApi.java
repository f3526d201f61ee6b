/*
 * Serves the msc tab bar calls by finding the TabBarView in the calling activity's view tree on
 * each call, with nothing cached between calls. Item calls go through findItem, which indexes the
 * bar's ActionButtonDialog children in order. The badge and red-dot calls share showBadge and
 * hideBadge and differ only in the text they pass. A failed lookup reports its error on ctx and
 * the call then returns without success, while every other path ends in sendEmptySuccess.
 */
package com.meituan.msc.modules.api.msi.tabbar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.m.h0.a_2;
import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.page.view.tab.ActionButtonDialog;
import com.meituan.msc.modules.page.view.tab.TabBadgeView;
import com.meituan.msc.modules.page.view.tab.TabBarView;
import com.meituan.msc.modules.page.view.tab.TabItemInfo;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab bar of the page's activity: shows and hides it, puts badges and red dots on its items,
 * and changes an item or the bar's colours. Each item's badge is a TabBadgeView inside the item.
 */
@MsiApiEnv(name = "msc")
public class TabBarApi extends MSCApi {

    @MsiSupport
    public static class TabBarStyle {
        public String selectedColor;
        public String backgroundColor;
    }

    @MsiApiMethod(name = "showTabBar", onUiThread = true)
    public void showTabBar(MsiContext ctx) {
        setTabBarVisibility(ctx, View.VISIBLE);
    }

    @MsiApiMethod(name = "hideTabBar", onUiThread = true)
    public void hideTabBar(MsiContext ctx) {
        setTabBarVisibility(ctx, View.GONE);
    }

    @MsiApiMethod(name = "setTabBarBadge", request = TabBarApiParam.class, onUiThread = true)
    public void setTabBarBadge(TabBarApiParam param, MsiContext ctx) {
        showBadge(param, param.text, ctx);
    }

    @MsiApiMethod(name = "removeTabBarBadge", request = TabBarApiParam.class, onUiThread = true)
    public void removeTabBarBadge(TabBarApiParam param, MsiContext ctx) {
        hideBadge(param, ctx);
    }

    /** A red dot is a badge with no text, as wide as it is high. */
    @MsiApiMethod(name = "showTabBarRedDot", request = TabBarApiParam.class, onUiThread = true)
    public void showTabBarRedDot(TabBarApiParam param, MsiContext ctx) {
        showBadge(param, "", ctx);
    }

    @MsiApiMethod(name = "hideTabBarRedDot", request = TabBarApiParam.class, onUiThread = true)
    public void hideTabBarRedDot(TabBarApiParam param, MsiContext ctx) {
        hideBadge(param, ctx);
    }

    /** The colour of the selected item's text, and the bar's background. */
    @MsiApiMethod(name = "setTabBarStyle", request = TabBarStyle.class, onUiThread = true)
    public void setTabBarStyle(TabBarStyle style, MsiContext ctx) {
        TabBarView tabBar = findTabBar(ctx);
        if (tabBar == null) {
            return;
        }
        // Only a given background colour is applied; a null one leaves the bar's background as it
        // is.
        if (style.backgroundColor != null) {
            tabBar.setBackgroundColor(a_2.O(style.backgroundColor));
        }
        for (ActionButtonDialog item : getItems(tabBar)) {
            if (style.selectedColor != null && item.getInfo() != null) {
                item.getInfo().selectedTextColor = style.selectedColor;
            }
            // Each item is handed back its own unchanged selection state after its info may have
            // changed; no other call here passes the info change to the item.
            item.setSelected(item.isSelected());
        }
        MSCApi.sendEmptySuccess(ctx);
    }

    /** The item's text and icons; what the request leaves out stays. */
    @MsiApiMethod(name = "setTabBarItem", request = TabBarApiParam.class, onUiThread = true)
    public void setTabBarItem(TabBarApiParam param, MsiContext ctx) {
        ActionButtonDialog item = findItem(param, ctx);
        if (item == null) {
            return;
        }
        TabItemInfo info = item.getInfo();
        // An item without info still gets a success reply, with nothing changed.
        if (info != null) {
            if (param.text != null) {
                info.text = param.text;
            }
            if (param.iconPath != null) {
                info.iconPath = param.iconPath;
            }
            if (param.selectedIconPath != null) {
                info.selectedIconPath = param.selectedIconPath;
            }
            item.setSelected(item.isSelected());
        }
        MSCApi.sendEmptySuccess(ctx);
    }

    /**
     * Success is sent only when the bar is found; VISIBLE and GONE are the only values passed in.
     */
    private void setTabBarVisibility(MsiContext ctx, int visibility) {
        TabBarView tabBar = findTabBar(ctx);
        if (tabBar != null) {
            tabBar.setVisibility(visibility);
            MSCApi.sendEmptySuccess(ctx);
        }
    }

    private void showBadge(TabBarApiParam param, String text, MsiContext ctx) {
        ActionButtonDialog item = findItem(param, ctx);
        if (item == null) {
            return;
        }
        // An item's existing badge view is reused, so a repeated call restyles it instead of
        // adding a second one.
        TabBadgeView badge = getBadge(item);
        if (badge == null) {
            badge = new TabBadgeView(item.getContext(), engine, false);
            item.addView(badge);
        }
        // The parent is the bar that findItem searched, since the item came from its children.
        List<ActionButtonDialog> items = getItems((TabBarView) item.getParent());
        // The item after this one is null for the last item: with four items, index 3 gives 4,
        // which is not below 4.
        ActionButtonDialog nextItem = param.index + 1 < items.size() ? items.get(param.index + 1) : null;
        BadgeStyle style = param.badgeStyle != null ? param.badgeStyle : new BadgeStyle();
        badge.setBadge(text, style, item, nextItem, item.getWidth(), 0, 0);
        // The minimum width equals the badge height, so the empty-text badge of showTabBarRedDot
        // is at least as wide as it is high.
        badge.textView.setMinWidth(ActionButtonDialog.getBadgeHeight(style));
        MSCApi.sendEmptySuccess(ctx);
    }

    private void hideBadge(TabBarApiParam param, MsiContext ctx) {
        ActionButtonDialog item = findItem(param, ctx);
        if (item == null) {
            return;
        }
        TabBadgeView badge = getBadge(item);
        // Removing a badge that was never shown still succeeds.
        if (badge != null) {
            badge.hide();
        }
        MSCApi.sendEmptySuccess(ctx);
    }

    private static TabBadgeView getBadge(ActionButtonDialog item) {
        // The first TabBadgeView child wins; showBadge adds at most one per item.
        for (int i = 0; i < item.getChildCount(); i++) {
            if (item.getChildAt(i) instanceof TabBadgeView) {
                return (TabBadgeView) item.getChildAt(i);
            }
        }
        return null;
    }

    /** The item at the request's index; an error when the bar has none there. */
    private ActionButtonDialog findItem(TabBarApiParam param, MsiContext ctx) {
        TabBarView tabBar = findTabBar(ctx);
        if (tabBar == null) {
            return null;
        }
        List<ActionButtonDialog> items = getItems(tabBar);
        // The index counts tab items only, not other children of the bar; with three items, an
        // index of 3 or -1 is a client error.
        if (param.index < 0 || param.index >= items.size()) {
            ctx.onError("tabbar item not found by index: " + param.index, ApiError.clientError(800000605));
            return null;
        }
        return items.get(param.index);
    }

    private static List<ActionButtonDialog> getItems(TabBarView tabBar) {
        List<ActionButtonDialog> items = new ArrayList<>();
        // Items keep the bar's child order, which is the order a request's index refers to.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            if (tabBar.getChildAt(i) instanceof ActionButtonDialog) {
                items.add((ActionButtonDialog) tabBar.getChildAt(i));
            }
        }
        return items;
    }

    /** The tab bar in the activity's window; an error when the page shows none. */
    private TabBarView findTabBar(MsiContext ctx) {
        Activity activity = ctx.getActivity();
        // The search starts at the window's decor view, so the bar is found wherever the page
        // placed it; no activity counts as no bar.
        TabBarView tabBar = activity == null ? null : findTabBar(activity.getWindow().getDecorView());
        if (tabBar == null) {
            ctx.onError("tabBar not found", ApiError.systemError(800000500));
        }
        return tabBar;
    }

    private static TabBarView findTabBar(View view) {
        // The search is depth-first in child order: the first TabBarView met is returned, and a
        // view that is neither a bar nor a group ends its branch.
        if (view instanceof TabBarView) {
            return (TabBarView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TabBarView found = findTabBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
