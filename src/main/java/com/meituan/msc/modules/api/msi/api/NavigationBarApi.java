/*
 * Updates the custom navigation bar found in the calling activity's view tree. Every API first
 * finds the bar through findNavigationBar, which sends the error to the caller itself, so the APIs
 * just return on null and send an empty success only after the bar was changed.
 */
package com.meituan.msc.modules.api.msi.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.m.h0.a_2;
import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.page.view.CustomNavigationBar;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;

/**
 * The navigation bar of the page's activity: its title, colours and loading state.
 */
@MsiApiEnv(name = "msc")
public class NavigationBarApi extends MSCApi {

    @MsiSupport
    public static class NavigationBarColorParams {
        public String frontColor;
        public String backgroundColor;
    }

    @MsiSupport
    public static class NavigationBarTitleParams {
        /**
         * A null title is passed on to the bar as it is.
         */
        public String title;
    }

    /** The colour of the bar's text and icons, and its background; what the request leaves out stays. */
    @MsiApiMethod(name = "setNavigationBarColor", request = NavigationBarColorParams.class, onUiThread = true)
    public void setNavigationBarColor(NavigationBarColorParams params, MsiContext ctx) {
        CustomNavigationBar bar = findNavigationBar(ctx);
        // No success is sent here; findNavigationBar has already answered the request with an
        // error.
        if (bar == null) {
            return;
        }
        if (params.frontColor != null) {
            // One front colour sets both the text and the icons, so they cannot be coloured
            // separately.
            bar.setNavigationBarTextColor(a_2.O(params.frontColor));
            bar.setNavigationBarIconColor(a_2.O(params.frontColor));
        }
        if (params.backgroundColor != null) {
            bar.setBackgroundColor(a_2.O(params.backgroundColor));
        }
        // Success is sent even when both colours were null and nothing changed.
        MSCApi.sendEmptySuccess(ctx);
    }

    @MsiApiMethod(name = "setNavigationBarTitle", request = NavigationBarTitleParams.class, onUiThread = true)
    public void setNavigationBarTitle(NavigationBarTitleParams params, MsiContext ctx) {
        CustomNavigationBar bar = findNavigationBar(ctx);
        if (bar != null) {
            bar.setNavigationBarTitle(params.title);
            MSCApi.sendEmptySuccess(ctx);
        }
    }

    @MsiApiMethod(name = "showNavigationBarLoading", onUiThread = true)
    public void showNavigationBarLoading(MsiContext ctx) {
        CustomNavigationBar bar = findNavigationBar(ctx);
        if (bar != null) {
            bar.showNavigationBarLoading();
            MSCApi.sendEmptySuccess(ctx);
        }
    }

    @MsiApiMethod(name = "hideNavigationBarLoading", onUiThread = true)
    public void hideNavigationBarLoading(MsiContext ctx) {
        CustomNavigationBar bar = findNavigationBar(ctx);
        if (bar != null) {
            bar.hideNavigationBarLoading();
            MSCApi.sendEmptySuccess(ctx);
        }
    }

    /** The navigation bar in the activity's window; an error when the page shows none. */
    public static CustomNavigationBar findNavigationBar(MsiContext ctx) {
        Activity activity = ctx.getActivity();
        // A missing activity is treated like a missing bar, so both end in the same system error.
        CustomNavigationBar bar = activity == null ? null : findNavigationBar(activity.getWindow().getDecorView());
        if (bar == null) {
            ctx.onError("navigationBar not found", ApiError.systemError(800000500));
        }
        return bar;
    }

    private static CustomNavigationBar findNavigationBar(View view) {
        // The search is depth-first in child order: a view is checked before its children, and the
        // first bar found wins even when the tree holds several.
        if (view instanceof CustomNavigationBar) {
            return (CustomNavigationBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CustomNavigationBar found = findNavigationBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // A view that is neither the bar nor a group ends this branch of the search.
        return null;
    }
}
