package com.meituan.msc.modules.page.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;

/** The navigation bar a page shows at its top: title, text colour, loading state and menu. */
public abstract class CustomNavigationBar extends RelativeLayout {

    /** The bar's height without the status bar, in dp. */
    public static final int FIXED_HEIGHT_DP = 44;

    /** Where the menu button is on screen; null until measured again. */
    public Rect menuRect;
    /** The menu button's view, once the bar has one. */
    public View menuView;

    public CustomNavigationBar(Context context) {
        super(context);
    }

    /** The colour of the bar's icons; a bar without icons keeps none. */
    public void setNavigationBarIconColor(@ColorInt int color) {
    }

    /** Clicks on the bar stay with it, not with the page under it. */
    public void ensureNeedClickTitleBar() {
        setClickable(true);
    }

    /** Puts the share menu button at the bar's right and answers it. */
    public View attachMenuView() {
        menuView = inflate(getContext(), com.meituan.retail.v.android.R.layout.msc_menu_capsule, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(menuView, params);
        return menuView;
    }

    /** The back icon leaves the page, as the back key does. */
    public void onUserClickBackIcon() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).onBackPressed();
        }
    }

    /** The share button asks the page what to share (its onShareAppMessage event). */
    public void onUserClickShareIcon() {
        if (getContext() instanceof com.meituan.msc.modules.container.MSCActivity) {
            com.meituan.msc.modules.engine.MSCEngine runtime =
                    ((com.meituan.msc.modules.container.MSCActivity) getContext()).getController().engine;
            com.meituan.msc.modules.page.PageView page = runtime == null ? null : runtime.getCurrentPageModule();
            if (page != null) {
                runtime.getEventBus().post("onShareAppMessage", page.getId(), page.getPagePath());
            }
        }
    }

    /** The close button closes the container. */
    public void onUserClickCloseIcon() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /** The bar's height without the status bar, in pixels. */
    public static int getFixedHeight() {
        return Math.round(FIXED_HEIGHT_DP * Resources.getSystem().getDisplayMetrics().density);
    }

    public abstract void setNavigationBarTextColor(@ColorInt int color);

    public abstract void setNavigationBarTitle(CharSequence title);

    public abstract void showNavigationBarLoading();

    public abstract void hideNavigationBarLoading();

    public abstract boolean isMenuButtonShown();

    public abstract void showNavigationBarMoreMenu(boolean showMenuItem);

    public abstract void hideNavigationBarMoreMenu(boolean hideMenuItem);

    public abstract void disableNavigationBack();

    /** Where the bar's menu button is on screen. */
    public abstract Rect getMenuRect();
}
