/*
 * Answers getMenuButtonBoundingClientRect on the UI thread. It finds the page's custom navigation
 * bar, converts the edges of its menu rect from px to dp and hands the result to the caller
 * through ctx.onSuccess.
 */
package com.meituan.msc.modules.api.MenuButton;

import android.graphics.Rect;

import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.api.msi.api.NavigationBarApi;
import com.meituan.msc.modules.page.view.CustomNavigationBar;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.bean.MsiContext;

/** Where the menu button of the page's navigation bar is on screen, in dp. */
@MsiApiEnv(name = "msc")
public class MenuButtonApi extends MSCApi {

    @MsiSupport
    public static class MenuButtonRect {
        public int width;
        public int height;
        public int top;
        public int right;
        public int bottom;
        public int left;
    }

    @MsiApiMethod(name = "getMenuButtonBoundingClientRect", response = MenuButtonRect.class, onUiThread = true)
    public void getMenuButtonBoundingClientRect(MsiContext ctx) {
        CustomNavigationBar bar = NavigationBarApi.findNavigationBar(ctx);
        // When there is no navigation bar, nothing is sent back to the caller, neither a success
        // nor an error.
        if (bar == null) {
            return;
        }
        Rect menu = bar.getMenuRect();
        MenuButtonRect rect = new MenuButtonRect();
        rect.left = DisplayUtil.pxToDpRound(menu.left);
        rect.top = DisplayUtil.pxToDpRound(menu.top);
        rect.right = DisplayUtil.pxToDpRound(menu.right);
        rect.bottom = DisplayUtil.pxToDpRound(menu.bottom);
        // Width and height are derived from the already converted dp edges, so they always match
        // the edges. For example, left 10 and right 97 give a width of 87.
        rect.width = rect.right - rect.left;
        rect.height = rect.bottom - rect.top;
        ctx.onSuccess(rect);
    }
}
