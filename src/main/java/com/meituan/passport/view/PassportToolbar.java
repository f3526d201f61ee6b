/*
 * A Toolbar with a navigation back icon and one text menu item at its end. setMenu and
 * setManagerText create the menu TextView on first use. getManagerText and setMenuTextColor only
 * read or change that view once one of those two has run.
 */
package com.meituan.passport.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

/**
 * The passport pages' title bar: a back button, the title and one text menu item.
 */
public class PassportToolbar extends Toolbar {

    private TextView menuView;

    public PassportToolbar(Context context) {
        this(context, null);
    }

    public PassportToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener gets taps on the navigation icon set here, and setBackButton routes through
     * this method.
     */
    public final void setBackImage(@DrawableRes int drawable, View.OnClickListener listener) {
        setNavigationIcon(drawable);
        setNavigationOnClickListener(listener);
    }

    public final void setBackButton(@DrawableRes int drawable, View.OnClickListener listener) {
        setBackImage(drawable, listener);
    }

    public final void setBackImageColor(@ColorInt int color) {
        Drawable icon = getNavigationIcon();
        if (icon != null) {
            // mutate gives this icon its own drawable state, so the tint does not reach other
            // drawables loaded from the same resource; SRC_IN paints the icon's shape in the given
            // color.
            icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Takes a color resource id and resolves it here, unlike setBackImageColor, which takes a
     * color value.
     */
    public final void setContainerBackground(@ColorRes int color) {
        setBackgroundColor(getResources().getColor(color));
    }

    public final void setMenu(@StringRes int text, View.OnClickListener listener) {
        ensureMenuView();
        menuView.setText(text);
        menuView.setOnClickListener(listener);
    }

    /** The text of the menu item (e.g. "manage" / "exit manage"); "" before one is set. */
    public final String getManagerText() {
        return menuView == null ? "" : menuView.getText().toString();
    }

    public final void setManagerText(String text) {
        ensureMenuView();
        menuView.setText(text);
    }

    private void ensureMenuView() {
        if (menuView == null) {
            menuView = new TextView(getContext());
            // Gravity.END places the item at the end of the bar, away from the navigation icon.
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END);
            addView(menuView, params);
        }
    }

    public final void setMenuTextColor(@ColorInt int color) {
        // Does nothing before a menu item exists, so call it after setMenu or setManagerText.
        if (menuView != null) {
            menuView.setTextColor(color);
        }
    }
}
