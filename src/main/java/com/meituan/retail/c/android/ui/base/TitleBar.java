/*
 * Builds a 48dp bar in code from three children of a FrameLayout: a square back button at the
 * start, a single-line title centred across the whole bar, and a horizontal container at the end
 * for extra views. The back button starts hidden; when shown, a tap walks the context chain to the
 * hosting Activity and calls its onBackPressed. Every setter returns the bar, and the
 * back-visibility setters all route through setBackVisible.
 */
package com.meituan.retail.c.android.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

/**
 * The title bar of a retail page: a back button that goes back from the page, a centred title and
 * a slot for views on the right. The setters chain.
 */
public class TitleBar extends FrameLayout {

    /** Set once the page's content is ready; the page may then update the bar. */
    public boolean ready;

    private final ImageView backView;
    private final TextView titleView;
    private final LinearLayout rightContainer;

    public TitleBar(Context context) {
        super(context);
        // Rounded dp value: at density 2.75 this is 132px; it sizes the back button square, the
        // right container's height and the bar's minimum height.
        int height = dp(48);
        backView = new ImageView(context);
        backView.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setContentDescription("back");
        backView.setVisibility(GONE);
        backView.setOnClickListener(this::onBackClick);
        addView(backView, new LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        // Centred in the full bar width, not between the back button and the right views, so a
        // long title can run under them.
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightContainer = new LinearLayout(context);
        rightContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(rightContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.END | Gravity.CENTER_VERTICAL));
        setMinimumHeight(height);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    private void onBackClick(View v) {
        Context context = getContext();
        // A view's context may be a ContextWrapper, such as a theme wrapper, around the activity,
        // so base contexts are unwrapped until an Activity turns up; if none does, the tap does
        // nothing.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }

    public TitleBar setTitle(@StringRes int titleId) {
        titleView.setText(titleId);
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public TitleBar setBackVisible(boolean visible) {
        backView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public TitleBar setBackEnabled(boolean enabled) {
        return setBackVisible(enabled);
    }

    public TitleBar setShowBack(boolean show) {
        return setBackVisible(show);
    }

    /** Replaces the views on the right with view. */
    public TitleBar setRightView(View view) {
        // Clears first, so passing null just leaves the right side empty.
        rightContainer.removeAllViews();
        return addRightView(view);
    }

    public TitleBar addRightView(View view) {
        // Null is ignored; other views are appended after those already there, in call order.
        if (view != null) {
            rightContainer.addView(view);
        }
        return this;
    }

    public TitleBar setTitleBarBackground(Drawable background) {
        setBackground(background);
        return this;
    }
}
